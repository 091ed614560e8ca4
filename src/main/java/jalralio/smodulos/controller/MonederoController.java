package jalralio.smodulos.controller;

import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Monedero;
import javax.persistence.EntityManager;

public class MonederoController extends AbstractController<Monedero> {

    public MonederoController() {
        super(Monedero.class);
    }

    /** El monedero electrónico del cliente, o null si no tiene. */
    public Monedero buscarPorCliente(Cliente c) {
        return primero("SELECT m FROM Monedero m WHERE m.cliente.cliId = ?1", Monedero.class, c.getCliId());
    }

    /** Guarda el monedero editado y devuelve el historial de la edición, en la transacción del llamador. */
    public Historial editarConHis(Monedero m, EntityManager em) {
        em.merge(m);
        return HistorialAuxiliar.historialController.createHistorial(1, Monedero.class.getSimpleName(), m.getMneId(), em);
    }

    /**
     * Registra en el historial del cliente, con el tipo de la edición his, que su monedero cambió
     * (en la transacción del llamador).
     */
    public void registrarMonederoPorEditar(Integer cliId, Historial his, EntityManager em) {
        HistorialAuxiliar.historialController.create(his.getTipo(), Cliente.class.getSimpleName(), cliId, em);
    }
}
