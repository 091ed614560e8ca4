package jalralio.secliente;

import jalralio.smodulos.jpa.Cliente;

/**
 * Respuesta de DCliente cuando guarda un cliente. Quien sólo necesita saber que se guardó
 * implementa ok(); quien necesita el cliente, setClienteRP.
 */
public interface IClienteRP {

    /** El cliente se guardó. */
    default void ok() {
    }

    /** El cliente guardado; movHis es el tipo de movimiento del historial (1 edición). */
    default void setClienteRP(Cliente c, int movHis) {
        ok();
    }

    /** La página del catálogo que se estaba viendo al editar. */
    default void setPaginaSeleccionada(int pag) {
    }
}
