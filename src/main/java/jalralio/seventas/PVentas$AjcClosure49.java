package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure: proceeding calls cambiarTotalx_aroundBody48 with the PVentas and
 * JoinPoint from state.
 */
public class PVentas$AjcClosure49 extends AroundClosure
{
 public Object run(Object[] args) { Object[] objs = this.state;PVentas.cambiarTotalx_aroundBody48((PVentas)objs[0], (JoinPoint)objs[1]);return null;
 }
 
 public PVentas$AjcClosure49(Object[] args) { super(args); }
}
