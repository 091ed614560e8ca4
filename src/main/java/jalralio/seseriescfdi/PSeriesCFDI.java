package jalralio.seseriescfdi;

import jalralio.smodulos.jpa.SerieCfdi;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/** La serie predeterminada de los folios de las facturas CFDI. */
public class PSeriesCFDI {

    public static SerieCfdi serieCfdi;

    /** Carga la serie predeterminada; queda null si no hay. */
    public static void cargar(EntityManagerFactory emf) {
        EntityManager em = emf.createEntityManager();
        try {
            List<SerieCfdi> l = em.createQuery("SELECT s FROM SerieCfdi s WHERE s.predeterminado = :p", SerieCfdi.class)
                    .setParameter("p", true).getResultList();
            serieCfdi = l.isEmpty() ? null : l.get(0);
        } finally {
            em.close();
        }
    }
}
