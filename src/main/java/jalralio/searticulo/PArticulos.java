package jalralio.searticulo;

/**
 * El catálogo de artículos. En este módulo sólo da nombre a sus permisos
 * ("jalralio.searticulo.PArticulos.agregar", "...existencia").
 */
public final class PArticulos {

    private PArticulos() {
    }
}
