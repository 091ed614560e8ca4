/*
 * Prearticulo records are handled only by the inherited generic controller operations.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Prearticulo;

public class PrearticuloController extends AbstractController<Prearticulo> {

    public PrearticuloController() {
        super(Prearticulo.class);
    }
}
