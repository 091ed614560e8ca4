/*
 * Around closure whose run ignores args and calls PVentas.cajon_aroundBody60 with the PVentas and
 * JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure61 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cajon_aroundBody60((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure61(Object[] args) { super(args); }
}
