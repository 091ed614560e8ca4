package jalralio.secliente;

/**
 * El catálogo de clientes. En este módulo sólo da nombre a sus permisos
 * ("jalralio.secliente.PClientes.editar").
 */
public final class PClientes {

    private PClientes() {
    }
}
