/*
 * Drives the sales panel through an EscenarioVenta to check how it takes a sale's data: document
 * and folio, client, seller, date, currency, parked sales, quotations, credit notes, wallet and
 * permissions. Each test builds its own scenario and puts in e.respuestas a handler keyed by
 * dialog class, which fills in and closes that dialog; only then does it run a panel action on the
 * Swing thread through e.enSwing. It then asserts on the panel's getters, on the messages kept in
 * e.mensajes or checked with e.dijo, and on rows read through e.emf. The handlers must be in place
 * before the action that opens their dialog. The static helpers imported from CierreVentaTest
 * (clave, cerrar, pagar, esperar, cuenta, buscar, campo, responder, enter) and the ones at the end
 * of this class do the typing, searching and SQL.
 */
package jalralio.seventas;

import static jalralio.seventas.CierreVentaTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import jalralio.secodigosbb.PCodigosBB;
import jalralio.secotizacion.DSelCotizacion;
import jalralio.secliente.DSelCliente;
import jalralio.seclientecred.DCreditos;
import jalralio.semoneda.DMonedaBanxico;
import jalralio.semoneda.DSelMoneda;
import jalralio.senotacredito.DSelNotaCredito;
import jalralio.sevendedores.DSelVendedor;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.NotaCredito;
import jalralio.smodulos.jpa.Usuario;
import jalralio.secloud.PCloud;
import jalralio.stubs.Local;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The sale's data as the panel takes it: document and folio, client, seller, date, currency and
 * exchange rate, parked sales, quotation, credit notes, wallet and the permission checks.
 */
@Timeout(120)
class DatosVentaTest {

