package jalralio.smodulos;

import jalralio.smodulos.jpa.NotaCredito;

/** Nota de credito elegida para descontarse en una venta. */
public class NotaCreditoAuxiliar {

    private final NotaCredito notaCredito;

    public NotaCreditoAuxiliar(NotaCredito notaCredito) {
        this.notaCredito = notaCredito;
    }

    public NotaCredito getNotaCredito() {
        return notaCredito;
    }
}
