/*
 * Around closure whose run ignores args and calls PVentas.importex_aroundBody28 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure29 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.importex_aroundBody28((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure29(Object[] args) { super(args); }
}
