/*
 * Around closure whose run ignores its args and calls PVentas.consultaBanxico_aroundBody82 with
 * the PVentas and JoinPoint kept in state, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure83 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.consultaBanxico_aroundBody82((PVentas)state[0], (JoinPoint)state[1]);return null;
 }
 
 public PVentas$AjcClosure83(Object[] args) { super(args); }
}
