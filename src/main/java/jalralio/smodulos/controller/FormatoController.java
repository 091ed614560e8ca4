/*
 * Formato records, handled entirely by the generic base-controller operations.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Formato;

public class FormatoController extends AbstractController<Formato> {

    public FormatoController() {
        super(Formato.class);
    }
}
