/*
 * Around closure whose run ignores args and calls PVentas.cambiarTotal_aroundBody46 with the
 * PVentas and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure47 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cambiarTotal_aroundBody46((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure47(Object[] args) { super(args); }
}
