package jalralio.seventas;

import java.math.BigDecimal;
import java.util.List;

import jalralio.smodulos.jpa.DetalleV;

/**
 * Quien cambia a la vez la cantidad de todos los renglones de una venta: DCantidadGeneral pide la
 * cantidad, verificarCambioCantidad separa los renglones que la admiten y DConfirmarCambioCantidad
 * la aplica con persistirCambio.
 */
public interface ICantidadGeneral {

    void verificarCambioCantidad(BigDecimal cantidad);

    void persistirCambio(List<DetalleV> listaCambiar, BigDecimal cantidad);

    void setUnidades(BigDecimal unidades);
}
