package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

import jalralio.smodulos.jpa.DetalleV;

/**
 * AspectJ around closure: state holds the PVentas, the DetalleV, a boxed int that
 * Conversions.intValue unboxes, then the JoinPoint.
 */
public class PVentas$AjcClosure77 extends AroundClosure
{
 public Object run(Object[] args) { Object[] objs = this.state;PVentas.informacionAduanera_aroundBody76((PVentas)objs[0], (DetalleV)objs[1], Conversions.intValue(objs[2]), (JoinPoint)objs[3]);return null;
 }
 
 public PVentas$AjcClosure77(Object[] args) { super(args); }
}
