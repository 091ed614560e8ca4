package jalralio.secodigosbb;

import jalralio.smodulos.jpa.CodigoCbb;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/** El código de barras bidimensional predeterminado con que se emiten las facturas CBB. */
public class PCodigosBB {

    public static CodigoCbb codigo;
    /** Imprimir en las facturas CBB la leyenda de efectos fiscales al pago. */
    public static boolean efectos = true;

    /** Carga el código predeterminado; queda null si no hay. */
    public static void cargar(EntityManagerFactory emf) {
        EntityManager em = emf.createEntityManager();
        try {
            List<CodigoCbb> l = em.createQuery("SELECT c FROM CodigoCbb c WHERE c.predeterminado = :p", CodigoCbb.class)
                    .setParameter("p", true).getResultList();
            codigo = l.isEmpty() ? null : l.get(0);
        } finally {
            em.close();
        }
    }
}
