/*
 * Around closure whose run ignores args and calls PVentas.cotizacion_aroundBody4 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure5 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cotizacion_aroundBody4((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure5(Object[] args) { super(args); }
}
