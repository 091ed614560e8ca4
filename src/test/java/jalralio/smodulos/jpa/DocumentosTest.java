/*
 * Checks the seeded contents of a new database and the link between sales and invoices. The first
 * entity manager opens the seeded digital seal: it decrypts the key password with a fixed Jasypt
 * password, loads the PKCS#8 key and the X.509 certificate, and checks two seeded articles. It
 * then saves a sale with a note, plus an invoice that lists the sale. A second entity manager
 * reads the sale again and must see the invoice from the sale's side of the relation.
 */
package jalralio.smodulos.jpa;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.system.Main;
import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import mx.bigdata.sat.security.KeyLoader;
import org.jasypt.util.text.BasicTextEncryptor;
import org.junit.jupiter.api.Test;

class DocumentosTest {

    @Test
    void laBaseNuevaTraeSelloYCatalogosYUnaVentaLeidaDeNuevoVeSusDocumentos() throws Exception {
        EntityManagerFactory emf = Main.abrirBaseDatos("jdbc:h2:mem:documentosTest;DB_CLOSE_DELAY=-1");
        EntityManager em = emf.createEntityManager();
        try {
            // El sello se abre como lo abre la venta, y la llave es la del certificado
            SelloDigital sello = em.find(SelloDigital.class, 1);
            BasicTextEncryptor bte = new BasicTextEncryptor();
            bte.setPassword("JALRALIO CERT");
            RSAPrivateKey llave = (RSAPrivateKey) KeyLoader.loadPKCS8PrivateKey(new ByteArrayInputStream(sello.getFKey()), bte.decrypt(sello.getPwd()));
            RSAPublicKey publica = (RSAPublicKey) KeyLoader.loadX509Certificate(new ByteArrayInputStream(sello.getFCer())).getPublicKey();
            // Equal RSA moduli show that the decrypted private key belongs to the stored
            // certificate.
            assertEquals(publica.getModulus(), llave.getModulus());
            assertEquals(2, em.find(Articulo.class, 6).getPaqueteList1().size());
            assertEquals("Telefono", em.find(Articulo.class, 7).getServicioRpm().getReference1());

            em.getTransaction().begin();
            Venta venta = new Venta(null, new Date(), BigDecimal.ZERO, BigDecimal.TEN, BigDecimal.ZERO, BigDecimal.TEN, BigDecimal.ZERO, "", "MXN", BigDecimal.ONE, "", 2, false, false, 1);
            em.persist(venta);
            Nota nota = new Nota(null);
            em.persist(nota);
            venta.setNota(nota);
            Factura factura = new Factura(null, 1L, "", new Date(), BigDecimal.ZERO, BigDecimal.TEN, BigDecimal.ZERO, BigDecimal.TEN, "", "MXN", BigDecimal.ONE, "", 2, false, 1);
            // Only the invoice side of the relation is set here. The sale's invoice list is
            // checked later from a new entity manager, which loads it from the database rather
            // than from this object.
            factura.setVentaList(List.of(venta));
            em.persist(factura);
            em.getTransaction().commit();
        } finally {
            em.close();
        }
        em = emf.createEntityManager();
        try {
            Venta leida = em.find(Venta.class, 1L);
            assertEquals(1, leida.getFacturaList().size());
        } finally {
            em.close();
            emf.close();
        }
    }
}
