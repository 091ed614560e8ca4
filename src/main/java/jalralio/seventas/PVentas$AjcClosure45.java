/*
 * Around closure whose run ignores args and calls PVentas.descuentox_aroundBody44 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure45 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.descuentox_aroundBody44((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure45(Object[] args) { super(args); }
}
