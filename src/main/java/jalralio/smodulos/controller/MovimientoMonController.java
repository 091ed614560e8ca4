package jalralio.smodulos.controller;

import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.MovimientoMon;
import javax.persistence.EntityManager;

public class MovimientoMonController extends AbstractController<MovimientoMon> {

    public MovimientoMonController() {
        super(MovimientoMon.class);
    }

    /** Guarda el movimiento del monedero con su historial, en la transacción del llamador. */
    public void crearConHis(MovimientoMon m, EntityManager em) {
        em.persist(m);
        em.flush();
        HistorialAuxiliar.historialController.create(0, MovimientoMon.class.getSimpleName(), m.getMmoId(), em);
    }

    public void editar(MovimientoMon m) {
        edit(m);
    }
}
