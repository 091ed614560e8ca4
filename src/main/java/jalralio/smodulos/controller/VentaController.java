package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Caja;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Venta;
import java.math.BigDecimal;
import java.util.List;
import javax.persistence.EntityManager;

public class VentaController extends AbstractController<Venta> {

    public VentaController() {
        super(Venta.class);
    }

    /** La última venta hecha en la caja, o null. */
    public Venta obtenerUltimaVenta(Caja caja) {
        return caja == null ? null : primero("SELECT v FROM Venta v WHERE v.caja.cajId = ?1 ORDER BY v.venId DESC", Venta.class, caja.getCajId());
    }

    /** Los renglones de la venta en su orden. */
    public List<DetalleV> obtenerDetalle(Venta v) {
        return lista("SELECT d FROM DetalleV d WHERE d.venta.venId = ?1 ORDER BY d.orden", DetalleV.class, v.getVenId());
    }

    /** Los actualizar... asignan, en la transacción del llamador, los totales del registro. */
    public void actualizarSubtotal(Long id, BigDecimal subtotal, EntityManager em) {
        actualizar(em, id, "o.subtotal = ?1", subtotal);
    }

    public void actualizarMonSubtotal(Long id, BigDecimal monSubtotal, EntityManager em) {
        actualizar(em, id, "o.monSubtotal = ?1", monSubtotal);
    }

    public void actualizarSubtotal0(Long id, BigDecimal subtotal0, BigDecimal monSubtotal0, EntityManager em) {
        actualizar(em, id, "o.subtotal0 = ?1, o.monSubtotal0 = ?2", subtotal0, monSubtotal0);
    }
}
