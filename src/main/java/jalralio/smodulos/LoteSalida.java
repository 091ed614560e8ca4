package jalralio.smodulos;

import java.math.BigDecimal;

/**
 * Una salida de un lote dentro de un renglon: la cantidad y si se leyo con la etiqueta del lote
 * (etiqueta) o se asigno automaticamente.
 */
public class LoteSalida {

    private BigDecimal cant;
    private boolean etiqueta;

    public LoteSalida(BigDecimal cant, boolean etiqueta) {
        this.cant = cant;
        this.etiqueta = etiqueta;
    }

    public BigDecimal getCant() {
        return cant;
    }

    public void setCant(BigDecimal cant) {
        this.cant = cant;
    }

    public boolean isEtiqueta() {
        return etiqueta;
    }
}
