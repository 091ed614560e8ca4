package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Categoria;

public class CategoriaController extends AbstractController<Categoria> {

    public CategoriaController() {
        super(Categoria.class);
    }

    /** La categoría de menor id (null si no hay ninguna). */
    public Categoria obtenerPrimerCategoria() {
        return primero("SELECT c FROM Categoria c ORDER BY c.catId", Categoria.class);
    }
}
