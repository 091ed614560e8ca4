package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure: proceeding calls removerx_aroundBody38 with the PVentas and JoinPoint
 * from state.
 */
public class PVentas$AjcClosure39 extends AroundClosure
{
 public Object run(Object[] args) { Object[] objs = this.state;PVentas.removerx_aroundBody38((PVentas)objs[0], (JoinPoint)objs[1]);return null;
 }
 
 public PVentas$AjcClosure39(Object[] args) { super(args); }
}
