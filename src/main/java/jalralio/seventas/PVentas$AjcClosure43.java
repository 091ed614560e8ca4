/*
 * Around closure whose run ignores args and calls PVentas.descuento_aroundBody42 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure43 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.descuento_aroundBody42((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure43(Object[] args) { super(args); }
}
