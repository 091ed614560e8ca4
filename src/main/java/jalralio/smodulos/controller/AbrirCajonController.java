/*
 * Persists AbrirCajon records through the base controller; crear saves one in its own committed
 * transaction.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.AbrirCajon;

public class AbrirCajonController extends AbstractController<AbrirCajon> {

    public AbrirCajonController() {
        super(AbrirCajon.class);
    }

    /** Guarda una apertura del cajón. */
    public void crear(AbrirCajon ac) {
        create(ac);
    }
}
