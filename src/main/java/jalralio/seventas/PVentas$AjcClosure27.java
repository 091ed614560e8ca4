/*
 * Around closure whose run ignores args and calls PVentas.importe_aroundBody26 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure27 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.importe_aroundBody26((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure27(Object[] args) { super(args); }
}
