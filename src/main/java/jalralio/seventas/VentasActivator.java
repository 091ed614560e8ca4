/*
 * OSGi bundle activator that registers PVentas through LazyElement when the bundle starts;
 * stopping the bundle does nothing.
 */
package jalralio.seventas;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

import jalralio.selemento.LazyElement;

public class VentasActivator implements BundleActivator {

    @Override
    public void start(BundleContext bc) throws Exception {
        LazyElement.registerService(bc, PVentas.class);
    }

    @Override
    public void stop(BundleContext bc) throws Exception {
    }
    
}
