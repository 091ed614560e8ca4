/*
 * Around closure whose run ignores its args and calls PVentas.editarImpuestos_aroundBody32 with
 * the PVentas and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure33 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.editarImpuestos_aroundBody32((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure33(Object[] args) { super(args); }
}
