/*
 * Around closure whose run ignores args and calls PVentas.articulo_aroundBody12 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure13 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.articulo_aroundBody12((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure13(Object[] args) { super(args); }
}
