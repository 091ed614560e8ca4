/*
 * Around closure whose run ignores its args and calls PVentas.descuentoClick_aroundBody50 with the
 * PVentas and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure51 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.descuentoClick_aroundBody50((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure51(Object[] args) { super(args); }
}
