package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Factura;
import java.math.BigDecimal;
import javax.persistence.EntityManager;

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
