/*
 * Around closure whose run ignores args and calls PVentas.caja_aroundBody62 with the PVentas and
 * JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure63 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.caja_aroundBody62((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure63(Object[] args) { super(args); }
}
