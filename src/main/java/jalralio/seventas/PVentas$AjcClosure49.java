/*
 * Around closure whose run ignores args and calls PVentas.cambiarTotalx_aroundBody48 with the
 * PVentas and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure49 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cambiarTotalx_aroundBody48((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure49(Object[] args) { super(args); }
}
