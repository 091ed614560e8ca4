package jalralio.selote.util;

import jalralio.smodulos.jpa.Lote;
import java.math.BigDecimal;

/**
 * Un lote de un artículo al repartir a mano la cantidad de un renglón entre sus lotes: lo que
 * del lote ya tomaron otros renglones (cantUsada), lo que este renglón tomó con etiquetas
 * (cantEtiqueta), lo que el usuario le asigna (cantidad) y lo que queda libre (diferencia).
 */
public class LoteAux {

    private final Lote lote;
    private BigDecimal cantidad;
    private BigDecimal cantUsada;
    private BigDecimal cantEtiqueta;
    /** La existencia del lote menos lo etiquetado en este renglón. */
    private BigDecimal cantDisponible;
    private BigDecimal diferencia;

    public LoteAux(Lote lote, BigDecimal cantUsada, BigDecimal cantEtiqueta, BigDecimal cantidad) {
        this.lote = lote;
        this.cantUsada = cantUsada;
        this.cantEtiqueta = cantEtiqueta;
        this.cantidad = cantidad;
        this.cantDisponible = lote.getExisActual().subtract(cantEtiqueta);
        calcularDiferencia();
    }

    /** diferencia = disponible - usada por otros renglones - asignada (null cuenta 0). */
    public void calcularDiferencia() {
        diferencia = cantDisponible.subtract(cantUsada).subtract(cantidad != null ? cantidad : BigDecimal.ZERO);
    }

    /** Lo más que se le puede asignar a mano a este lote. */
    public BigDecimal getMaximo() {
        return cantDisponible.subtract(cantUsada);
    }

    public Lote getLote() {
        return lote;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
        calcularDiferencia();
    }

    public BigDecimal getCantUsada() {
        return cantUsada;
    }

    public void setCantUsada(BigDecimal cantUsada) {
        this.cantUsada = cantUsada;
    }

    public BigDecimal getCantEtiqueta() {
        return cantEtiqueta;
    }

    public void setCantEtiqueta(BigDecimal cantEtiqueta) {
        this.cantEtiqueta = cantEtiqueta;
    }

    public BigDecimal getCantDisponible() {
        return cantDisponible;
    }

    public void setCantDisponible(BigDecimal cantDisponible) {
        this.cantDisponible = cantDisponible;
    }

    public BigDecimal getDiferencia() {
        return diferencia;
    }
}
