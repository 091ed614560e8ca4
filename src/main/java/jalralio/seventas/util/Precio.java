/*
 * Pairs a numero with a price amount and a mayoreo text in a plain holder that checks none of its
 * values.
 */
package jalralio.seventas.util;

import java.math.BigDecimal;

public class Precio {
    private int numero;
    private BigDecimal precio;
    /**
     * Kept as a String rather than a boolean, so any text, including null, is accepted.
     */
    private String mayoreo;

    public Precio(int numero, BigDecimal precio, String mayoreo) {
        this.numero = numero;
        this.precio = precio;
        this.mayoreo = mayoreo;
    }

    public String getMayoreo() {
        return mayoreo;
    }

    public void setMayoreo(String mayoreo) {
        this.mayoreo = mayoreo;
    }

    public BigDecimal getPrecio() {
        return precio;
    }

    public void setPrecio(BigDecimal precio) {
        this.precio = precio;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }
}