    /**
     * Folios per document: an invoice takes the next folio and can be edited, the CBB and CFDI
     * invoices take their series plus folio, and any other document has folio 0 and cannot be
     * edited.
     */
    @Test
    void cadaDocumentoTomaSuSiguienteFolioYSoloLaFacturaLoEdita() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // No invoice has been issued yet, so the first invoice folio is 1.
        documento(e, "Factura");
        assertEquals(1, e.panel.getFolio());
        e.respuestas.put(DFolio.class, w -> {
            DFolio d = (DFolio) w;
            // The folio 0 attempt must leave the message checked at the end, and the 50 after it
            // is the one that sticks.
            d.setFolio(0L);
            d.cambiar(); // refused, the dialog stays
            d.setFolio(50L);
            d.cambiar();
        });
        e.enSwing(e.panel::folio);
        assertEquals(50, e.panel.getFolio());
        documento(e, "Factura CBB");
        assertEquals("B1", e.panel.getSerie() + e.panel.getFolio());
        // Without an invoicing user, choosing a CFDI invoice is refused, as the next test shows;
        // with one, it gets series A.
        sql(e, "UPDATE EMPRESA SET USUARIO = 'ESPERANZA'"); // the test's own invoicing account
        documento(e, "Factura CFDI");
        assertEquals("A1", e.panel.getSerie() + e.panel.getFolio());
        documento(e, "Nota de Venta");
        assertEquals("Nota de Venta", e.panel.getDocumento());
        // A sales note carries no folio, so asking to edit it brings up both refusals asserted
        // below.
        assertEquals(0, e.panel.getFolio());
        e.enSwing(e.panel::folio);
        assertTrue(e.dijo("El folio debe ser un número mayor a 0"));
        assertTrue(e.dijo("Para editar un folio el documento debe ser una factura"));
    }

    /**
     * Each refusal leaves the document on Ticket and adds one message, so e.mensajes holds them in
     * the order the three attempts were made.
     */
    @Test
    void facturasCbbYCfdiSeNieganSinSusRequisitos() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // Moves the CBB codes' validity to yesterday, then reloads PCodigosBB from the same
        // factory so the panel sees the expired date.
        sql(e, "UPDATE CODIGOCBB SET VIGENCIA = DATEADD('DAY', -1, CURRENT_DATE)");
        PCodigosBB.cargar(e.emf);
        documento(e, "Factura CBB");
        // This first CFDI attempt fails for lack of an invoicing account, which gives the second
        // message.
        documento(e, "Factura CFDI");
        sql(e, "UPDATE EMPRESA SET USUARIO = 'ESPERANZA'");
        // With the account set but no digital seal selected, the third attempt fails on the seal
        // files.
        sql(e, "UPDATE SELLODIGITAL SET SELECCIONADO = FALSE");
        documento(e, "Factura CFDI");
        assertEquals("Ticket", e.panel.getDocumento());
        assertTrue(e.mensajes.get(0).startsWith("La vigencia para usar los folios"), e.mensajes.toString());
        assertTrue(e.mensajes.get(1).startsWith("Debes tener una cuenta"));
        assertTrue(e.mensajes.get(2).startsWith("Debes agregar al sistema los archivos correspondientes al sello"));
    }

    /**
     * A client is looked up by number, by key and by a text search, each through the client
     * dialog.
     */
    @Test
    void clientePorNumeroClaveYBusqueda() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        List<Integer> hallados = new ArrayList<>();
        e.respuestas.put(DSelCliente.class, w -> teclear(w, "lohm"));
        e.respuestas.put(DCliente.class, w -> {
            DCliente d = (DCliente) w;
            // "2" finds client 2 and "PG" finds client 1. "C9999" finds nothing, so getCliente
            // still gives client 1, which is why the list ends as 2, 1, 1.
            for (String t : new String[]{"2", "PG", "C9999"}) {
                d.setCliIdClave(t);
                d.buscarClienteId();
                hallados.add(d.getCliente().getCliId());
            }
            // Opens the search dialog, whose handler types "lohm" and presses Enter. The client it
            // picks is the one aceptar hands to the panel.
            d.buscarCliente();
            d.aceptar();
        });
        e.enSwing(e.panel::cliente);
        assertEquals(List.of(2, 1, 1), hallados);
        assertEquals("MARÍA LÓPEZ HERNÁNDEZ", e.panel.getCliente().getNombre());
        assertTrue(e.dijo("El cliente con con el número/clave C9999 no existe"));
    }

    @Test
    void huellaIdentificaYVerificaAlCliente() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        DCliente[] d = new DCliente[1];
        e.enSwing(() -> {
            // The dialog is built by hand and opened non-modal, so enSwing returns while it is
            // still open and the test can lay fingerprints afterwards.
            d[0] = new DCliente(e.panel.getMainFrame(), false, e.panel, e.emf);
            d[0].abrir(e.panel.getCliente(), false, 2);
        });
        // A finger that matches no client only gives a message; the dialog keeps waiting, so the
        // next print can be polled for.
        huella("OTRO DEDO");
        esperar(() -> e.dijo("La huella digital no se reconoce"));
        huella("HUELLA C0002");
        esperar(() -> d[0].getCliente() != null && d[0].getCliente().getCliId() == 2);
        e.enSwing(d[0]::aceptar);
        assertEquals(2, e.panel.getCliente().getCliId());
        ClienteController cc = new ClienteController();
        cc.setEntityManagerFactory(e.emf);
        e.respuestas.put(DVerificarHuellaCliente.class, w -> huella("HUELLA C0002"));
        Boolean[] r = new Boolean[2];
        // The same print is checked against client 2 and then client 1: it verifies only the
        // client it belongs to.
        e.enSwing(() -> r[0] = DVerificarHuellaCliente.verificar(e.panel.getMainFrame(), true, cc.find(2), cc));
        e.enSwing(() -> r[1] = DVerificarHuellaCliente.verificar(e.panel.getMainFrame(), true, cc.find(1), cc));
        assertArrayEquals(new Boolean[]{true, false}, r);
    }

    @Test
    void editarClienteYAbonarASuCredito() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // This handler is for the client-editing dialog of the secliente package, not the panel's
        // DCliente. It renames the first text field and confirms with Enter.
        e.respuestas.put(jalralio.secliente.DCliente.class, w -> {
            todos(w, JTextField.class).get(0).setText("MARÍA LÓPEZ DE RUIZ");
            enter(w);
        });
        e.respuestas.put(DCreditos.class, w -> {
            JTextField abono = todos(w, JTextField.class).get(0);
            // The client owes 500.00, so 600 is refused with the message asserted at the end. The
            // 200 that follows is accepted, leaving 300.00.
            abono.setText("600"); // more than the 500.00 owed
            abono.postActionEvent();
            abono.setText("200");
            abono.postActionEvent();
            w.setVisible(false);
        });
        e.respuestas.put(DCliente.class, w -> {
            DCliente d = (DCliente) w;
            // This first edit runs while the general-public client is selected, so it is refused;
            // only after client 2 is found does the edit open the editing dialog.
            d.editarCliente();
            d.setCliIdClave("2");
            d.buscarClienteId();
            d.editarCliente();
            d.saldo();
            d.aceptar();
        });
        e.enSwing(e.panel::cliente);
        assertEquals("MARÍA LÓPEZ DE RUIZ", e.panel.getCliente().getNombre());
        assertEquals("MARÍA LÓPEZ DE RUIZ", buscar(e, Cliente.class, 2).getNombre());
        ClienteController cc = new ClienteController();
        cc.setEntityManagerFactory(e.emf);
        assertEquals(new BigDecimal("300.00"), cc.getClienteDeuda(cc.find(2)));
        assertTrue(e.dijo("No puedes editar cliente (público en general) desde aquí"));
        assertTrue(e.dijo("El abono debe ser mayor a cero y no mayor al saldo"));
    }

    @Test
    void vendedorSeEligeYSeQuita() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // The seller search dialog is answered by typing "garc" and pressing Enter.
        e.respuestas.put(DSelVendedor.class, w -> teclear(w, "garc"));
        e.enSwing(e.panel::vendedor);
        assertEquals("ANA GARCÍA", e.panel.getVendedor().getNombre());
        e.enSwing(e.panel::removerVendedor);
        assertNull(e.panel.getVendedor());
    }

    @Test
    void fechaElegidaQuedaEnLaVentaSalvoEnFacturaCfdi() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // A CFDI invoice refuses any date change before the date dialog opens, so DFecha needs no
        // handler yet.
        e.enSwing(() -> e.panel.setDocumento("Factura CFDI"));
        e.enSwing(e.panel::fecha);
        assertTrue(e.dijo("La fecha de una factura cfdi no puede ser cambiada"));
        e.enSwing(() -> e.panel.setDocumento("Ticket"));
        // GregorianCalendar months count from zero, so the assertion below compares against
        // Calendar.NOVEMBER rather than 11.
        Date dia = new GregorianCalendar(2026, Calendar.NOVEMBER, 3).getTime();
        e.respuestas.put(DFecha.class, w -> {
            todos(w, JXDatePicker.class).get(0).setDate(dia);
            ((DFecha) w).aceptar();
        });
        e.enSwing(e.panel::fecha);
        clave(e, "7501000000028");
        cerrar(e, pagar("tfEfec", "20"));
        // The sale is saved after the dialog closes, so the test polls until its row appears; the
        // first sale has id 1.
        esperar(() -> cuenta(e, "SELECT COUNT(v) FROM Venta v") == 1);
        Calendar c = Calendar.getInstance();
        c.setTime(buscar(e, jalralio.smodulos.jpa.Venta.class, 1L).getFecha());
        assertEquals(List.of(2026, Calendar.NOVEMBER, 3), List.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)));
    }

    @Test
    void monedaYTipoDeCambioRecalculanLaVenta() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // A single soap at 20.00 in pesos, so every later total is that amount converted.
        clave(e, "7501000000028"); // 20.00
        e.enSwing(e.panel::tipoCambio);
        // The local currency's exchange rate is fixed; the message shows its name and
        // abbreviation.
        assertTrue(e.dijo("No se puede modificar el tipo de cambio para: PESO MEXICANO (MXN)"));
        e.respuestas.put(DSelMoneda.class, w -> accion(w, "seleccionar", "USD"));
        e.enSwing(e.panel::cambiarMon);
        assertEquals("USD", e.panel.getMonedaVen().getAbr());
        // Switching to dollars converts the 20.00 peso total at the stored dollar rate.
        assertEquals(new BigDecimal("1.14"), e.panel.getMonTotal());
        e.respuestas.put(DMoneda.class, w -> {
            ((DMoneda) w).setTipoCambio(new BigDecimal("20"));
            ((DMoneda) w).cambiar();
        });
        e.enSwing(e.panel::tipoCambio);
        // At the new rate of 20, the 20.00 peso total becomes 20.00 / 20 = 1.00, and the rate is
        // saved with four decimals.
        assertEquals(new BigDecimal("1.00"), e.panel.getMonTotal());
        assertEquals(new BigDecimal("20.0000"), buscar(e, Moneda.class, 2).getTipoCambio());
    }

    @Test
    void tiposDeCambioDelBancoDeMexico() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        Properties p = new Properties();
        p.setProperty("USD", "18.2500");
        p.setProperty("JPY", "0.1200"); // no such currency here
        // These rates are written to banxico.properties before the dialog reads them. Only
        // currencies the database knows can take a rate.
        Local.guardar("banxico.properties", p);
        e.enSwing(() -> e.panel.setMoneda(buscar(e, Moneda.class, 2)));
        // "aplicar" runs with no row named, so it acts on the dialog table's current selection.
        e.respuestas.put(DMonedaBanxico.class, w -> accion(w, "aplicar", null));
        e.enSwing(((JButton) campo(e.panel, "bMon"))::doClick);
        // Polls instead of asserting at once, and compares with compareTo, so a rate stored as
        // 18.2500 still equals 18.25.
        esperar(() -> e.panel.getMonedaVen() != null && e.panel.getMonedaVen().getTipoCambio().compareTo(new BigDecimal("18.25")) == 0);
        assertEquals(new BigDecimal("18.2500"), buscar(e, Moneda.class, 2).getTipoCambio());
    }

    @Test
    void ventasEnEsperaSeGuardanYSeRecuperan() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // One button per parked sale appears in this toolbar; its count is checked at the end.
        JToolBar botones = (JToolBar) campo(e.panel, "tbVentaEspera");
        clave(e, "7501000000028"); // sale A, 20.00
        e.enSwing(e.panel::espera);
        assertTrue(e.panel.getListaDetalle().isEmpty());
        clave(e, "2*7501000000011"); // sale B, 30.00
        // The button swaps sales: the current sale B is parked and the parked sale A comes back
        // into the panel.
        e.enSwing(() -> ((JButton) botones.getComponent(0)).doClick()); // B waits, A is back
        assertEquals(new BigDecimal("20.00"), e.panel.getTotal());
        e.respuestas.put(DVentaEspera.class, w -> ((DVentaEspera) w).seleccionar());
        // The recovery dialog selects its first row, which is B, so A goes back to waiting and one
        // button is left.
        e.enSwing(e.panel::recuperar); // A waits, B (the first row) is back
        assertEquals(new BigDecimal("30.00"), e.panel.getTotal());
        assertEquals(1, botones.getComponentCount());
        assertEquals(new BigDecimal("20.00"), e.panel.getListaVentaEspera().get(0).getTotal());
    }

    @Test
    void cotizacionSeVuelveVenta() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // Any option pane in this test is answered yes, including the one that comes up while
        // turning the quotation into the sale.
        e.respuestas.put(JDialog.class, w -> todos(w, JOptionPane.class).get(0).setValue(JOptionPane.YES_OPTION));
        // Quotation 1 brings two lines worth 150.00, plus its client and its seller.
        e.respuestas.put(DSelCotizacion.class, w -> teclear(w, "1"));
        e.enSwing(e.panel::cotizacion);
        assertEquals(List.of("JABÓN DE TOCADOR 150 G", "REFRESCO DE COLA 600 ML"),
                e.panel.getListaDetalle().stream().map(dv -> dv.getDescripcion()).collect(Collectors.toList()));
        assertEquals(new BigDecimal("150.00"), e.panel.getTotal());
        assertEquals(2, e.panel.getCliente().getCliId());
        assertEquals("JUAN PÉREZ", e.panel.getVendedor().getNombre());
    }

    @Test
    void cotizacionConUnArticuloRapidoQueYaEstaEnLaVenta() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // Answers yes only to a question about the client; any other option pane is answered no.
        e.respuestas.put(JDialog.class, w -> responder(e, w, "cliente"));
        e.respuestas.put(DSelCotizacion.class, w -> teclear(w, "1"));
        clave(e, "7501000000028");
        // The soap is now a quick article (deleted, key ARTRAP1): its line stays and it is reported.
        ArticulosVentaTest.actualizar(e, "UPDATE Articulo a SET a.status = -1, a.clave = 'ARTRAP1' WHERE a.artId = 2");
        e.enSwing(e.panel::cotizacion);
        assertEquals(List.of("JABÓN DE TOCADOR 150 G", "REFRESCO DE COLA 600 ML"),
                e.panel.getListaDetalle().stream().map(dv -> dv.getDescripcion()).collect(Collectors.toList()));
        assertEquals(2, e.panel.getCliente().getCliId());
        assertTrue(e.dijo("[ARTRAP1]"), e.mensajes::toString);
    }

    @Test
    void notaDeCreditoDescuentaUnaVezYFijaElCliente() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // With the general-public client, no credit note exists to apply.
        e.enSwing(e.panel::notaCredito);
        assertTrue(e.dijo("no tiene notas de crédito por aplicar"));
        e.enSwing(() -> e.panel.setCliente(buscar(e, Cliente.class, 2)));
        clave(e, "3*7501000000028"); // 60.00
        e.respuestas.put(DSelNotaCredito.class, w -> accion(w, "aplicar", null));
        e.enSwing(e.panel::notaCredito);
        // The second apply adds no second discount line, so the sale still has two lines: 60.00 -
        // 20.00 = 40.00.
        e.enSwing(e.panel::notaCredito);
        assertEquals(2, e.panel.getListaDetalle().size());
        assertEquals("DESCUENTO NOTA DE CRÉDITO FOLIO 1", e.panel.getListaDetalle().get(1).getDescripcion());
        assertEquals(new BigDecimal("40.00"), e.panel.getTotal());
        e.enSwing(e.panel::cliente);
        assertTrue(e.dijo("No puedes cambiar de cliente cuando tienes una Nota de Crédito por aplicar"));
        cerrar(e, pagar("tfEfec", "40"));
        // The note is marked applied only once the sale is closed; the test polls because the save
        // can finish after cerrar returns.
        esperar(() -> buscar(e, NotaCredito.class, 1).getDevAplicada());
    }

    @Test
    void monederoDescuentaYAlCerrarSeGastaSuSaldo() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        JButton b = (JButton) campo(e.panel, "bMonedero");
        // No client with a wallet is selected yet, so the button only gives a message.
        e.enSwing(b::doClick);
        assertTrue(e.dijo("El cliente no tiene monedero electrónico"));
        Cliente maria = buscar(e, Cliente.class, 2);
        e.enSwing(() -> e.panel.setCliente(maria));
        clave(e, "3*7501000000028"); // 60.00
        e.respuestas.put(DMonedero.class, w -> {
            JTextField tf = todos(w, JTextField.class).get(0);
            // 150.01 is one cent over the balance and is refused. The 50 that follows brings 60.00
            // down to 10.00.
            tf.setText("150.01");
            tf.postActionEvent();
            tf.setText("50");
            tf.postActionEvent();
        });
        e.enSwing(b::doClick);
        // A second wallet discount on the same sale is refused.
        e.enSwing(b::doClick);
        assertEquals(new BigDecimal("10.00"), e.panel.getTotal());
        assertTrue(e.dijo("El monto debe ser mayor a 0 y no mayor al saldo"));
        assertTrue(e.dijo("Ya tienes agregado un descuento de tipo monedero"));
        cerrar(e, pagar("tfEfec", "10"));
        esperar(() -> e.panel.getListaDetalle().isEmpty());
        // 150.00 - 50.00 spent + 0.20 earned (2 % of the 10.00 paid)
        assertEquals(new BigDecimal("100.20"), PCloud.saldoMonedero(maria));
    }

    @Test
    void cajeroPideAutorizacionParaLoQueNoPuede() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // The current user lives in static state. The admin is kept so the finally block can
        // restore it for the tests that follow.
        Usuario admin = HistorialAuxiliar.getUsuario();
        clave(e, "7501000000028");
        try {
            e.enSwing(() -> HistorialAuxiliar.setUsuario(buscar(e, Usuario.class, 2)));
            // Switching to user 2 makes that user the sale's seller.
            assertEquals("ANA GARCÍA", e.panel.getVendedor().getNombre());
            JTable t = (JTable) campo(e.panel, "tVenta");
            e.enSwing(() -> t.setRowSelectionInterval(0, 0));
            e.enSwing(e.panel::remover); // the authorisation is closed: nothing is removed
            assertEquals(1, e.panel.getListaDetalle().size());
            // The authorisation dialog is answered with the admin's user name and password, so the
            // removal now goes ahead.
            e.respuestas.put(DUsuAutenticar.class, w -> {
                todos(w, JTextField.class).get(0).setText("admin");
                todos(w, JTextField.class).get(1).setText("admin");
                enter(w);
            });
            e.enSwing(e.panel::remover);
            assertTrue(e.panel.getListaDetalle().isEmpty());
            // Removing the seller asks for no authorisation: it is refused with a message and the
            // seller stays.
            e.enSwing(e.panel::removerVendedor);
            assertEquals("ANA GARCÍA", e.panel.getVendedor().getNombre());
            assertTrue(e.dijo("No tienes permiso de modificar el vendedor"));
        } finally {
            e.enSwing(() -> HistorialAuxiliar.setUsuario(admin));
        }
    }

    // --- helpers ---

    /** Chooses a document in the panel's document dialog, as its buttons do. */
    static void documento(EscenarioVenta e, String doc) throws Exception {
        // The handler sets the document and selects it as the dialog's buttons would; a refused
        // document leaves the panel on its previous one.
        e.respuestas.put(DDocumento.class, w -> {
            DDocumento d = (DDocumento) w;
            d.setDocumento(doc);
            d.seleccionar();
            // If selecting left the dialog showing, it is disposed so it does not stay open after
            // the panel's call.
            if (d.isVisible()) {
                d.dispose();
            }
        });
        e.enSwing(e.panel::documento);
    }

    /** Types in a search dialog's field and presses Enter there. */
    static void teclear(Window w, String texto) {
        JTextField tf = todos(w, JTextField.class).get(0);
        tf.setText(texto);
        // Unlike CierreVentaTest.teclear, which sends a released '0' key, this sends a pressed
        // Enter. The listeners are called directly, so the search runs right away on the calling
        // thread.
        KeyEvent ev = new KeyEvent(tf, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n');
        for (KeyListener l : tf.getKeyListeners()) {
            l.keyPressed(ev);
        }
    }

    /** Puts a finger on the stand-in reader. */
    static void huella(String dedo) {
        try {
            // Each call overwrites the same file with the finger's name in UTF-8; whatever reads
            // it sees only the latest finger.
            Files.write(Local.archivo("huella.dat").toPath(), dedo.getBytes("UTF-8"));
        } catch (java.io.IOException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Runs a table's key action in a dialog, on the row holding {@code fila} (or the rows marked). */
    static void accion(Window w, String accion, String fila) {
        JTable t = todos(w, JTable.class).get(0);
        // With a null row the loop is skipped and the table keeps its selection. Each cell that
        // matches selects its row, so the last matching row wins.
        for (int r = 0; fila != null && r < t.getRowCount(); r++) {
            for (int c = 0; c < t.getColumnCount(); c++) {
                if (fila.equals(String.valueOf(t.getValueAt(r, c)))) {
                    t.setRowSelectionInterval(r, r);
                }
            }
        }
        // The action is looked up by name in the table's action map and run directly with the
        // table as the event's source.
        t.getActionMap().get(accion).actionPerformed(new java.awt.event.ActionEvent(t, 0, accion));
    }

    static <T> List<T> todos(Container c, Class<T> tipo) {
        List<T> l = new ArrayList<>();
        for (Component h : c.getComponents()) {
            // Searches depth first in component order. A matching component is added but not
            // searched inside, so components nested in a match are skipped.
            if (tipo.isInstance(h)) {
                l.add(tipo.cast(h));
            } else if (h instanceof Container) {
                l.addAll(todos((Container) h, tipo));
            }
        }
        return l;
    }

    static void sql(EscenarioVenta e, String sql) {
        EntityManager em = e.emf.createEntityManager();
        try {
            // Runs native SQL in its own transaction and commits it, so the change is visible to
            // every later EntityManager. If the update fails, nothing is committed and the manager
            // is still closed.
            em.getTransaction().begin();
            em.createNativeQuery(sql).executeUpdate();
            em.getTransaction().commit();
        } finally {
            em.close();
        }
    }
}
