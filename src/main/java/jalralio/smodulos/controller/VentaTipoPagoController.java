/*
 * Ties the shared generic controller to the VentaTipoPago entity class and adds nothing else.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.VentaTipoPago;

public class VentaTipoPagoController extends AbstractController<VentaTipoPago> {

    public VentaTipoPagoController() {
        super(VentaTipoPago.class);
    }
}
