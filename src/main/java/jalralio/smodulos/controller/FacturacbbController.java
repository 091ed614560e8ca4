package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.CodigoCbb;
import jalralio.smodulos.jpa.Facturacbb;
import java.math.BigDecimal;
import javax.persistence.EntityManager;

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

    /** Los actualizar... asignan, en la transacción del llamador, los totales del registro. */
    public void actualizarSubtotal(Integer id, BigDecimal subtotal, EntityManager em) {
        actualizar(em, id, "o.subtotal = ?1", subtotal);
    }

    public void actualizarMonSubtotal(Integer id, BigDecimal monSubtotal, EntityManager em) {
        actualizar(em, id, "o.monSubtotal = ?1", monSubtotal);
    }

    public void actualizarSubtotal0(Integer id, BigDecimal subtotal0, BigDecimal monSubtotal0, EntityManager em) {
        actualizar(em, id, "o.subtotal0 = ?1, o.monSubtotal0 = ?2", subtotal0, monSubtotal0);
    }

    /** El subtotal antes del descuento y el descuento que se imprimen; los de moneda extranjera si no son null. */
    public void actualizarDescuentosFacturas(Integer id, BigDecimal subtotal, BigDecimal descuento, BigDecimal monSubtotal,
            BigDecimal monDescuento, EntityManager em) {
        if (monSubtotal == null) {
            actualizar(em, id, "o.subtotal = ?1, o.descuento = ?2", subtotal, descuento);
        } else {
            actualizar(em, id, "o.subtotal = ?1, o.descuento = ?2, o.monSubtotal = ?3, o.monDescuento = ?4", subtotal, descuento,
                    monSubtotal, monDescuento);
        }
    }
}
