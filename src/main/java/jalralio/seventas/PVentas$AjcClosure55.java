/*
 * Around closure whose run ignores args and calls PVentas.cliente_aroundBody54 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure55 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.cliente_aroundBody54((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure55(Object[] args) { super(args); }
}
