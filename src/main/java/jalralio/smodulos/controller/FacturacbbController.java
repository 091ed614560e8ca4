package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.CodigoCbb;
import jalralio.smodulos.jpa.Facturacbb;

public class FacturacbbController extends AbstractController<Facturacbb> {

    public FacturacbbController() {
        super(Facturacbb.class);
    }

    /** El folio que sigue al mayor usado con el código, o el primero de su rango. */
    public long getNextFolio(CodigoCbb codigo) {
        Long f = primero("SELECT MAX(f.folio) FROM Facturacbb f WHERE f.codigo.cbbId = ?1", Long.class, codigo.getCbbId());
        return f == null ? codigo.getFolioIni() : f + 1;
    }

    /** Cuántas facturas se han hecho con el código. */
    public long facturasUsadas(CodigoCbb codigo) {
        return primero("SELECT COUNT(f) FROM Facturacbb f WHERE f.codigo.cbbId = ?1", Long.class, codigo.getCbbId());
    }

    /** Si ya hay una factura con esa cadena (la del código más el folio). */
    public boolean existe(String cadena) {
        return primero("SELECT f.fcbId FROM Facturacbb f WHERE f.cadena = ?1", Integer.class, cadena) != null;
    }
}
