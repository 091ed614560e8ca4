package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Unidad;

public class UnidadController extends AbstractController<Unidad> {

    public UnidadController() {
        super(Unidad.class);
    }

    /** La unidad de menor id (null si no hay ninguna). */
    public Unidad obtenerPrimerUnidad() {
        return primero("SELECT u FROM Unidad u ORDER BY u.uniId", Unidad.class);
    }
}
