/*
 * Around closure whose run ignores args and calls PVentas.arapido_aroundBody2 with the PVentas and
 * JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure3 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.arapido_aroundBody2((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure3(Object[] args) { super(args); }
}
