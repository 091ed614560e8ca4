package jalralio.sacciones;

/**
 * A call to the maker's services that cannot be made.
 */
public class JalralioException extends Exception {

    public JalralioException(String mensaje) {
        super(mensaje);
    }

    /**
     * The company's API key as the maker's services take it; a company without one cannot call
     * them.
     */
    public static String check(String claveApi) throws JalralioException {
        if (claveApi == null || claveApi.trim().isEmpty()) {
            throw new JalralioException("La empresa no tiene clave API");
        }
        return claveApi.trim();
    }
}
