package jalralio.semultiservicios.exception;

/**
 * A recharge or bill payment that the provider refused; the message carries its response code.
 */
public class RPS extends Exception {

    public RPS(String mensaje) {
        super(mensaje);
    }
}
