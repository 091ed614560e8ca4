package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.NotaCredito;
import javax.persistence.EntityManager;

public class NotaCreditoController extends AbstractController<NotaCredito> {

    public NotaCreditoController() {
        super(NotaCredito.class);
    }

    /** Marca si la devolución de la nota ya se aplicó en una venta, en la transacción del llamador. */
    public void actualizarDevolucion(NotaCredito nc, boolean aplicada, EntityManager em) {
        em.find(NotaCredito.class, nc.getNcrId()).setDevAplicada(aplicada);
    }
}
