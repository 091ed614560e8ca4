package jalralio.smodulos;

import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Movimiento;

/** Un movimiento de caja con el renglon de historial que registro su creacion. */
public class MovimientoHistorial {

    private final Movimiento movimiento;
    private final Historial historial;

    public MovimientoHistorial(Movimiento movimiento, Historial historial) {
        this.movimiento = movimiento;
        this.historial = historial;
    }

    public Movimiento getMovimiento() {
        return movimiento;
    }

    public Historial getHistorial() {
        return historial;
    }
}
