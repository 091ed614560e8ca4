/*
 * Around closure whose run ignores args and calls PVentas.folio_aroundBody64 with the PVentas and
 * JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure65 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.folio_aroundBody64((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure65(Object[] args) { super(args); }
}
