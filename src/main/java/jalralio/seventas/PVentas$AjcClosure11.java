/*
 * Around closure whose run ignores args and calls PVentas.paquete_aroundBody10 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure11 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.paquete_aroundBody10((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure11(Object[] args) { super(args); }
}
