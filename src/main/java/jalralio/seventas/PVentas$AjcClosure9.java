/*
 * Wraps the body of PVentas.buscar so that AspectJ around advice can invoke it through a closure.
 */
package jalralio.seventas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PVentas$AjcClosure9  extends AroundClosure {
    public PVentas$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // Takes the target and join point from state, which the constructor filled, and ignores
        // run's own args; the result handed back is always null.
        PVentas.buscar_aroundBody8((PVentas)state[0], (JoinPoint)state[1]);
        return null;
    }
}
