package jalralio.semoneda;

/**
 * El catálogo de monedas. En este módulo sólo da nombre a sus permisos
 * ("jalralio.semoneda.PMoneda.banxico").
 */
public final class PMoneda {

    private PMoneda() {
    }
}
