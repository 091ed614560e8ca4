/*
 * Around closure whose run ignores args and calls PVentas.cantidad_aroundBody20 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure21 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cantidad_aroundBody20((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure21(Object[] args) { super(args); }
}
