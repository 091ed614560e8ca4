package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure: proceeding calls tipoCambio_aroundBody80 with the PVentas and JoinPoint
 * from state.
 */
public class PVentas$AjcClosure81 extends AroundClosure
{
 public Object run(Object[] args) { Object[] objs = this.state;PVentas.tipoCambio_aroundBody80((PVentas)objs[0], (JoinPoint)objs[1]);return null;
 }
 
 public PVentas$AjcClosure81(Object[] args) { super(args); }
}
