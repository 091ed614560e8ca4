/*
 * Records one entry in a wallet's history: a timestamp, balance, coins and points as text, a
 * comment, integer type and status, a required Monedero and an optional Venta. The constructor
 * fills every plain value and the two links are attached by setters. The balance can be written
 * but not read back through this class.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.*;

/** Un abono (tipo 0) o cargo (tipo 1) al monedero electrónico; saldo, monedas y puntos van cifrados como el saldo del monedero. */
@Entity
public class MovimientoMon implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer mmoId;
    /**
     * TIMESTAMP keeps the time of day, which tells apart several movements on the same day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    /**
     * The three amounts are strings, so any sum or comparison needs them converted first.
     */
    private String saldo;
    private String monedas;
    private String puntos;
    private String comentario;
    private int tipo;
    private int status;
    /**
     * Optional sale link: a movement not tied to a sale leaves it null.
     */
    @JoinColumn(name = "venta", referencedColumnName = "venId")
    @ManyToOne
    private Venta venta;
    /**
     * optional=false: each movement must have a wallet set before it is stored.
     */
    @JoinColumn(name = "monedero", referencedColumnName = "mneId")
    @ManyToOne(optional = false)
    private Monedero monedero;

    public MovimientoMon() {
    }

    public MovimientoMon(Integer mmoId, Date fecha, String saldo, String monedas, String puntos, String comentario, int tipo, int status) {
        this.mmoId = mmoId;
        this.fecha = fecha;
        this.saldo = saldo;
        this.monedas = monedas;
        this.puntos = puntos;
        this.comentario = comentario;
        this.tipo = tipo;
        this.status = status;
    }

    public Integer getMmoId() {
        return mmoId;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public String getMonedas() {
        return monedas;
    }

    public void setMonedas(String monedas) {
        this.monedas = monedas;
    }

    public String getPuntos() {
        return puntos;
    }

    public void setPuntos(String puntos) {
        this.puntos = puntos;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public Venta getVenta() {
        return venta;
    }

    public void setVenta(Venta venta) {
        this.venta = venta;
    }

    public Monedero getMonedero() {
        return monedero;
    }

    public void setMonedero(Monedero monedero) {
        this.monedero = monedero;
    }

    @Override
    public int hashCode() {
        return mmoId != null ? mmoId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses mmoId only; unsaved movements equal only themselves.
        return this == object || object instanceof MovimientoMon && mmoId != null && mmoId.equals(((MovimientoMon) object).mmoId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.MovimientoMon[ mmoId=" + mmoId + " ]";
    }
}
