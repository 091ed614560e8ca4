/*
 * Around closure whose run ignores args and calls PVentas.espera_aroundBody70 with the PVentas and
 * JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure71 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.espera_aroundBody70((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure71(Object[] args) { super(args); }
}
