/*
 * Drives the sales panel through a fresh EscenarioVenta in each test: keys are typed with clave,
 * panel actions run through e.enSwing, and results are read from the detail lines, the totals and
 * the messages the panel recorded. Dialogs the panel opens are answered by handlers put into
 * e.respuestas under the dialog's class before the action that opens them. Some tests change the
 * database directly with actualizar to mimic sales from elsewhere, then check the lots again. The
 * helpers at the end read a line and its lots, run JPQL updates, press keys and select rows.
 */
package jalralio.seventas;

import static org.junit.jupiter.api.Assertions.*;
import static jalralio.seventas.CierreVentaTest.campo;
import static jalralio.seventas.CierreVentaTest.clave;
import static jalralio.seventas.CierreVentaTest.enter;

import jalralio.searticulo.DArticuloRap;
import jalralio.searticulo.DSelArticulo;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.selote.DLoteManual;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVLote;
import jalralio.stubs.Local;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.persistence.EntityManager;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.jdesktop.swingx.JXDatePicker;
import org.junit.jupiter.api.Test;

/** The article and line actions of the sales panel. */
class ArticulosVentaTest {

    @Test
    void agregarPorClaveCantidadImporteYLote() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000028");
        // The n* prefix adds to the existing soap line: 1 + 3 gives the quantity 4 checked below,
        // 80.00 at 20.00 each.
        clave(e, "3*7501000000028");
        // Asking for 2.5 of the soap is refused with the granel message and adds nothing.
        clave(e, "2.5*7501000000028");
        // An amount before the slash buys that much: 60.00 of the cheese 00101 is the 0.5 checked
        // below, so the cheese costs 120.00 per unit.
        clave(e, "60/00101");
        // A number before the two dots picks that lot id; lot 9 does not exist, so it only
        // produces the not-found message and adds no line.
        clave(e, "2..7501000000042");
        clave(e, "9..7501000000042");
        List<DetalleV> l = e.panel.getListaDetalle();
        assertEquals(3, l.size());
        assertEquals(0, new BigDecimal("4").compareTo(l.get(0).getCantidad()));
        assertEquals(new BigDecimal("80.00"), l.get(0).getImporteCon());
        assertEquals(0, new BigDecimal("0.5").compareTo(l.get(1).getCantidad()));
        assertEquals(new BigDecimal("60.00"), l.get(1).getImporteCon());
        assertEquals(1, l.get(2).getDetalleVLoteList().size());
        assertEquals(2, (int) l.get(2).getDetalleVLoteList().get(0).getLote().getLotId());
        // 163.00 is 80.00 of soap, 60.00 of cheese and 23.00 for the one unit from lot 2.
        assertEquals(new BigDecimal("163.00"), e.panel.getTotal());
        assertTrue(e.dijo("Este artículo no se puede vender a granel") && e.dijo("Lote no encontrado"), e.mensajes::toString);
        clave(e, "2..2*7501000000042"); // a lot and a quantity: both count
        // Lot 2 now holds 3: the unit from before plus the 2 asked for.
        assertEquals(Map.of(2, "3"), lotes(linea(e, 2)));
    }

    @Test
    void etiquetasDeBasculaConPesoYConImporte() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // Weight label: prefix 20, key 00101, then 01250 grams and a check digit, so 1.25 of the
        // cheese at 120.00 is 150.00.
        clave(e, "2000101012504");
        assertEquals(0, new BigDecimal("1.25").compareTo(linea(e, 0).getCantidad()));
        assertEquals(new BigDecimal("150.00"), linea(e, 0).getImporteCon());
        // Amount label: prefix 21, key 00101, then 01500 cents; 15.00 at 120.00 adds 0.125, giving
        // 1.375 on the same line and a total of 165.00.
        clave(e, "2100101015000");
        assertEquals(0, new BigDecimal("1.375").compareTo(linea(e, 0).getCantidad()));
        assertEquals(new BigDecimal("165.00"), e.panel.getTotal());
    }

    @Test
    void busquedaYArticulosVinculados() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // The search window opens on an unknown key; Enter hands its first match to the panel.
        e.respuestas.put(DSelArticulo.class, w -> teclear((JTextField) campo(w, "tfBuscar"), KeyEvent.VK_ENTER));
        clave(e, "cola");
        assertEquals("7501000000011", linea(e, 0).getClave());
        // Right click on the line, then "related tags": the package with refrescos is offered.
        e.enSwing(() -> {
            JTable t = (JTable) campo(e.panel, "tVenta");
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON3));
            e.panel.mostrarVinculados(1);
        });
        // The linked package is added as a second line.
        assertEquals("PAQ001", linea(e, 1).getClave());
    }

    @Test
    void articuloRapidoSeGuardaYSeAgrega() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // Each time the quick-article window opens, it is filled with the same description, a
        // price of 116 and the first tax, then accepted.
        e.respuestas.put(DArticuloRap.class, w -> {
            ((JTextField) campo(w, "tfDesc")).setText("CARGADOR USB");
            ((JTextField) campo(w, "tfPrecio")).setText("116");
            ((List<JCheckBox>) campo(w, "cbImpuestos")).get(0).setSelected(true);
            enter(w);
        });
        e.enSwing(e.panel::arapido);
        // Two calls create two articles, numbered 1 and 2 in their keys.
        e.enSwing(e.panel::arapido);
        assertEquals(List.of("ARTRAP1", "ARTRAP2"), List.of(linea(e, 0).getClave(), linea(e, 1).getClave()));
        assertEquals(new BigDecimal("116.00"), linea(e, 0).getImporteCon());
        // The 200.00 subtotal is twice 116.00 / 1.16, the price without the checked tax.
        assertEquals(new BigDecimal("200.00"), e.panel.getSubtotal());
        EntityManager em = e.emf.createEntityManager();
        Articulo a = em.createQuery("SELECT a FROM Articulo a WHERE a.clave = 'ARTRAP1'", Articulo.class).getSingleResult();
        // The stored article is expected to have status -1 and the one checked tax.
        assertEquals(-1, (int) a.getStatus());
        assertEquals(1, a.getImpuestoList().size());
        em.close();
    }

    @Test
    void checadorMuestraLosCuatroPreciosYLaExistencia() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000011");
        e.enSwing(() -> {
            seleccionar(e, 0);
            e.panel.checador();
        });
        // Each value is searched with a leading space so that it cannot match inside a longer
        // number, for example 15.00 inside 115.00.
        String t = e.mensajes.get(0);
        assertTrue(t.contains("REFRESCO DE COLA 600 ML"), t);
        // The cola's four prices and its stock of 100.
        for (String v : new String[]{"15.00", "14.50", "14.00", "13.50", "100"}) {
            assertTrue(t.contains(" " + v), t);
        }
    }

    @Test
    void cantidadDeUnRenglonConMayoreo() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000011");
        // Each pair is a quantity and the unit price expected for it: 6, 12 and 24 reach the
        // wholesale prices, and 1 returns to the base 15.00.
        String[][] casos = {{"6", "14.50"}, {"12", "14.00"}, {"24", "13.50"}, {"1", "15.00"}};
        for (String[] c : casos) {
            e.enSwing(() -> e.panel.cambiarCantidad(0, new BigDecimal(c[0])));
            assertEquals(new BigDecimal(c[1]), linea(e, 0).getPrecioCon(), c[0]);
        }
        e.enSwing(() -> e.panel.cambiarCantidad(0, new BigDecimal("12")));
        // 12 at 14.00 is 168.00, and the 12.00 discount is 12 × (15.00 − 14.00).
        assertEquals(new BigDecimal("168.00"), e.panel.getTotal());
        assertEquals(new BigDecimal("12.00"), e.panel.getDescuento());
    }

    @Test
    void cantidadParaTodosLosRenglones() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000028");
        clave(e, "00101");
        e.respuestas.put(DCantidadGeneral.class, w -> {
            JTextField tf = (JTextField) campo(w, "tfCant");
            tf.setText("2.5");
            tf.postActionEvent();
        });
        e.respuestas.put(DConfirmarCambioCantidad.class, CierreVentaTest::enter);
        e.enSwing(e.panel::cantidad);
        // The soap is not sold by weight and keeps its quantity; the cheese takes 2.5.
        assertEquals(0, BigDecimal.ONE.compareTo(linea(e, 0).getCantidad()));
        assertEquals(0, new BigDecimal("2.5").compareTo(linea(e, 1).getCantidad()));
        // The 320.00 total is 20.00 of soap plus 2.5 × 120.00; the 317.24 subtotal takes tax only
        // off the soap, 20.00 / 1.16 = 17.24, and keeps the 300.00.
        assertEquals(new BigDecimal("320.00"), e.panel.getTotal());
        assertEquals(new BigDecimal("317.24"), e.panel.getSubtotal());
    }

    @Test
    void importeDelRenglon() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000011");
        e.enSwing(() -> e.panel.cambiarImporte(0, new BigDecimal("45.00")));
        // 45.00 at 15.00 each is 3 units.
        assertEquals(0, new BigDecimal("3").compareTo(linea(e, 0).getCantidad()));
        assertEquals(new BigDecimal("45.00"), e.panel.getTotal());
        e.enSwing(() -> e.panel.cambiarImporte(0, new BigDecimal("50.00")));
        // 50.00 would need 3.33 units, which the cola does not allow, so the total stays 45.00.
        assertTrue(e.dijo("Este artículo no se puede vender a granel"), e.mensajes::toString);
        assertEquals(new BigDecimal("45.00"), e.panel.getTotal());
    }

    @Test
    void numeroDePrecioDeUnRenglonDeTodosYDelCliente() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000011");
        clave(e, "7501000000028");
        e.enSwing(() -> {
            e.panel.getListaArticulosAux().get(0).setPrecio(3);
            e.panel.cambiarNumeroPrecio(0);
        });
        assertEquals(new BigDecimal("14.00"), linea(e, 0).getPrecioCon());
        assertEquals(new BigDecimal("1.00"), e.panel.getDescuento());
        e.enSwing(() -> e.panel.numeroPrecioGeneral(4));
        assertEquals(new BigDecimal("13.50"), linea(e, 0).getPrecioCon());
        // Price 4 for all lines puts the cola at 13.50; 33.50 is that plus the soap's 20.00.
        assertEquals(new BigDecimal("33.50"), e.panel.getTotal());
        // Client 2 has price list 2: the panel offers it and Enter applies it to the sale.
        e.respuestas.put(DPrecioCliente.class, CierreVentaTest::enter);
        EntityManager em = e.emf.createEntityManager();
        Cliente c = em.find(Cliente.class, 2);
        em.close();
        e.enSwing(() -> e.panel.setCliente(c));
        assertEquals(new BigDecimal("14.50"), linea(e, 0).getPrecioCon());
        // Client 2's list sets the cola to 14.50, so 14.50 + 20.00 = 34.50.
        assertEquals(new BigDecimal("34.50"), e.panel.getTotal());
    }

    @Test
    void editarDescripcionYPrecio() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "3*7501000000028");
        e.enSwing(() -> {
            e.panel.editarDescripcion(0, "JABÓN NEUTRO");
            e.panel.editarPrecio(0, new BigDecimal("18.00"));
        });
        assertEquals("JABÓN NEUTRO", linea(e, 0).getDescripcion());
        assertEquals(new BigDecimal("54.00"), e.panel.getTotal());
        // 3 at 18.00 is 54.00, a 6.00 discount from 3 × 20.00; the 46.56 subtotal equals 3 ×
        // 15.52, where 15.52 is 18.00 / 1.16 rounded, not 54.00 / 1.16 = 46.55.
        assertEquals(new BigDecimal("6.00"), e.panel.getDescuento());
        assertEquals(new BigDecimal("46.56"), e.panel.getSubtotal());
    }

    @Test
    void descuentoDeRenglonYGeneral() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000011");
        clave(e, "7501000000028");
        e.enSwing(() -> e.panel.editarDescuento(1, BigDecimal.TEN));
        // Ten percent off the soap's 20.00 is 18.00, and the 33.00 total is 15.00 + 18.00.
        assertEquals(new BigDecimal("18.00"), linea(e, 1).getPrecioCon());
        assertEquals(new BigDecimal("33.00"), e.panel.getTotal());
        e.enSwing(() -> e.panel.aplicarDescuentoGeneral(new BigDecimal("50")));
        // The general discount works from 35.00, the sum at base prices, not from the 33.00 after
        // the line discount; a zero general discount brings back 35.00, dropping the line discount
        // too.
        assertEquals(new BigDecimal("17.50"), e.panel.getTotal());
        assertEquals(new BigDecimal("17.50"), e.panel.getDescuento());
        e.enSwing(() -> e.panel.aplicarDescuentoGeneral(BigDecimal.ZERO));
        assertEquals(new BigDecimal("35.00"), e.panel.getTotal());
    }

    @Test
    void cambiarElTotalReparteLaDiferencia() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000011");
        clave(e, "7501000000028");
        e.enSwing(() -> e.panel.cambiarTotal(new BigDecimal("31.00")));
        assertEquals(new BigDecimal("31.00"), e.panel.getTotal());
        // Lowering 35.00 to 31.00 spreads a 4.00 discount over the lines without any message.
        assertEquals(new BigDecimal("4.00"), e.panel.getDescuento());
        assertTrue(e.mensajes.isEmpty(), e.mensajes::toString);
    }

    @Test
    void impuestosDelRenglon() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000028");
        // The tax window lists IVA checked; unchecking it leaves the line at its price without taxes.
        e.respuestas.put(DArticuloImp.class, w -> {
            ((JTable) campo(w, "tImp")).setValueAt(false, 0, 0);
            ((DArticuloImp) w).aceptar();
        });
        e.enSwing(() -> {
            seleccionar(e, 0);
            e.panel.editarImpuestos();
        });
        assertTrue(linea(e, 0).getArticulo().getImpuestoList().isEmpty());
        assertTrue(linea(e, 0).getSinGravar());
        // Without IVA the soap is 20.00 / 1.16 = 17.24, and the total and the subtotal both match
        // it.
        assertEquals(new BigDecimal("17.24"), e.panel.getTotal());
        assertEquals(new BigDecimal("17.24"), e.panel.getSubtotal());
    }

    @Test
    void caracteristicasYDatosAduaneros() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000028");
        e.respuestas.put(DCaracteristicas.class, w -> {
            ((JTextArea) campo(w, "taCar")).setText("AROMA LAVANDA");
            ((DCaracteristicas) w).aceptar();
        });
        e.respuestas.put(DInformacionAduanera.class, w -> {
            ((JTextField) campo(w, "tfNum")).setText("24 47 3807 4000123");
            ((JTextField) campo(w, "tfAdu")).setText("MANZANILLO");
            ((JXDatePicker) campo(w, "dpFecha")).setDate(new Date());
            ((DInformacionAduanera) w).aceptar();
        });
        // Characteristics and customs data are edited through their windows and stored on the line
        // itself.
        e.enSwing(() -> e.panel.editarCarac(linea(e, 0)));
        e.enSwing(() -> e.panel.informacionAduanera(linea(e, 0), 0));
        assertEquals("AROMA LAVANDA", linea(e, 0).getCaracteristicas());
        assertEquals("24 47 3807 4000123", linea(e, 0).getNumeroDocAduanero());
        assertEquals("MANZANILLO", linea(e, 0).getNombreAduana());
        assertNotNull(linea(e, 0).getFechaDocAduanero());
    }

    @Test
    void paqueteMuestraSusArticulosYLotes() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "2*PAQ001");
        List<String> filas = new java.util.ArrayList<>();
        // The package window's rows are read from columns 0, 3 and 4 (key, quantity and lot), then
        // the window is closed.
        e.respuestas.put(DMosPaquete.class, w -> {
            javax.swing.table.TableModel m = ((JTable) campo(w, "tPaq")).getModel();
            for (int r = 0; r < m.getRowCount(); r++) {
                filas.add(m.getValueAt(r, 0) + " " + m.getValueAt(r, 3) + " " + m.getValueAt(r, 4));
            }
            w.dispose();
        });
        e.enSwing(() -> {
            JTable t = (JTable) campo(e.panel, "tVenta");
            // A left click inside the cell of column P on row 0 opens the package window.
            java.awt.Rectangle r = t.getCellRect(0, t.getColumnModel().getColumnIndex("P"), true);
            t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 1, false, MouseEvent.BUTTON1));
        });
        // For 2 packages: 4.0 of the cola with no lot, and 2.0 of the lot article, both from lot
        // L2401.
        assertEquals(List.of("7501000000011 4.0 -", "7501000000042 2.0 L2401 (2)"), filas);
    }

    @Test
    void removerUnRenglonYTodos() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "7501000000011");
        clave(e, "7501000000028");
        clave(e, "00101");
        e.enSwing(() -> {
            seleccionar(e, 1);
            e.panel.remover();
        });
        assertEquals(List.of("7501000000011", "00101"), List.of(linea(e, 0).getClave(), linea(e, 1).getClave()));
        // Removing the soap leaves 15.00 + 120.00 = 135.00.
        assertEquals(new BigDecimal("135.00"), e.panel.getTotal());
        // With no line selected, everything goes once the question is answered yes.
        e.respuestas.put(JDialog.class, w -> ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION));
        // The question is a JOptionPane inside a JDialog; setting its value to yes answers it.
        e.enSwing(() -> {
            ((JTable) campo(e.panel, "tVenta")).clearSelection();
            e.panel.remover();
        });
        assertTrue(e.panel.getListaDetalle().isEmpty() && e.panel.getListaArticulosAux().isEmpty());
        assertEquals(new BigDecimal("0.00"), e.panel.getTotal());
    }

    @Test
    void lotesAutomaticosYRevisadosAlCerrar() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        clave(e, "25*7501000000042");
        // The 25 units take all 20 of lot 1 first and the other 5 from lot 2.
        assertEquals(Map.of(1, "20", 2, "5"), lotes(linea(e, 0)));
        // Six more are refused for lack of stock.
        clave(e, "6*7501000000042");
        assertTrue(e.dijo("No hay suficientes artículos en existencia"), e.mensajes::toString);
        e.enSwing(() -> e.panel.cambiarCantidad(0, new BigDecimal("15")));
        // Lowering the quantity to 15 leaves only lot 1 in use.
        assertEquals(Map.of(1, "15"), lotes(linea(e, 0)));
        // Another till sold from lot L2401 meanwhile: the check at close takes the rest from L2402.
        actualizar(e, "UPDATE Lote l SET l.exisActual = 5 WHERE l.lotId = 1");
        // With lot 1 down to 5, the check at close moves the other 10 to lot 2.
        assertEquals("OK", e.panel.validarLotes());
        assertEquals(Map.of(1, "5", 2, "10"), lotes(linea(e, 0)));
        // And sold 20 more of the article: the 15 on the line are no longer in stock.
        actualizar(e, "UPDATE Articulo a SET a.existencia = 10 WHERE a.artId = 5");
        // With the article down to 10 units, the check refuses the 15 on the line.
        assertTrue(e.panel.validarLotes().startsWith("No hay suficiente"), e.panel::validarLotes);
    }

    @Test
    void lotesManualesYRevisadosAlCerrar() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        // With salidaLote set to 1, the panel opens DLoteManual for a key that has no lot prefix.
        actualizar(e, "UPDATE VentaConf v SET v.salidaLote = 1");
        e.respuestas.put(DLoteManual.class, w -> {
            ((DLoteManual) w).getListaLotes().get(1).setCantidad(BigDecimal.ONE);
            ((JTable) campo(w, "tLotes")).getActionMap().get("aceptar").actionPerformed(null);
        });
        clave(e, "7501000000042");
        clave(e, "1..7501000000042");
        // One unit came through the window on the second listed lot and one through the lot
        // prefix, so each lot holds one unit.
        assertEquals(Map.of(1, "1", 2, "1"), lotes(linea(e, 0)));
        // The quantity of every line changes without touching lots: closing is refused.
        e.enSwing(() -> e.panel.persistirCambio(new java.util.ArrayList<>(e.panel.getListaDetalle()), new BigDecimal("3")));
        // Closing compares each line's quantity with its lot quantities: 3 against 2 is refused.
        e.enSwing(e.panel::cerrar);
        assertTrue(e.dijo("La cantidad del artículo con la clave 7501000000042 es diferente a la cantidad de salida en lotes"), e.mensajes::toString);
    }

    @Test
    void pesoDeLaBascula() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        Path peso = Local.archivo("bascula.txt").toPath();
        Files.writeString(peso, "ST,GS,+001.250kg");
        try {
            JTextField tf = (JTextField) campo(e.panel, "tfClave");
            e.enSwing(() -> SwingUtilities.getWindowAncestor(e.panel).setVisible(true));
            // The key was typed first: the weight goes in front of it and the article is added.
            boolean[] leido = new boolean[1];
            // Focus is requested until the key field owns it, up to 100 tries 100 ms apart; if it
            // never gets focus, nothing is typed and the assertions below fail.
            for (int i = 0; i < 100 && !leido[0]; i++) {
                e.enSwing(() -> {
                    if (tf.isFocusOwner()) {
                        tf.setText("00101");
                        e.panel.bascula();
                        leido[0] = true;
                    } else {
                        tf.requestFocusInWindow();
                    }
                });
                Thread.sleep(100);
            }
            assertEquals(0, new BigDecimal("1.25").compareTo(linea(e, 0).getCantidad()));
            // 1.25 of the cheese at 120.00 is 150.00.
            assertEquals(new BigDecimal("150.00"), e.panel.getTotal());
        } finally {
            // Deleting the file and disposing of the window in finally keeps later tests from
            // reading this weight or finding the window open.
            Files.delete(peso);
            e.enSwing(() -> SwingUtilities.getWindowAncestor(e.panel).dispose());
        }
    }

    // --- helpers ---

    static DetalleV linea(EscenarioVenta e, int i) {
        return e.panel.getListaDetalle().get(i);
    }

    /** Lot id to quantity of a line. */
    static Map<Integer, String> lotes(DetalleV dv) {
        // Quantities are stripped of trailing zeros and printed plain, so that 20.000 compares
        // equal to 20 in Map.of; a lot listed twice on a line keeps only its last quantity.
        Map<Integer, String> m = new java.util.HashMap<>();
        for (DetalleVLote l : dv.getDetalleVLoteList()) {
            m.put(l.getLote().getLotId(), l.getCantidad().stripTrailingZeros().toPlainString());
        }
        return m;
    }

    static void actualizar(EscenarioVenta e, String jpql) {
        // Uses its own entity manager and transaction, committed before returning, so the change
        // is already in the database when the panel next reads it.
        EntityManager em = e.emf.createEntityManager();
        em.getTransaction().begin();
        em.createQuery(jpql).executeUpdate();
        em.getTransaction().commit();
        em.close();
    }

    static void teclear(JComponent c, int tecla) {
        // Only a KEY_PRESSED event with no character is sent; no typed or released event follows.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, tecla, KeyEvent.CHAR_UNDEFINED));
    }

    static void seleccionar(EscenarioVenta e, int r) {
        ((JTable) campo(e.panel, "tVenta")).setRowSelectionInterval(r, r);
    }

}
