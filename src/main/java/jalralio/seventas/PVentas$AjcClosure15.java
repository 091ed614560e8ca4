/*
 * Around closure whose run ignores args and calls PVentas.abonar_aroundBody14 with the PVentas and
 * JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure15 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.abonar_aroundBody14((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure15(Object[] args) { super(args); }
}
