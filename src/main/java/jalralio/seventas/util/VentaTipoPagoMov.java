/*
 * Pairs a VentaTipoPago entity with a free-text comentario so that a payment line can carry a
 * note; GuardarVenta holds a list of these.
 */
package jalralio.seventas.util;

import jalralio.smodulos.jpa.VentaTipoPago;

public class VentaTipoPagoMov{
    private String comentario;
    private VentaTipoPago ventaTipoPago;

    /**
     * The comment comes first, then the entity; neither is checked for null.
     */
    public VentaTipoPagoMov(String comentario, VentaTipoPago ventaTipoPago) {
        this.comentario = comentario;
        this.ventaTipoPago = ventaTipoPago;
    }

    public VentaTipoPago getVentaTipoPago() {
        return ventaTipoPago;
    }

    public void setVentaTipoPago(VentaTipoPago ventaTipoPago) {
        this.ventaTipoPago = ventaTipoPago;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }
}
