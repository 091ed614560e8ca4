package jalralio.seventas;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import jalralio.secliente.DFormaPago;
import jalralio.seoperacion.DMetodoPago;
import jalralio.seusuario.PUsuarios;
import jalralio.seusuario.mail.FEnviarMail;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.CreditoCliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.Prescribe;
import jalralio.smodulos.jpa.TransaccionRpm;
import jalralio.stubs.ImpresoraArchivo;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** Closing a sale and the documents it produces, as the panel runs them. */
@Timeout(120)
public class CierreVentaTest {

    /** Each test has its own stand-ins' folder (printouts, provider records keyed by the new database's numbers). */
    @BeforeEach
    void carpetaPropia() throws IOException {
        System.setProperty("jalralio.stubs", Files.createTempDirectory("stubs").toString());
    }

    @Test
    void ventaConTicketGuardaTodoEImprimeElTicket() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        List<String> antes = impresiones();
        clave(e, "2*7501000000028"); // 2 soaps at 20.00 with VAT
        clave(e, "7501000000042"); // a milk without tax, from the lot that expires first
        assertEquals(new BigDecimal("63.00"), e.panel.getTotal());
        cerrar(e, w -> {
            ((AbstractButton) componente(w, "bCred")).doClick(); // the public client gets no credit
            pagar("tfEfec", "100").accept(w);
        });
        String ticket = impreso(antes, "Cambio");
        assertTrue(ticket.contains("JABÓN DE TOCADOR") && ticket.contains("Lote L2401") && ticket.contains("63.00"), ticket);
        assertEquals(1, cuenta(e, "SELECT COUNT(v) FROM Venta v WHERE v.total = 63.00 AND v.cambio = 37.00"));
        assertEquals(2, cuenta(e, "SELECT COUNT(d) FROM DetalleV d"));
        assertEquals(1, cuenta(e, "SELECT COUNT(i) FROM VentaImp i WHERE i.impuesto.impId = 1 AND i.total = 5.52"));
        assertEquals(1, cuenta(e, "SELECT COUNT(p) FROM VentaTipoPago p WHERE p.tipoPago.tpaId = 1 AND p.total = 100"));
        assertEquals(1, cuenta(e, "SELECT COUNT(m) FROM Movimiento m WHERE m.total = 63.00"));
        assertEquals(1, cuenta(e, "SELECT COUNT(h) FROM Historial h WHERE h.entidad = 'Venta'"));
        assertEquals(48, buscar(e, Articulo.class, 2).getExistencia().intValue());
        assertEquals(29, buscar(e, Articulo.class, 5).getExistencia().intValue());
        assertEquals(19, buscar(e, Lote.class, 1).getExisActual().intValue());
        assertTrue(e.mensajes.stream().anyMatch(m -> m.contains("no es sujeto de crédito")));
        esperar(() -> e.mensajes.stream().anyMatch(m -> m.startsWith("Cambio") && m.contains("37.00")));
    }

    @Test
    void ventaACreditoConTarjetaYSuReferencia() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        e.enSwing(() -> e.panel.setCliente(buscar(e, Cliente.class, 2)));
        clave(e, "5*7501000000028");
        BigDecimal total = e.panel.getTotal();
        e.respuestas.put(DReferencia.class, w -> {
            JTextField tf = (JTextField) componente(w, "tfDesc");
            tf.setText("VOUCHER 7788");
            tf.postActionEvent();
        });
        cerrar(e, w -> {
            teclear(w, "tfTarj", "10");
            componente(w, "tfTarj").requestFocusInWindow();
            javax.swing.Timer t = new javax.swing.Timer(50, null);
            t.addActionListener(ev -> {
                if (componente(w, "tfTarj").isFocusOwner()) {
                    t.stop();
                    ((DCerrarVenta) w).actionPerformed(new ActionEvent(w, 0, "Referencia"));
                    ((AbstractButton) componente(w, "bCred")).doClick();
                    ((AbstractButton) componente(w, "bAceptar")).doClick();
                }
            });
            t.start();
        });
        esperar(() -> cuenta(e, "SELECT COUNT(c) FROM CreditoCliente c WHERE c.venta IS NOT NULL") == 1);
        EntityManager em = e.emf.createEntityManager();
        CreditoCliente cc = em.createQuery("SELECT c FROM CreditoCliente c WHERE c.venta IS NOT NULL",
                CreditoCliente.class).getSingleResult();
        assertEquals(0, total.subtract(BigDecimal.TEN).compareTo(cc.getTotal()));
        // the due date keeps no time of day: 30 days after the sale's day
        assertEquals(30, (long) Math.ceil((cc.getFechaVencimiento().getTime() - cc.getVenta().getFecha().getTime()) / 86400000.0));
        assertEquals("VOUCHER 7788", em.createQuery("SELECT m.comentario FROM Movimiento m WHERE m.tipoPago.tpaId = 6").getSingleResult());
        assertEquals(1, cuenta(e, "SELECT COUNT(m) FROM Movimiento m"));
        assertEquals(2, cuenta(e, "SELECT COUNT(p) FROM VentaTipoPago p"));
        em.close();
    }

    @Test
    void elCreditoNoPasaDelDisponibleDelCliente() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        EntityManager em = e.emf.createEntityManager();
        em.getTransaction().begin();
        em.createQuery("UPDATE Cliente c SET c.limite = 510 WHERE c.cliId = 2").executeUpdate(); // owes 500
        em.getTransaction().commit();
        em.close();
        e.enSwing(() -> e.panel.setCliente(buscar(e, Cliente.class, 2)));
        clave(e, "7501000000028");
        Window[] d = new Window[1];
        e.respuestas.put(DCerrarVenta.class, w -> {
            d[0] = w;
            ((AbstractButton) componente(w, "bCred")).doClick();
            ((AbstractButton) componente(w, "bAceptar")).doClick();
        });
        SwingUtilities.invokeLater(e.panel::cerrar);
        esperar(() -> e.mensajes.stream().anyMatch(m -> m.contains("sólo tiene un crédito disponible de 10.00")));
        e.enSwing(() -> d[0].setVisible(false));
        assertEquals(0, cuenta(e, "SELECT COUNT(v) FROM Venta v"));
        assertEquals(1, e.panel.getListaDetalle().size());
    }

    @Test
    void notaRemisionYFacturaSeImprimenEnHojas() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        for (String doc : new String[]{"Nota de Venta", "Remisión", "Factura"}) {
            List<String> antes = impresiones();
            clave(e, "7501000000011");
            e.enSwing(() -> e.panel.setDocumento(doc));
            cerrar(e, pagar("tfEfec", "15"));
            esperar(() -> e.panel.getListaDetalle().isEmpty() && e.panel.getDocumento().equals("Ticket"));
            esperar(() -> nuevas(antes).stream().anyMatch(f -> f.getName().endsWith(".png")));
        }
        assertEquals(1, cuenta(e, "SELECT COUNT(n) FROM Nota n"));
        assertEquals(1, cuenta(e, "SELECT COUNT(r) FROM Remision r"));
        assertEquals(1, cuenta(e, "SELECT COUNT(f) FROM Factura f"));
    }

    @Test
    void facturaCBB() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        List<String> antes = impresiones();
        clave(e, "7501000000011");
        e.enSwing(() -> e.panel.setDocumento("Factura CBB"));
        e.respuestas.put(DFormaPago.class, CierreVentaTest::enter);
        e.respuestas.put(DMetodoPago.class, CierreVentaTest::enter);
        cerrar(e, pagar("tfEfec", "15"));
        esperar(() -> nuevas(antes).stream().anyMatch(f -> f.getName().endsWith(".png")));
        assertEquals(1, cuenta(e, "SELECT COUNT(f) FROM Facturacbb f"));
    }

    @Test
    void facturaCFDI() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // The test's own invoicing account (password encrypted with jasypt, the user as the key);
        // the seed has none.
        DatosVentaTest.sql(e, "UPDATE EMPRESA SET USUARIO = 'ESPERANZA', PASSWORD = 'sJfQecrZe/zqmzqfV7R85lFeMQAkERP/', CLAVEAPI = 'API-ESPERANZA'");
        clave(e, "7501000000011");
        e.enSwing(() -> {
            e.panel.setCliente(buscar(e, Cliente.class, 2));
            e.panel.setDocumento("Factura CFDI");
        });
        e.respuestas.put(DFormaPago.class, CierreVentaTest::enter);
        e.respuestas.put(DMetodoPago.class, CierreVentaTest::enter);
        cerrar(e, pagar("tfEfec", "15"));
        // Sealed and valid, it stops at the stamp balance, which is zero: nothing stays saved.
        esperar(() -> e.mensajes.stream().anyMatch(m -> m.contains("No tienes timbres disponibles")));
        for (String t : new String[]{"Venta", "Facturacfdi", "XmlCfdi", "Movimiento", "DetalleV", "VentaTipoPago", "Historial"}) {
            assertEquals(0, cuenta(e, "SELECT COUNT(x) FROM " + t + " x"), t);
        }
        assertEquals(100, buscar(e, Articulo.class, 1).getExistencia().intValue());
        assertEquals(1, e.panel.getListaDetalle().size());
    }

    @Test
    void recargaAutorizadaYLaMismaRecargaSeRechazaEnCincoMinutos() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        e.respuestas.put(DRecarga.class, w -> {
            ((JTextField) componente(w, "tfTel")).setText("3312345678");
            ((JTextField) componente(w, "tfCon")).setText("33-1234-5678");
            ((AbstractButton) componente(w, "bAceptar")).doClick();
        });
        List<String> antes = impresiones();
        for (int i = 1; i <= 2; i++) {
            clave(e, "RECTEL100");
            assertEquals(new BigDecimal("100.00"), e.panel.getTotal());
            cerrar(e, pagar("tfEfec", "100"));
            esperar(() -> e.panel.getListaDetalle().isEmpty() || !e.mensajes.isEmpty());
        }
        esperar(() -> e.mensajes.stream().anyMatch(m -> m.contains("igual a su última transacción exitosa")));
        EntityManager em = e.emf.createEntityManager();
        TransaccionRpm t = em.createQuery("SELECT t FROM TransaccionRpm t", TransaccionRpm.class).getSingleResult();
        assertEquals("000", t.getResponseCode());
        assertEquals("3312345678", t.getReference1());
        String car = em.createQuery("SELECT d.caracteristicas FROM DetalleV d", String.class).getSingleResult();
        assertTrue(car.contains("# DE AUTO: " + t.getProviderAuthorization()), car);
        em.close();
        assertTrue(impreso(antes, "Cambio").contains("  # DE AUTO: " + t.getProviderAuthorization()));
        assertEquals(1, e.panel.getListaDetalle().size());
    }

    @Test
    void pagoDeServicioConSuCargoAlCliente() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        e.respuestas.put(DPagoServicio.class, w -> {
            ((JTextField) componente(w, "tfMonto")).setText("350");
            ((JTextField) componente(w, "tfRef1")).setText("123456789012");
            ((AbstractButton) componente(w, "bAceptar")).doClick();
        });
        clave(e, "PAGOCFE");
        assertEquals(new BigDecimal("358.00"), e.panel.getTotal());
        // The payment is edited (double click on its line): its cost still leaves the commission.
        e.enSwing(() -> {
            javax.swing.JTable t = (javax.swing.JTable) campo(e.panel, "tVenta");
            java.awt.Rectangle r = t.getCellRect(1, 0, true);
            t.dispatchEvent(new java.awt.event.MouseEvent(t, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 2, false, java.awt.event.MouseEvent.BUTTON1));
        });
        DetalleV pago = e.panel.getListaDetalle().get(1);
        assertEquals(0, new BigDecimal("10").compareTo(pago.getPrecioCon().subtract(pago.getPrecioCompra())), pago.getPrecioCompra()::toString);
        cerrar(e, pagar("tfEfec", "400"));
        esperar(() -> cuenta(e, "SELECT COUNT(t) FROM TransaccionRpm t WHERE t.responseCode = '000' AND t.amount = 350") == 1);
        assertEquals(2, cuenta(e, "SELECT COUNT(d) FROM DetalleV d"));
    }

    @Test
    void medicamentoConRecetaSinRecetaNoSeVende() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000059");
        cerrar(e, pagar("tfEfec", "80"));
        esperar(() -> e.mensajes.stream().anyMatch(m -> m.contains("Debes completar los datos de la receta")));
        assertEquals(0, cuenta(e, "SELECT COUNT(v) FROM Venta v"));
        e.respuestas.put(DReceta.class, w -> {
            ((JTextField) componente(w, "tfFolio")).setText("RX-501");
            ((DReceta) w).setPrescribe(buscar(e, Prescribe.class, 1));
            ((AbstractButton) componente(w, "bAceptar")).doClick();
        });
        cerrar(e, pagar("tfEfec", "80"));
        esperar(() -> cuenta(e, "SELECT COUNT(r) FROM Receta r WHERE r.folio = 'RX-501' AND r.prescribe.prsId = 1 AND r.venta IS NOT NULL") == 1);
        assertEquals(1, cuenta(e, "SELECT COUNT(p) FROM Prescribe p"));
    }

    @Test
    void notaPorCorreoAlCliente() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        try (ServerSocket smtp = new ServerSocket(0)) {
            EntityManager em = e.emf.createEntityManager();
            em.getTransaction().begin();
            em.createQuery("UPDATE Mail m SET m.puerto = " + smtp.getLocalPort()).executeUpdate();
            em.getTransaction().commit();
            em.close();
            CompletableFuture<String> correo = CompletableFuture.supplyAsync(() -> buzon(smtp, "Nota_1.pdf"));
            e.respuestas.put(JDialog.class, w -> responder(e, w, "por correo"));
            e.enSwing(() -> {
                e.panel.setCliente(buscar(e, Cliente.class, 2));
                e.panel.setDocumento("Nota de Venta");
            });
            clave(e, "7501000000011");
            cerrar(e, pagar("tfEfec", "20"));
            FEnviarMail f = PUsuarios.fEMail;
            esperar(f::isShowing, e.mensajes);
            assertEquals("maria.lopez@example.com", ((JTextField) campo(f, "tfPara")).getText());
            assertEquals("Nota_1.pdf", ((JList<?>) campo(f, "lstAdjuntos")).getModel().getElementAt(0).toString());
            e.enSwing(((AbstractButton) campo(f, "bEnviar"))::doClick);
            String m = correo.get(60, TimeUnit.SECONDS);
            assertTrue(m.contains("RCPT TO:<maria.lopez@example.com>") && m.contains("Nota_1.pdf") && m.contains("Subject: Nota de Venta"), m);
            esperar(() -> e.mensajes.stream().anyMatch(t -> t.contains("El correo se envió a maria.lopez@example.com")));
        }
    }

    @Test
    void reimprimeLaUltimaVenta() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000035");
        List<String> venta = impresiones();
        cerrar(e, pagar("tfEfec", "20"));
        esperar(() -> !nuevas(venta).isEmpty());
        List<String> antes = impresiones();
        e.respuestas.put(JDialog.class, w -> responder(e, w, "imprimir la última venta"));
        e.enSwing(e.panel::imprimir);
        String ticket = impreso(antes, "Cambio");
        assertTrue(ticket.contains("TICKET 1") && ticket.contains("PAPAS FRITAS 45 G"), ticket);
    }

    @Test
    void salidaDeEfectivoConSuTicket() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        List<String> antes = impresiones();
        e.respuestas.put(DMovimiento.class, w -> {
            ((JComboBox<?>) componente(w, "cbMov")).setSelectedIndex(1);
            teclear(w, "tfMon", "250");
            ((JTextArea) componente(w, "taCom")).setText("PAGO A PROVEEDOR");
            ((AbstractButton) componente(w, "bAceptar")).doClick();
        });
        e.enSwing(e.panel::caja);
        esperar(() -> cuenta(e, "SELECT COUNT(m) FROM Movimiento m WHERE m.tipo = 2 AND m.total = 250.00 AND m.comentario = 'PAGO A PROVEEDOR'") == 1);
        String ticket = impreso(antes, "PAGO A PROVEEDOR");
        assertTrue(ticket.contains("250.00") && ticket.contains("DOSCIENTOS CINCUENTA PESOS"), ticket);
    }

    @Test
    void abrirElCajonQuedaRegistradoYSaleSuTicket() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        List<String> antes = impresiones();
        e.enSwing(e.panel::cajon);
        esperar(() -> cuenta(e, "SELECT COUNT(a) FROM AbrirCajon a WHERE a.caja.cajId = 1 AND a.usuario.usuId = 1") == 1);
        String ticket = impreso(antes, "Usuario");
        assertTrue(ticket.contains("\u001bp\u0000\u0019"), ticket); // ESC p: the drawer opens
        assertTrue(ticket.contains("CAJA 1") && ticket.contains("ADMINISTRADOR"), ticket);
    }

    // --- helpers ---

    /** An SMTP server taking messages until one has {@code texto}: what the client said, with that message. */
    static String buzon(ServerSocket ss, String texto) {
        while (true) {
            try (Socket s = ss.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                    PrintStream out = new PrintStream(s.getOutputStream(), true)) {
                StringBuilder sb = new StringBuilder();
                boolean datos = false;
                out.print("220 buzon\r\n");
                for (String l; (l = in.readLine()) != null; sb.append(l).append('\n')) {
                    if (datos) {
                        datos = !l.equals(".");
                        out.print(datos ? "" : "250 ok\r\n");
                    } else {
                        datos = l.startsWith("DATA");
                        out.print(datos ? "354 datos\r\n" : l.startsWith("QUIT") ? "221 adios\r\n" : "250 ok\r\n");
                    }
                }
                if (sb.indexOf(texto) >= 0) {
                    return sb.toString();
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    /** Answers an option pane: yes when its question has {@code pregunta}, no otherwise; keeps its text. */
    static void responder(EscenarioVenta e, Window w, String pregunta) {
        JOptionPane op = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
        e.mensajes.add(String.valueOf(op.getMessage()));
        op.setValue(String.valueOf(op.getMessage()).contains(pregunta) ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION);
    }

    /** Presses Enter in a dialog whose window takes it. */
    static void enter(Window w) {
        ((JDialog) w).getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke("ENTER"))
                .actionPerformed(new ActionEvent(w, 0, null));
    }

    /** Types a key in the article field and presses Enter. */
    static void clave(EscenarioVenta e, String c) throws Exception {
        e.enSwing(() -> {
            ((JTextField) campo(e.panel, "tfClave")).setText(c);
            e.panel.buscarArticulo();
        });
    }

    /** Closes the sale; the closing dialog is answered by {@code pago}. */
    static void cerrar(EscenarioVenta e, Consumer<Window> pago) throws Exception {
        e.respuestas.put(DCerrarVenta.class, pago);
        e.enSwing(e.panel::cerrar);
    }

    /** Types an amount in a payment field of the closing dialog and accepts. */
    static Consumer<Window> pagar(String campo, String importe) {
        return w -> {
            teclear(w, campo, importe);
            ((AbstractButton) componente(w, "bAceptar")).doClick();
        };
    }

    /** Types text in a named field of a window, as keys would (the last key released). */
    static void teclear(Window w, String campo, String texto) {
        JTextField tf = (JTextField) componente(w, campo);
        tf.setText(texto);
        KeyEvent ev = new KeyEvent(tf, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0');
        for (java.awt.event.KeyListener l : tf.getKeyListeners()) {
            l.keyReleased(ev);
        }
    }

    static Component componente(Container c, String nombre) {
        for (Component h : c.getComponents()) {
            if (nombre.equals(h.getName())) {
                return h;
            }
            if (h instanceof Container) {
                Component r = componente((Container) h, nombre);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    public static Object campo(Object o, String nombre) {
        try {
            Field f = o.getClass().getDeclaredField(nombre);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static void esperar(BooleanSupplier c, Object info) throws InterruptedException {
        for (int i = 0; i < 600 && !c.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(c.getAsBoolean(), "no se cumplió a tiempo " + info);
    }

    static void esperar(BooleanSupplier c) throws InterruptedException {
        for (int i = 0; i < 600 && !c.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(c.getAsBoolean(), "no se cumplió a tiempo");
    }

    static long cuenta(EscenarioVenta e, String jpql) {
        EntityManager em = e.emf.createEntityManager();
        try {
            return (Long) em.createQuery(jpql).getSingleResult();
        } finally {
            em.close();
        }
    }

    static <T> T buscar(EscenarioVenta e, Class<T> c, Object id) {
        EntityManager em = e.emf.createEntityManager();
        try {
            return em.find(c, id);
        } finally {
            em.close();
        }
    }

    static List<String> impresiones() {
        String[] n = ImpresoraArchivo.carpeta().list();
        return n == null ? List.of() : Arrays.stream(n).sorted().collect(Collectors.toList());
    }

    static List<File> nuevas(List<String> antes) {
        return impresiones().stream().filter(n -> !antes.contains(n))
                .map(n -> new File(ImpresoraArchivo.carpeta(), n)).collect(Collectors.toList());
    }

    /** Waits for a new printed file with {@code texto} (written whole) and gives its text. */
    static String impreso(List<String> antes, String texto) throws InterruptedException {
        String[] t = new String[1];
        esperar(() -> nuevas(antes).stream().map(CierreVentaTest::texto).filter(x -> x.contains(texto)).peek(x -> t[0] = x).count() > 0);
        return t[0];
    }

    static String texto(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), Charset.forName("IBM850"));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
}
