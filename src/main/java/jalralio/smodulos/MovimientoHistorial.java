package jalralio.smodulos;

import jalralio.smodulos.jpa.Historial;

/** Un movimiento de caja con el renglon de historial que registro su creacion. */
public class MovimientoHistorial {

    private final Historial historial;

    public MovimientoHistorial(Historial historial) {
        this.historial = historial;
    }

    public Historial getHistorial() {
        return historial;
    }
}
