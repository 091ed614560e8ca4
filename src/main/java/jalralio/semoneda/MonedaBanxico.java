package jalralio.semoneda;

import jalralio.smodulos.jpa.Moneda;
import java.math.BigDecimal;

/** Una moneda con el tipo de cambio que publica el Banco de México. */
public class MonedaBanxico {

    private final Moneda moneda;
    private final BigDecimal tipoDeCambio;

    public MonedaBanxico(Moneda moneda, BigDecimal tipoDeCambio) {
        this.moneda = moneda;
        this.tipoDeCambio = tipoDeCambio;
    }

    public Moneda getMoneda() {
        return moneda;
    }

    public BigDecimal getTipoDeCambio() {
        return tipoDeCambio;
    }
}
