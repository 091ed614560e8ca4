package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around closure: proceeding calls bascula_aroundBody24 with the PVentas and JoinPoint
 * from state.
 */
public class PVentas$AjcClosure25 extends AroundClosure
{
 public Object run(Object[] args) { Object[] objs = this.state;PVentas.bascula_aroundBody24((PVentas)objs[0], (JoinPoint)objs[1]);return null;
 }
 
 public PVentas$AjcClosure25(Object[] args) { super(args); }
}
