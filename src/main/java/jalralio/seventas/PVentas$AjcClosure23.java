package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure: proceeding calls cerrarSistema_aroundBody22 with the PVentas and
 * JoinPoint from state.
 */
public class PVentas$AjcClosure23 extends AroundClosure
{
 public Object run(Object[] args) { Object[] objs = this.state;PVentas.cerrarSistema_aroundBody22((PVentas)objs[0], (JoinPoint)objs[1]);return null;
 }
 
 public PVentas$AjcClosure23(Object[] args) { super(args); }
}
