package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure: proceeding calls editarImpuestos_aroundBody32 with the PVentas and the
 * JoinPoint from state.
 */
public class PVentas$AjcClosure33 extends AroundClosure
{
 public Object run(Object[] args) { Object[] objs = this.state;PVentas.editarImpuestos_aroundBody32((PVentas)objs[0], (JoinPoint)objs[1]);return null;
 }
 
 public PVentas$AjcClosure33(Object[] args) { super(args); }
}
