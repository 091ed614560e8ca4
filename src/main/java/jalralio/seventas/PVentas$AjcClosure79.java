/*
 * Around closure whose run ignores args and calls PVentas.cambiarMon_aroundBody78 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure79 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cambiarMon_aroundBody78((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure79(Object[] args) { super(args); }
}
