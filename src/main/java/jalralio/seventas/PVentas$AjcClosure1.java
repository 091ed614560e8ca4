/*
 * Around closure whose run ignores args and calls PVentas.imprimir_aroundBody0 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure1 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.imprimir_aroundBody0((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure1(Object[] args) { super(args); }
}
