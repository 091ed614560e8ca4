package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Lote;
import java.math.BigDecimal;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.LockModeType;

public class LoteController extends AbstractController<Lote> {

    public LoteController() {
        super(Lote.class);
    }

    /** Los lotes del artículo que tienen existencia, primero los que caducan antes. */
    public List<Lote> getLotesDisponibles(Articulo a) {
        return lista("SELECT l FROM Lote l WHERE l.articulo.artId = ?1 AND l.exisActual > 0 ORDER BY l.caducidad, l.lotId", Lote.class,
                a.getArtId());
    }

    /** Descuenta la cantidad vendida de la existencia del lote, en la transacción del llamador. */
    public void updateExistenciaActual(Lote lote, BigDecimal cantidad, EntityManager em) {
        Lote l = em.find(Lote.class, lote.getLotId(), LockModeType.PESSIMISTIC_WRITE);
        l.setExisActual(l.getExisActual().subtract(cantidad));
    }
}
