/*
 * Finds a movement's creation entry in the change history, to show who recorded it and when.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.MovimientoHistorial;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Movimiento;

public class MovimientoController extends AbstractController<Movimiento> {

    public MovimientoController() {
        super(Movimiento.class);
    }

    /** El historial del alta del movimiento (quién y cuándo). */
    public MovimientoHistorial getMovimientoHistorial(Integer movId) {
        // Takes the oldest tipo 0 entry matching the entity name and the id as a long;
        // MovimientoHistorial gets null when none exists.
        return new MovimientoHistorial(primero("SELECT h FROM Historial h WHERE h.entidad = ?1 AND h.registro = ?2"
                + " AND h.tipo = 0 ORDER BY h.hisId", Historial.class, Movimiento.class.getSimpleName(), movId.longValue()));
    }
}
