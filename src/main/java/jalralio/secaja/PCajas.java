package jalralio.secaja;

import jalralio.smodulos.jpa.Caja;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/** La caja desde la que vende esta estación: la caja 1, leída al iniciar. */
public final class PCajas {

    public static Caja cajaSel;

    private PCajas() {
    }

    public static void cargar(EntityManagerFactory emf) {
        EntityManager em = emf.createEntityManager();
        try {
            cajaSel = em.find(Caja.class, 1);
        } finally {
            em.close();
        }
    }
}
