/*
 * Around closure whose run ignores args and calls PVentas.bascula_aroundBody24 with the PVentas
 * and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure25 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.bascula_aroundBody24((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure25(Object[] args) { super(args); }
}
