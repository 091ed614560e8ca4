/*
 * Around closure whose run ignores args and calls PVentas.editar_aroundBody34 with the PVentas and
 * JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure35 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.editar_aroundBody34((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure35(Object[] args) { super(args); }
}
