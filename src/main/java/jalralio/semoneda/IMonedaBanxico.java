package jalralio.semoneda;

import java.math.BigDecimal;
import java.util.List;

/** Recibe los tipos de cambio de las monedas. */
public interface IMonedaBanxico {

    /** Los tipos de cambio del Banco de México que el usuario eligió aplicar (DMonedaBanxico). */
    void setMonedaBanxicoList(List<MonedaBanxico> lMonBan);

    /** Un tipo de cambio nuevo para la moneda de la venta. */
    void modificarTipoCambio(BigDecimal tc);
}
