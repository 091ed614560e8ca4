/*
 * CreditoCliente records get only the inherited find, list, create and edit operations.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.CreditoCliente;

public class CreditoClienteController extends AbstractController<CreditoCliente> {

    public CreditoClienteController() {
        super(CreditoCliente.class);
    }
}
