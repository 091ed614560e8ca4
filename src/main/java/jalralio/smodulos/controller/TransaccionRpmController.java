package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.TransaccionRpm;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Las transacciones de recargas y pagos de servicio. Las reglas antifraude cuentan las exitosas
 * (código de respuesta 000) desde hace los minutos dados, con la hora del servidor.
 */
public class TransaccionRpmController extends AbstractController<TransaccionRpm> {

    private static final String EXITOSAS = " FROM TransaccionRpm t WHERE t.responseCode = '000' AND t.fecha >= ?1";

    public TransaccionRpmController() {
        super(TransaccionRpm.class);
    }

    /** Guarda la transacción con su historial, en una transacción propia. */
    public void crearConHis(TransaccionRpm t) {
        escribir(em -> crearConHis(t, em));
    }

    public void editar(TransaccionRpm t) {
        edit(t);
    }

    /** Si en los últimos minutos ya se hizo el mismo producto a la misma referencia. */
    public boolean existeTransaccionDuplicada(Integer productId, String referencia, int minutos) {
        return contar(" AND t.productId = ?2 AND t.reference1 = ?3", minutos * 60, productId, referencia) > 0;
    }

    /** Si en los últimos minutos ya se hicieron las transacciones permitidas a la referencia. */
    public boolean restringirMismaReferencia(String referencia, int minutos, int transacciones) {
        return contar(" AND t.reference1 = ?2", minutos * 60, referencia) >= transacciones;
    }

    public boolean restringirMismaReferencia24Horas(String referencia, int transacciones) {
        return restringirMismaReferencia(referencia, 24 * 60, transacciones);
    }

    /** Si en los últimos minutos ya se alcanzó el monto permitido, a todas las referencias. */
    public boolean restringirPorMonto(int minutos, BigDecimal total) {
        return sumar("", minutos * 60).compareTo(total) >= 0;
    }

    /** Si en 24 horas ya se alcanzó el monto permitido a la referencia. */
    public boolean restringirPorMontoMismaReferencia24Horas(String referencia, BigDecimal total) {
        return sumar(" AND t.reference1 = ?2", 24 * 60 * 60, referencia).compareTo(total) >= 0;
    }

    private long contar(String filtro, int segundos, Object... params) {
        return primero("SELECT COUNT(t)" + EXITOSAS + filtro, Long.class, parametros(segundos, params));
    }

    private BigDecimal sumar(String filtro, int segundos, Object... params) {
        BigDecimal s = primero("SELECT SUM(t.amount)" + EXITOSAS + filtro, BigDecimal.class, parametros(segundos, params));
        return s == null ? BigDecimal.ZERO : s;
    }

    private Object[] parametros(int segundos, Object... params) {
        Object[] p = new Object[params.length + 1];
        p[0] = new Date(getSystemDate().getTime() - segundos * 1000L);
        System.arraycopy(params, 0, p, 1, params.length);
        return p;
    }
}
