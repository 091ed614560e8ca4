/*
 * Around closure whose run ignores its args and calls PVentas.informacionAduanera_aroundBody76
 * with the PVentas and DetalleV from state, the int unboxed from slot 2 by Conversions.intValue,
 * and the JoinPoint in slot 3, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import jalralio.smodulos.jpa.DetalleV;

public class PVentas$AjcClosure77 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.informacionAduanera_aroundBody76((PVentas)state[0], (DetalleV)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);return null;
 }
 
 public PVentas$AjcClosure77(Object[] args) { super(args); }
}
