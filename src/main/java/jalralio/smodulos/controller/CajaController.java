package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Caja;
import jalralio.smodulos.jpa.Movimiento;
import javax.persistence.EntityManager;

public class CajaController extends AbstractController<Caja> {

    public CajaController() {
        super(Caja.class);
    }

    /** Asigna el movimiento (ya guardado) a la caja, en la transacción del llamador. */
    public void movimientoCaja(Caja caja, Movimiento m, EntityManager em) {
        em.find(Movimiento.class, m.getMovId()).setCaja(caja == null ? null : em.find(Caja.class, caja.getCajId()));
    }
}
