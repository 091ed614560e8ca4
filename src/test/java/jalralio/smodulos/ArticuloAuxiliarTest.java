package jalralio.smodulos;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.Articulo;
import jalralio.system.Main;
import java.math.BigDecimal;
import javax.persistence.EntityManager;
import org.junit.jupiter.api.Test;

class ArticuloAuxiliarTest {

    @Test
    void nivelesDePrecioConImpuestos() throws Exception {
        EntityManager em = Main.abrirBaseDatos("jdbc:h2:mem:ctrlbArticuloAux;DB_CLOSE_DELAY=-1").createEntityManager();
        Articulo refresco = em.find(Articulo.class, 1);
        ArticuloAuxiliar aa = new ArticuloAuxiliar(refresco, 1, 2);
        assertEquals(new BigDecimal("15.00"), aa.getPrecioSel());
        assertEquals(new BigDecimal("11.60"), aa.getPrecioComCon());
        // Mayoreo: el nivel 3 con su precio sin impuestos, el precio 1 no cambia
        aa.setPrecio(3);
        assertEquals(new BigDecimal("14.00"), aa.getPrecioSel());
        assertEquals(0, new BigDecimal("12.068966").compareTo(aa.getPrecioSinSel()));
        assertEquals(new BigDecimal("15.00"), aa.getPrecio1());
        // Un pago de servicio cambia el precio 1 del articulo y se recalcula; el nivel elegido sigue
        refresco.setPrecio1(new BigDecimal("20"));
        aa.recalcular();
        assertEquals(new BigDecimal("23.20"), aa.getPrecio1());
        assertEquals(new BigDecimal("14.00"), aa.getPrecioSel());
        // IVA e IEPS por tasa
        assertEquals(new BigDecimal("18.00"), new ArticuloAuxiliar(em.find(Articulo.class, 4), 2, 2).getPrecioSel());
        // El mismo articulo es el mismo renglon
        assertEquals(aa, new ArticuloAuxiliar(em.find(Articulo.class, 1), 4, 2));
        assertNotEquals(aa, new ArticuloAuxiliar(em.find(Articulo.class, 2), 1, 2));
    }
}
