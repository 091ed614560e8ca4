/*
 * Around closure whose run ignores args and calls PVentas.fecha_aroundBody68 with the PVentas and
 * JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure69 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.fecha_aroundBody68((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure69(Object[] args) { super(args); }
}
