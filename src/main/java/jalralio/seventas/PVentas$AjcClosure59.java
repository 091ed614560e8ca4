/*
 * Around closure whose run ignores its args and calls PVentas.removerVendedor_aroundBody58 with
 * the PVentas and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure59 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.removerVendedor_aroundBody58((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure59(Object[] args) { super(args); }
}
