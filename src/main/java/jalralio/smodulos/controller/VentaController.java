package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Caja;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Venta;
import java.util.List;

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
}
