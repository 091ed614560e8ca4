package jalralio.sstamp;

/** Error del servicio de timbrado al timbrar un CFDI. */
public class StampException extends Exception {

    public StampException(String message) {
        super(message);
    }
}
