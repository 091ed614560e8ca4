package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Facturacfdi;
import jalralio.smodulos.jpa.SerieCfdi;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.EntityManager;

public class FacturacfdiController extends AbstractController<Facturacfdi> {

    public FacturacfdiController() {
        super(Facturacfdi.class);
    }

    /** El folio que sigue al mayor usado en la serie (1 si no hay). */
    public long getNextFolio(SerieCfdi serie) {
        Long f = primero("SELECT MAX(f.folio) FROM Facturacfdi f WHERE f.serieCfdi.scfId = ?1", Long.class, serie.getScfId());
        return f == null ? 1 : f + 1;
    }

    /** Si ya hay una factura con esa serie y folio. */
    public boolean existe(String serieFolio) {
        return primero("SELECT f.fcfId FROM Facturacfdi f WHERE f.serieFolio = ?1", Integer.class, serieFolio) != null;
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

    /** Los datos del timbre fiscal, en la transacción del llamador. */
    public void actualizarTimbrado(Integer id, String noCertificadoSat, Date fechaTimbrado, String selloCfd, String selloSat, String uuid,
            String cadenaOriginal, String noCertificado, EntityManager em) {
        actualizar(em, id, "o.noCertificadoSat = ?1, o.fechaTimbrado = ?2, o.selloCfd = ?3, o.selloSat = ?4, o.uuid = ?5,"
                + " o.cadenaOriginal = ?6, o.noCertificado = ?7", noCertificadoSat, fechaTimbrado, selloCfd, selloSat, uuid, cadenaOriginal,
                noCertificado);
    }
}
