package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Receta;

public class RecetaController extends AbstractController<Receta> {

    public RecetaController() {
        super(Receta.class);
    }

    /** La última receta guardada (la de mayor id), o null. */
    public Receta getLastReceta() {
        return primero("SELECT r FROM Receta r ORDER BY r.recId DESC", Receta.class);
    }
}
