package jalralio.smodulos.controller;

import jalralio.smodulos.HistorialAuxiliar;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.metamodel.EntityType;

/**
 * Base de los controladores: la fábrica de EntityManager, la búsqueda por id y las altas y
 * ediciones en una transacción propia.
 */
public abstract class AbstractController<T> {

    private final Class<T> clase;
    private EntityManagerFactory emf;

    protected AbstractController(Class<T> clase) {
        this.clase = clase;
    }

    public void setEntityManagerFactory(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public EntityManager getEntityManager() {
        return emf.createEntityManager();
    }

    /** La entidad con ese id, o null si no existe. */
    public T find(Object id) {
        return leer(em -> em.find(clase, id(em, id)));
    }

    /** Todas, por id. */
    public List<T> findAll() {
        return leer(em -> {
            EntityType<T> t = em.getMetamodel().entity(clase);
            return em.createQuery("SELECT o FROM " + t.getName() + " o ORDER BY o." + t.getId(t.getIdType().getJavaType()).getName(), clase)
                    .getResultList();
        });
    }

    public void create(T obj) {
        escribir(em -> em.persist(obj));
    }

    public void edit(T obj) {
        escribir(em -> em.merge(obj));
    }

    /** Guarda el objeto nuevo con el historial de su alta, en la transacción del llamador. */
    public void crearConHis(T obj, EntityManager em) {
        em.persist(obj);
        em.flush();
        HistorialAuxiliar.historialController.create(0, clase.getSimpleName(),
                (Number) em.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(obj), em);
    }

    /** La fecha y hora del servidor de base de datos. */
    public Date getSystemDate() {
        return leer(AbstractController::fecha);
    }

    /** La fecha y hora del servidor, leída con el EntityManager dado. */
    protected static Date fecha(EntityManager em) {
        return new Date(((Date) em.createNativeQuery("SELECT LOCALTIMESTAMP").getSingleResult()).getTime());
    }

    /** Un id numérico en el tipo del id de la entidad (p. ej. un Long para un id Integer). */
    private Object id(EntityManager em, Object id) {
        if (id instanceof Number) {
            Class<?> t = em.getMetamodel().entity(clase).getIdType().getJavaType();
            if (t == Integer.class) {
                return ((Number) id).intValue();
            }
            if (t == Long.class) {
                return ((Number) id).longValue();
            }
        }
        return id;
    }

    protected <R> R leer(Function<EntityManager, R> f) {
        EntityManager em = getEntityManager();
        try {
            return f.apply(em);
        } finally {
            em.close();
        }
    }

    protected void escribir(Consumer<EntityManager> f) {
        EntityManager em = getEntityManager();
        try {
            em.getTransaction().begin();
            f.accept(em);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
    }

    /**
     * Asigna campos del registro id ("o.campo = ?1, ...", valores en orden) con un UPDATE JPQL en la
     * transacción del llamador, y vuelve a leer el objeto que ésta tenga del registro.
     */
    protected void actualizar(EntityManager em, Object id, String campos, Object... valores) {
        em.flush();
        EntityType<T> t = em.getMetamodel().entity(clase);
        Query q = em.createQuery("UPDATE " + t.getName() + " o SET " + campos + " WHERE o."
                + t.getId(t.getIdType().getJavaType()).getName() + " = ?" + (valores.length + 1));
        for (int i = 0; i < valores.length; i++) {
            q.setParameter(i + 1, valores[i]);
        }
        q.setParameter(valores.length + 1, id).executeUpdate();
        T obj = em.find(clase, id);
        if (obj != null) {
            em.refresh(obj);
        }
    }

    /** Los actualizar... asignan, en la transacción del llamador, los totales del registro id. */
    public void actualizarSubtotal(Object id, BigDecimal subtotal, EntityManager em) {
        actualizar(em, id, "o.subtotal = ?1", subtotal);
    }

    public void actualizarMonSubtotal(Object id, BigDecimal monSubtotal, EntityManager em) {
        actualizar(em, id, "o.monSubtotal = ?1", monSubtotal);
    }

    public void actualizarSubtotal0(Object id, BigDecimal subtotal0, BigDecimal monSubtotal0, EntityManager em) {
        actualizar(em, id, "o.subtotal0 = ?1, o.monSubtotal0 = ?2", subtotal0, monSubtotal0);
    }

    /** El subtotal antes del descuento y el descuento que se imprimen; los de moneda extranjera si no son null. */
    public void actualizarDescuentosFacturas(Object id, BigDecimal subtotal, BigDecimal descuento, BigDecimal monSubtotal,
            BigDecimal monDescuento, EntityManager em) {
        if (monSubtotal == null) {
            actualizar(em, id, "o.subtotal = ?1, o.descuento = ?2", subtotal, descuento);
        } else {
            actualizar(em, id, "o.subtotal = ?1, o.descuento = ?2, o.monSubtotal = ?3, o.monDescuento = ?4", subtotal, descuento,
                    monSubtotal, monDescuento);
        }
    }

    /** Los resultados de la consulta JPQL con parámetros posicionales (?1, ?2...). */
    protected <R> List<R> lista(String jpql, Class<R> tipo, Object... params) {
        return leer(em -> consulta(em, jpql, tipo, params).getResultList());
    }

    /** El primer resultado de la consulta JPQL, o null si no hay ninguno. */
    protected <R> R primero(String jpql, Class<R> tipo, Object... params) {
        List<R> l = leer(em -> consulta(em, jpql, tipo, params).setMaxResults(1).getResultList());
        return l.isEmpty() ? null : l.get(0);
    }

    private static <R> TypedQuery<R> consulta(EntityManager em, String jpql, Class<R> tipo, Object... params) {
        TypedQuery<R> q = em.createQuery(jpql, tipo);
        for (int i = 0; i < params.length; i++) {
            q.setParameter(i + 1, params[i]);
        }
        return q;
    }
}
