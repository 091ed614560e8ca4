package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import jalralio.smodulos.jpa.DetalleV;

/**
 * AspectJ around closure for editarCarac_aroundBody74: state holds the PVentas, then the DetalleV,
 * then the JoinPoint.
 */
public class PVentas$AjcClosure75 extends AroundClosure
{
 public Object run(Object[] args) { Object[] objs = this.state;PVentas.editarCarac_aroundBody74((PVentas)objs[0], (DetalleV)objs[1], (JoinPoint)objs[2]);return null;
 }
 
 public PVentas$AjcClosure75(Object[] args) { super(args); }
}
