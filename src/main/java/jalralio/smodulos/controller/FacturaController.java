package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Factura;

public class FacturaController extends AbstractController<Factura> {

    public FacturaController() {
        super(Factura.class);
    }

    /** El folio que sigue al mayor usado (1 si no hay facturas). */
    public long getNextFolio() {
        Long f = primero("SELECT MAX(f.folio) FROM Factura f", Long.class);
        return f == null ? 1 : f + 1;
    }

    public boolean existe(long folio) {
        return primero("SELECT f.facId FROM Factura f WHERE f.folio = ?1", Integer.class, folio) != null;
    }
}
