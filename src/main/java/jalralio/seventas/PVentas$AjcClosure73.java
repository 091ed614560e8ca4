/*
 * Around closure whose run ignores args and calls PVentas.recuperar_aroundBody72 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure73 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.recuperar_aroundBody72((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure73(Object[] args) { super(args); }
}
