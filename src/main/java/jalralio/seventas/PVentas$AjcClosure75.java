/*
 * Around closure whose run ignores its args and calls PVentas.editarCarac_aroundBody74 with the
 * PVentas, DetalleV and JoinPoint held in state slots 0 to 2, returning null.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import jalralio.smodulos.jpa.DetalleV;

public class PVentas$AjcClosure75 extends AroundClosure
{
 public Object run(Object[] args) { PVentas.editarCarac_aroundBody74((PVentas)state[0], (DetalleV)state[1], (JoinPoint)state[2]);return null;
 }
 
 public PVentas$AjcClosure75(Object[] args) { super(args); }
}
