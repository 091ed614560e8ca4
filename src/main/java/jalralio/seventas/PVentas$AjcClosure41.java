/*
 * Around closure whose run ignores args and calls PVentas.cerrar_aroundBody40 with the PVentas and
 * JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure41 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cerrar_aroundBody40((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure41(Object[] args) { super(args); }
}
