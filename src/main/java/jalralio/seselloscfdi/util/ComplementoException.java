package jalralio.seselloscfdi.util;

/** Un complemento del CFDI que no se pudo llenar. */
public class ComplementoException extends Exception {

    public ComplementoException(String message) {
        super(message);
    }
}
