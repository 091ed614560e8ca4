package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Facturacfdi;
import jalralio.smodulos.jpa.SerieCfdi;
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

    /** Los datos del timbre fiscal, en la transacción del llamador. */
    public void actualizarTimbrado(Integer id, String noCertificadoSat, Date fechaTimbrado, String selloCfd, String selloSat, String uuid,
            String cadenaOriginal, String noCertificado, EntityManager em) {
        actualizar(em, id, "o.noCertificadoSat = ?1, o.fechaTimbrado = ?2, o.selloCfd = ?3, o.selloSat = ?4, o.uuid = ?5,"
                + " o.cadenaOriginal = ?6, o.noCertificado = ?7", noCertificadoSat, fechaTimbrado, selloCfd, selloSat, uuid, cadenaOriginal,
                noCertificado);
    }
}
