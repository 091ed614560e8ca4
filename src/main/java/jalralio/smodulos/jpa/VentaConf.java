/*
 * Maps the single row of sales settings as a JPA entity that other code only reads: every field is
 * private, nothing in the class assigns one after construction, and each field except the key has
 * a getter. The persistence provider fills the fields on load. On a freshly constructed instance
 * the boolean and int fields start as false and 0 and the object fields as null. Identity, hashing
 * and text form all rest on the key vcoId alone.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** La configuración de ventas (un solo renglón, el 1). */
@Entity
public class VentaConf implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The key is assigned, not generated, and has no getter or setter; only equals, hashCode and
     * toString read it.
     */
    @Id
    private Integer vcoId;
    /**
     * A primitive, so getDecimales returns 0 rather than null on an instance nothing was loaded
     * into.
     */
    private int decimales;
    /** Documento con el que inicia cada venta. */
    private String documento;
    /** Id de la moneda con la que inicia cada venta. */
    private Integer moneda;
    private boolean ventaGranel;
    private boolean solicitarCantidad;
    private boolean solicitarVendedor;
    private boolean numPreCli;
    private boolean agregarInicio;
    private boolean servUnidades;
    private boolean venderSinUtil;
    private boolean venderSinInv;
    private boolean descuentoPorPrecio;
    private boolean cerrarVentaEnter;
    /** 0 salida automática de lotes, 1 manual. */
    private int salidaLote;
    private boolean mayoreo;
    private boolean mayoreoGlobal;
    /**
     * Four separate BigDecimal values returned one by one by getMayoreo1 to getMayoreo4; unlike
     * the flags above, they are null rather than false when unset.
     */
    private BigDecimal mayoreo1;
    private BigDecimal mayoreo2;
    private BigDecimal mayoreo3;
    private BigDecimal mayoreo4;
    private boolean monedero;
    private boolean monederofp;
    private boolean monVenta;
    private BigDecimal porcentaje;
    private int puntos;
    /** Porcentajes de monedero por forma de pago. */
    private boolean monMetPag;
    /**
     * Six BigDecimal values read through getMonEfe to getMonCre, separate from the monMetPag flag
     * that precedes them; each may be null.
     */
    private BigDecimal monEfe;
    private BigDecimal monChe;
    private BigDecimal monVal;
    private BigDecimal monTar;
    private BigDecimal monTra;
    private BigDecimal monCre;
    private boolean mostrarLogo;
    private boolean efectosCfdi;
    private boolean ajusteTicket;
    private boolean ajusteNota;
    private boolean ajusteRemision;
    private boolean preguntarImprimir;
    private boolean enviarMail;

    public VentaConf() {
    }

    public int getDecimales() {
        return decimales;
    }

    public String getDocumento() {
        return documento;
    }

    public Integer getMoneda() {
        return moneda;
    }

    public boolean getVentaGranel() {
        return ventaGranel;
    }

    public boolean getSolicitarCantidad() {
        return solicitarCantidad;
    }

    public boolean getSolicitarVendedor() {
        return solicitarVendedor;
    }

    public boolean getNumPreCli() {
        return numPreCli;
    }

    public boolean getAgregarInicio() {
        return agregarInicio;
    }

    public boolean getServUnidades() {
        return servUnidades;
    }

    public boolean getVenderSinUtil() {
        return venderSinUtil;
    }

    public boolean getVenderSinInv() {
        return venderSinInv;
    }

    public boolean getDescuentoPorPrecio() {
        return descuentoPorPrecio;
    }

    public boolean getCerrarVentaEnter() {
        return cerrarVentaEnter;
    }

    public int getSalidaLote() {
        return salidaLote;
    }

    public boolean getMayoreo() {
        return mayoreo;
    }

    public boolean getMayoreoGlobal() {
        return mayoreoGlobal;
    }

    public BigDecimal getMayoreo1() {
        return mayoreo1;
    }

    public BigDecimal getMayoreo2() {
        return mayoreo2;
    }

    public BigDecimal getMayoreo3() {
        return mayoreo3;
    }

    public BigDecimal getMayoreo4() {
        return mayoreo4;
    }

    public boolean getMonedero() {
        return monedero;
    }

    public boolean getMonederofp() {
        return monederofp;
    }

    public boolean getMonVenta() {
        return monVenta;
    }

    public BigDecimal getPorcentaje() {
        return porcentaje;
    }

    public int getPuntos() {
        return puntos;
    }

    public boolean getMonMetPag() {
        return monMetPag;
    }

    public BigDecimal getMonEfe() {
        return monEfe;
    }

    public BigDecimal getMonChe() {
        return monChe;
    }

    public BigDecimal getMonVal() {
        return monVal;
    }

    public BigDecimal getMonTar() {
        return monTar;
    }

    public BigDecimal getMonTra() {
        return monTra;
    }

    public BigDecimal getMonCre() {
        return monCre;
    }

    public boolean getMostrarLogo() {
        return mostrarLogo;
    }

    public boolean getEfectosCfdi() {
        return efectosCfdi;
    }

    public boolean getAjusteTicket() {
        return ajusteTicket;
    }

    public boolean getAjusteNota() {
        return ajusteNota;
    }

    public boolean getAjusteRemision() {
        return ajusteRemision;
    }

    public boolean getPreguntarImprimir() {
        return preguntarImprimir;
    }

    public boolean getEnviarMail() {
        return enviarMail;
    }

    @Override
    public int hashCode() {
        // Hashes the key only, so every instance whose key is still null lands on hash 0.
        return vcoId != null ? vcoId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Two distinct instances are equal only when both carry the same non-null vcoId, and an
        // instance with a null key equals nothing but itself; this stays consistent with hashCode
        // because equal objects share the key's hash.
        return this == object || object instanceof VentaConf && vcoId != null && vcoId.equals(((VentaConf) object).vcoId);
    }

    @Override
    public String toString() {
        // Prints only the key; for example, vcoId 1 gives jalralio.smodulos.jpa.VentaConf[ vcoId=1
        // ].
        return "jalralio.smodulos.jpa.VentaConf[ vcoId=" + vcoId + " ]";
    }
}
