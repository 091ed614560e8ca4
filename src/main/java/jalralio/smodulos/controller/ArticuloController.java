package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Departamento;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Paquete;
import java.math.BigDecimal;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.LockModeType;

public class ArticuloController extends AbstractController<Articulo> {

    public ArticuloController() {
        super(Articulo.class);
    }

    /**
     * El artículo activo con esa clave (o clave alterna). modo 1 solo artículos, 2 solo paquetes,
     * 3 ambos. null si no hay.
     */
    public Articulo buscarArticulo(String clave, int modo) {
        return buscar(clave, modo, " AND a.status = 1");
    }

    /** Como buscarArticulo, pero también entre los artículos eliminados (status -1). */
    public Articulo buscarArticuloEliminado(String clave, int modo) {
        return buscar(clave, modo, "");
    }

    private Articulo buscar(String clave, int modo, String status) {
        String tipo = modo == 1 ? " AND a.paqueteList1 IS EMPTY" : modo == 2 ? " AND a.paqueteList1 IS NOT EMPTY" : "";
        List<Articulo> l = lista("SELECT a FROM Articulo a WHERE (a.clave = ?1 OR a.claveAlterna = ?1) AND a.clave <> ''"
                + status + tipo + " ORDER BY a.artId", Articulo.class, clave);
        return l.stream().filter(a -> a.getClave().equals(clave)).findFirst().orElse(l.isEmpty() ? null : l.get(0));
    }

    /** La existencia guardada del artículo (cero si no existe). */
    public BigDecimal obtenerExistencia(Integer artId) {
        BigDecimal e = primero("SELECT a.existencia FROM Articulo a WHERE a.artId = ?1", BigDecimal.class, artId);
        return e == null ? BigDecimal.ZERO : e;
    }

    /**
     * Descuenta la cantidad vendida de la existencia, en la transacción del llamador: de cada
     * componente si es paquete (cantidad por la del componente); los servicios no llevan inventario.
     */
    public void updateExistencia(Articulo a, BigDecimal cantidad, Historial his, EntityManager em) {
        if (a.getPaqueteList1() != null && !a.getPaqueteList1().isEmpty()) {
            for (Paquete p : a.getPaqueteList1()) {
                descontar(p.getArticulo1().getArtId(), cantidad.multiply(p.getCantidad()), em);
            }
        } else {
            descontar(a.getArtId(), cantidad, em);
        }
    }

    private void descontar(Integer artId, BigDecimal cantidad, EntityManager em) {
        Articulo a = em.find(Articulo.class, artId, LockModeType.PESSIMISTIC_WRITE);
        if (!Boolean.TRUE.equals(a.getServicio())) {
            a.setExistencia(a.getExistencia().subtract(cantidad));
        }
    }

    /** Si el departamento tiene la venta restringida (sus artículos conservan precios y datos). */
    public boolean restringirVenta(Departamento d) {
        return d != null && Boolean.TRUE.equals(primero("SELECT d.restringido FROM Departamento d WHERE d.depId = ?1", Boolean.class, d.getDepId()));
    }
}
