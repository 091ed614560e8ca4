/*
 * Around closure whose run ignores args and calls PVentas.tipoCambio_aroundBody80 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure81 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.tipoCambio_aroundBody80((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure81(Object[] args) { super(args); }
}
