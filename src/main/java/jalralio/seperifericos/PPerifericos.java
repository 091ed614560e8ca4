package jalralio.seperifericos;

import jalralio.smodulos.jpa.CodigoBascula;
import jalralio.smodulos.jpa.Periferico;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * Los periféricos de esta estación, leídos de la base de datos al iniciar: los formatos de
 * etiqueta de báscula (codBas0, fila 1, lleva el peso en milésimas; codBas1, fila 2, el importe en
 * centésimas), la báscula y si se lee el peso (periférico 1) y si se usa el lector de huella. Sin
 * fila, el formato queda inactivo y no hay báscula ni lector.
 */
public final class PPerifericos {

    public static CodigoBascula codBas0 = new CodigoBascula();
    public static CodigoBascula codBas1 = new CodigoBascula();
    public static Periferico basculaP = new Periferico();
    public static boolean leerHuella;

    private PPerifericos() {
    }

    public static void cargar(EntityManagerFactory emf) {
        EntityManager em = emf.createEntityManager();
        try {
            CodigoBascula c = em.find(CodigoBascula.class, 1);
            codBas0 = c != null ? c : new CodigoBascula();
            c = em.find(CodigoBascula.class, 2);
            codBas1 = c != null ? c : new CodigoBascula();
            Periferico p = em.find(Periferico.class, 1);
            basculaP = p != null ? p : new Periferico();
            leerHuella = basculaP.isLeerHuella();
        } finally {
            em.close();
        }
    }
}
