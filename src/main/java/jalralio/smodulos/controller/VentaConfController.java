/*
 * Ties the shared generic controller to the VentaConf entity class.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.VentaConf;

public class VentaConfController extends AbstractController<VentaConf> {

    public VentaConfController() {
        super(VentaConf.class);
    }
}
