/*
 * Groups the values needed to save a sale into one object: change amounts, payment movements,
 * customer credit, format, monedas, puntos and metPagCount.
 */
package jalralio.seventas.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

import jalralio.smodulos.jpa.CreditoCliente;

public class GuardarVenta {
    private BigDecimal cambioMN;
    private BigDecimal cambio;
    /**
     * The list is kept by reference, so entries added after construction are returned by
     * getListaVentaTipoPago.
     */
    private List<VentaTipoPagoMov> listaVentaTipoPago;
    private CreditoCliente creditoCliente;
    private String formato;
    private BigDecimal monedas;
    /**
     * BigInteger holds puntos as a whole number with no upper bound, unlike the BigDecimal
     * amounts.
     */
    private BigInteger puntos;
    /**
     * As a primitive int it cannot be null; it is stored as given and is not derived from the size
     * of the payment list.
     */
    private int metPagCount;

    /**
     * The argument order must match: the first two BigDecimals are cambioMN then cambio, and
     * monedas comes after formato. No value is checked, so null or negative amounts pass through
     * unchanged.
     */
    public GuardarVenta(BigDecimal cambioMN, BigDecimal cambio, List<VentaTipoPagoMov> listaVentaTipoPago,
            CreditoCliente creditoCliente, String formato, BigDecimal monedas, BigInteger puntos, int metPagCount) {
        this.cambioMN = cambioMN;
        this.cambio = cambio;
        this.listaVentaTipoPago = listaVentaTipoPago;
        this.creditoCliente = creditoCliente;
        this.formato = formato;
        this.monedas = monedas;
        this.puntos = puntos;
        this.metPagCount = metPagCount;
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        this.formato = formato;
    }

    public BigDecimal getCambioMN() {
        return cambioMN;
    }

    public void setCambioMN(BigDecimal cambioMN) {
        this.cambioMN = cambioMN;
    }

    public BigDecimal getCambio() {
        return cambio;
    }

    public void setCambio(BigDecimal cambio) {
        this.cambio = cambio;
    }

    public List<VentaTipoPagoMov> getListaVentaTipoPago() {
        return listaVentaTipoPago;
    }

    public void setListaVentaTipoPago(List<VentaTipoPagoMov> listaVentaTipoPago) {
        this.listaVentaTipoPago = listaVentaTipoPago;
    }

    public CreditoCliente getCreditoCliente() {
        return creditoCliente;
    }

    public void setCreditoCliente(CreditoCliente creditoCliente) {
        this.creditoCliente = creditoCliente;
    }

    public BigDecimal getMonedas() {
        return monedas;
    }

    public void setMonedas(BigDecimal monedas) {
        this.monedas = monedas;
    }

    public BigInteger getPuntos() {
        return puntos;
    }

    public void setPuntos(BigInteger puntos) {
        this.puntos = puntos;
    }

    public int getMetPagCount() {
        return metPagCount;
    }

    public void setMetPagCount(int metPagCount) {
        this.metPagCount = metPagCount;
    }
    
}
