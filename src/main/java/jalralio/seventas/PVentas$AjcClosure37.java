/*
 * Around closure whose run ignores args and calls PVentas.remover_aroundBody36 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure37 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.remover_aroundBody36((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure37(Object[] args) { super(args); }
}
