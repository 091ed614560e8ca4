/*
 * Around closure whose run ignores args and calls PVentas.permitirRps_aroundBody30 with the
 * PVentas and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure31 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.permitirRps_aroundBody30((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure31(Object[] args) { super(args); }
}
