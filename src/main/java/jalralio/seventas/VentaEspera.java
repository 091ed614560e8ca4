/*
 * Groups the state of one sale in progress into a single object: the Venta entity, its article and
 * detail lists, date, client, document, totals and currency, so the whole set can be kept and
 * handed back as a unit.
 */
package jalralio.seventas;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Venta;

public class VentaEspera {

    private Venta venta;
    private List<ArticuloAuxiliar> listaArticulosAux;
    private List<DetalleV> listaDetalle;
    private Date fecha;
    private Cliente cliente;
    private String documento;
    /**
     * total and monTotal are kept separately, and nothing here ties them to each other or to
     * moneda.
     */
    private BigDecimal total;
    private Moneda moneda;
    private BigDecimal monTotal;

    /**
     * The argument order is total, then monTotal, then moneda, which differs from the field order;
     * swapping the two BigDecimal arguments still compiles and mixes the totals up. Every value,
     * lists included, is stored by reference with no null check.
     */
    public VentaEspera( Venta venta, List<ArticuloAuxiliar> listaArticulosAux, List<DetalleV> listaDetalle, Date fecha, Cliente cliente, String documento, BigDecimal total, BigDecimal monTotal, Moneda moneda) {
        this.venta = venta;
        this.listaArticulosAux = listaArticulosAux;
        this.listaDetalle = listaDetalle;
        this.fecha = fecha;
        this.cliente = cliente;
        this.documento = documento;
        this.total = total;
        this.monTotal = monTotal;
        this.moneda = moneda;
    }

    public BigDecimal getMonTotal() {
        return monTotal;
    }

    public void setMonTotal(BigDecimal monTotal) {
        this.monTotal = monTotal;
    }

    public Moneda getMoneda() {
        return moneda;
    }

    public void setMoneda(Moneda moneda) {
        this.moneda = moneda;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it shows up in this
     * object.
     */
    public List<DetalleV> getListaDetalle() {
        return listaDetalle;
    }

    public void setListaDetalle(List<DetalleV> listaDetalle) {
        this.listaDetalle = listaDetalle;
    }

    public List<ArticuloAuxiliar> getListaArticulosAux() {
        return listaArticulosAux;
    }

    public void setListaArticulosAux(List<ArticuloAuxiliar> listaArticulosAux) {
        this.listaArticulosAux = listaArticulosAux;
    }

    public Venta getVenta() {
        return venta;
    }

    public void setVenta(Venta venta) {
        this.venta = venta;
    }
}
