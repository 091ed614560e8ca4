/*
 * TipoPago records, served by the inherited generic find and save operations.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.TipoPago;

public class TipoPagoController extends AbstractController<TipoPago> {

    public TipoPagoController() {
        super(TipoPago.class);
    }
}
