/*
 * Around closure whose run ignores args and calls PVentas.vendedor_aroundBody56 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure57 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.vendedor_aroundBody56((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure57(Object[] args) { super(args); }
}
