package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Prescribe;
import java.util.List;
import javax.persistence.EntityManager;

public class PrescribeController extends AbstractController<Prescribe> {

    public PrescribeController() {
        super(Prescribe.class);
    }

    /** Los médicos cuya cédula o nombre contiene el texto. */
    public List<Prescribe> buscarListaPrescribe(String texto) {
        return lista("SELECT p FROM Prescribe p WHERE LOWER(p.cedula) LIKE ?1 OR LOWER(p.nombre) LIKE ?1 ORDER BY p.nombre",
                Prescribe.class, "%" + texto.toLowerCase() + "%");
    }

    /** Guarda el médico en la transacción del llamador. */
    public void crear(Prescribe p, EntityManager em) {
        em.persist(p);
        em.flush();
    }
}
