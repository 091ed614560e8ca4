/*
 * Around closure whose run ignores args and calls PVentas.checador_aroundBody6 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure7 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.checador_aroundBody6((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure7(Object[] args) { super(args); }
}
