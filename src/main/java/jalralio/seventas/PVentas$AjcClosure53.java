/*
 * Around closure whose run ignores args and calls PVentas.documento_aroundBody52 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure53 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.documento_aroundBody52((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure53(Object[] args) { super(args); }
}
