/*
 * Around closure whose run ignores args and calls PVentas.removerx_aroundBody38 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure39 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.removerx_aroundBody38((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure39(Object[] args) { super(args); }
}
