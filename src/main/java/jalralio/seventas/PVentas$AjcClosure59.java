package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure: proceeding calls removerVendedor_aroundBody58 with the PVentas and the
 * JoinPoint from state.
 */
public class PVentas$AjcClosure59 extends AroundClosure
{
 public Object run(Object[] args) { Object[] objs = this.state;PVentas.removerVendedor_aroundBody58((PVentas)objs[0], (JoinPoint)objs[1]);return null;
 }
 
 public PVentas$AjcClosure59(Object[] args) { super(args); }
}
