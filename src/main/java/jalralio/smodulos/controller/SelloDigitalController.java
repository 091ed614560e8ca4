package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.SelloDigital;

public class SelloDigitalController extends AbstractController<SelloDigital> {

    public SelloDigitalController() {
        super(SelloDigital.class);
    }

    /** El sello digital marcado para sellar los CFDI, o null. */
    public SelloDigital selloDigitalSeleccionado() {
        return primero("SELECT s FROM SelloDigital s WHERE s.seleccionado = TRUE ORDER BY s.sdiId", SelloDigital.class);
    }
}
