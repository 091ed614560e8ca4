package jalralio.smodulos.controller;

import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Usuario;
import javax.persistence.EntityManager;

public class HistorialController extends AbstractController<Historial> {

    public HistorialController() {
        super(Historial.class);
    }

    /**
     * Registra, en la transacción del llamador, que el usuario firmado hizo la operación tipo (0 alta,
     * 1 edición, 2 baja) sobre el registro id de la entidad, con la fecha del servidor.
     */
    public Historial createHistorial(int tipo, String entidad, Number id, EntityManager em) {
        Historial h = new Historial(null, fecha(em), tipo, entidad, id == null ? null : id.longValue());
        Usuario u = HistorialAuxiliar.getUsuario();
        if (u != null) {
            h.setUsuario(em.find(Usuario.class, u.getUsuId()));
        }
        em.persist(h);
        em.flush();
        return h;
    }

    public void create(int tipo, String entidad, Number id, EntityManager em) {
        createHistorial(tipo, entidad, id, em);
    }
}
