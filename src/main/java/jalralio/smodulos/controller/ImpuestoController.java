/*
 * Caches the active taxes in memory: updateListaImpuestosActivos reloads them from the database,
 * and getListaImpuestosActivos returns the last loaded list without querying.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Impuesto;
import java.util.ArrayList;
import java.util.List;

public class ImpuestoController extends AbstractController<Impuesto> {

    /**
     * Empty until the first reload, so callers see no taxes before then.
     */
    private List<Impuesto> listaImpuestosActivos = new ArrayList<>();

    public ImpuestoController() {
        super(Impuesto.class);
    }

    /** Vuelve a leer los impuestos activos, en su orden. */
    public void updateListaImpuestosActivos() {
        listaImpuestosActivos = lista("SELECT i FROM Impuesto i WHERE i.status = 1 ORDER BY i.orden, i.impId", Impuesto.class);
    }

    public List<Impuesto> getListaImpuestosActivos() {
        return listaImpuestosActivos;
    }
}
