/*
 * Loads peripheral and till settings from an in-memory H2 database once, then checks what the
 * station read into static fields and how BasculaReceptor turns a scale reply into a weight. The
 * weight test points the jalralio.stubs property at a temporary folder and writes each reply into
 * bascula.txt there before asking for the weight.
 */
package jalralio.seperifericos;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.secaja.PCajas;
import jalralio.seperifericos.util.BasculaReceptor;
import jalralio.system.Main;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.persistence.EntityManagerFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PPerifericosTest {

    @BeforeAll
    static void cargar() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after connections close, so both
        // loaders and both tests see the same data.
        EntityManagerFactory emf = Main.abrirBaseDatos("jdbc:h2:mem:perifericos;DB_CLOSE_DELAY=-1");
        PPerifericos.cargar(emf);
        PCajas.cargar(emf);
    }

    @Test
    void laEstacionTomaDeLaBaseLosFormatosDeEtiquetaLaBasculaYLaCaja() {
        // Weight labels 20 + key of 5 + grams of 5 + check digit; amount labels 21 + key + cents.
        assertTrue(PPerifericos.codBas0.getActivo() && PPerifericos.codBas0.getAntecede());
        assertEquals(20, PPerifericos.codBas0.getInicio());
        assertEquals(5, PPerifericos.codBas0.getPosCla());
        assertEquals(5, PPerifericos.codBas0.getPosPI());
        assertEquals(21, PPerifericos.codBas1.getInicio());
        assertTrue(PPerifericos.basculaP.isObtenerPeso() && PPerifericos.basculaP.getBascula() != null);
        assertTrue(PPerifericos.leerHuella);
        assertEquals(1, PCajas.cajaSel.getCajId());
    }

    @Test
    void elPesoEsElNumeroQueRespondeLaBascula(@TempDir Path dir) throws Exception {
        System.setProperty("jalralio.stubs", dir.toString());
        try {
            Files.writeString(dir.resolve("bascula.txt"), "ST,GS,+001.250kg\r\n");
            // The status prefix and the unit suffix are dropped, leaving 1.250.
            assertEquals(new BigDecimal("1.250"), new BigDecimal(BasculaReceptor.obtenerDato(PPerifericos.basculaP.getBascula())));
            Files.writeString(dir.resolve("bascula.txt"), "0,750 kg");
            // A decimal comma comes back as a point.
            assertEquals("0.750", BasculaReceptor.obtenerDato(PPerifericos.basculaP.getBascula()));
            Files.writeString(dir.resolve("bascula.txt"), "ERROR");
            // A reply with no number in it comes back unchanged.
            assertEquals("ERROR", BasculaReceptor.obtenerDato(PPerifericos.basculaP.getBascula()));
        } finally {
            // Cleared in finally so that a failing assertion does not leave the property set for
            // later tests.
            System.clearProperty("jalralio.stubs");
        }
    }
}
