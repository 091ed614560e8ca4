/*
 * Around closure whose run ignores args and calls PVentas.cambiar_aroundBody16 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure17 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cambiar_aroundBody16((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure17(Object[] args) { super(args); }
}
