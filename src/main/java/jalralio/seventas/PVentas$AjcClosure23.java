/*
 * Around closure whose run ignores args and calls PVentas.cerrarSistema_aroundBody22 with the
 * PVentas and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure23 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cerrarSistema_aroundBody22((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure23(Object[] args) { super(args); }
}
