/*
 * Around closure whose run ignores args and calls PVentas.notaCredito_aroundBody66 with the
 * PVentas and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure67 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.notaCredito_aroundBody66((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure67(Object[] args) { super(args); }
}
