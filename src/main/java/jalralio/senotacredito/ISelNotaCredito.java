package jalralio.senotacredito;

import jalralio.smodulos.NotaCreditoAuxiliar;
import java.util.List;

/** Recibe las notas de crédito elegidas en DSelNotaCredito. */
public interface ISelNotaCredito {

    void agregarNotasCredito(List<NotaCreditoAuxiliar> listaNotas);
}
