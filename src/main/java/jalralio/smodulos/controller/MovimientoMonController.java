/*
 * Saves edited MovimientoMon records; editar merges the given object in a transaction of its own.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.MovimientoMon;

public class MovimientoMonController extends AbstractController<MovimientoMon> {

    public MovimientoMonController() {
        super(MovimientoMon.class);
    }

    public void editar(MovimientoMon m) {
        edit(m);
    }
}
