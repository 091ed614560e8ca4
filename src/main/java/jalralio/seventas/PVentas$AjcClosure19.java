/*
 * Around closure whose run ignores args and calls PVentas.cambiarx_aroundBody18 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure19 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cambiarx_aroundBody18((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure19(Object[] args) { super(args); }
}
