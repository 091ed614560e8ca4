package jalralio.seventas;
import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.searticulo.PArticulos;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.DMonedaBanxico;
import jalralio.semoneda.DSelMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Propiedades;

/**
 * Logica del Objeto {@code PVentas}
 */
public final class PVentas
        extends PanelElement
        implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo,
        IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {

    private ArticuloController articuloController = new ArticuloController();
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<>();
    private List<DetalleV> listaDetalle = new ArrayList<>();
    private Venta venta = new Venta(null, null, BigDecimal.ZERO,
            BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "",
            "", BigDecimal.ONE, "", 2, false, false, 1);
    //atributos
    /**
     * total de la venta 2 decimales
     */
    private BigDecimal total = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);

    private VentaConfController ventaConfController = new VentaConfController();
    private MonedaController monedaController = new MonedaController();
    private String documento = Propiedades.properties.TICKET.getSingular();
    private Cliente cliente;
    private Date fecha = new Date();
    private List<VentaEspera> listaVentaEspera = new ArrayList<>();
    private DVentaEspera dVEsp;
    private DCaracteristicas dCar;
    private DMonedaBanxico dMonB;
    private Moneda monedaVen;
    private DMoneda dMon;
    /**
     * Total in the sale currency, also at 2 decimals.
     */
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
    private DInformacionAduanera dInfoAdu;
    private Vendedor vendedor;
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static JoinPoint.StaticPart ajc$tjp_38;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static JoinPoint.StaticPart ajc$tjp_40;
    private static JoinPoint.StaticPart ajc$tjp_41;

    static final void espera_aroundBody70(PVentas owner, JoinPoint joinPoint) {
        // At most 5 sales can be on hold. The check runs before anything else, so a sixth request
        // only shows the message and leaves the current sale untouched.
        if (owner.listaVentaEspera.size() == 5) {
            JOptionPane.showMessageDialog(owner.getMainFrame(), "Sólo puedes tener un máximo de 5 ventas en espera", "Mensaje",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A sale with no lines is never put on hold, and no message is shown.
        if (!owner.listaDetalle.isEmpty()) {
            // The seller is stored on the venta so it travels with the held sale.
            owner.venta.setVendedor(owner.vendedor);
            VentaEspera ve = new VentaEspera(owner.venta, owner.listaArticulosAux,
                    owner.listaDetalle, owner.fecha, owner.cliente, owner.documento, owner.total, owner.monTotal, owner.monedaVen);
            owner.listaVentaEspera.add(ve);
            owner.actualizarBotonesVE();
            owner.nuevaVenta();
            // The next sale takes its document from the configuration with id 1.
            owner.setDocumento(((VentaConf) owner.ventaConfController.find(1)).getDocumento());
        }
    }

    static final void recuperar_aroundBody72(PVentas owner, JoinPoint joinPoint) {
        // If the current sale has lines it is put on hold before the list opens; otherwise it is
        // simply reset.
        if (!owner.listaDetalle.isEmpty()) {
            owner.espera();
        } else {
            owner.nuevaVenta();
        }
        // Dialogs are created on first use and then reused for the life of the panel. The same
        // applies to dCar, dInfoAdu, dMon and dMonB.
        if (owner.dVEsp == null) {
            owner.dVEsp = new DVentaEspera(owner.getMainFrame(), true, owner);
        }
        owner.dVEsp.abrir();
    }

    static final void editarCarac_aroundBody74(PVentas owner, DetalleV dv, JoinPoint joinPoint) {
        if (owner.dCar == null) {
            owner.dCar = new DCaracteristicas(owner.getMainFrame(), true);
        }
        // The dialog's second argument is false when the article's department has sales
        // restricted, and true otherwise.
        if (owner.articuloController.restringirVenta(dv.getArticulo().getCategoria().getDepartamento())) {
            owner.dCar.abrir(dv, false);
        } else {
            owner.dCar.abrir(dv, true);
        }
    }

    static final void informacionAduanera_aroundBody76(PVentas owner, DetalleV dv, int r, JoinPoint joinPoint) {
        // If revisarRestriccion reports a restriction for row r, the dialog does not open.
        if (owner.revisarRestriccion(r)) {
            return;
        }
        if (owner.dInfoAdu == null) {
            owner.dInfoAdu = new DInformacionAduanera(owner.getMainFrame(), true, owner);
        }
        owner.dInfoAdu.abrir(dv);
    }

    static final void cambiarMon_aroundBody78(PVentas owner, JoinPoint joinPoint) {
        Moneda mon = DSelMoneda.abrir(owner.getMainFrame(), true, owner.getEntityManagerFactory());
        // When the selection is cancelled (null), the current currency is kept. Otherwise it is
        // cleared first and then set to the chosen one.
        if (mon != null) {
            owner.setMoneda(null);
            owner.setMoneda(mon);
        }
    }

    static final void tipoCambio_aroundBody80(PVentas owner, JoinPoint joinPoint) {
        // The currency with id 1 cannot have its exchange rate edited. The message names it by its
        // name and abbreviation.
        if (owner.monedaVen.getMonId() == 1) {
            JOptionPane.showMessageDialog(owner.getMainFrame(), "No se puede modificar el tipo de cambio para: " + owner.monedaVen.getMoneda() + " (" + owner.monedaVen.getAbr() + ")",
                    "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (owner.dMon == null) {
            owner.dMon = new DMoneda(owner.getMainFrame(), true, owner.monedaController, owner);
        }
        owner.dMon.abrir(owner.monedaVen);
    }

    static final void consultaBanxico_aroundBody82(PVentas owner, JoinPoint joinPoint) {
        if (owner.dMonB == null) {
            owner.dMonB = new DMonedaBanxico(owner.getMainFrame(), true,
                    owner.getEntityManagerFactory(), owner);
        }
        owner.dMonB.abrir();
    }

    /**
     * Fills each join point static part with the method name, owning class, parameter types and
     * names, and return type of an advised method. The first argument of makeMethodSig is the Java
     * modifier value: 1 is public and 2 is private.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PVentas.java", PVentas.class);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cotizacion", "jalralio.seventas.PVentas", "", "", "", "void"), 6847);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "buscar", "jalralio.seventas.PVentas", "", "", "", "void"), 6871);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "articulo", "jalralio.seventas.PVentas", "", "", "", "void"), 6896);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiar", "jalralio.seventas.PVentas", "", "", "", "void"), 6904);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarx", "jalralio.seventas.PVentas", "", "", "", "void"), 6942);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cantidad", "jalralio.seventas.PVentas", "", "", "", "void"), 6947);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cerrarSistema", "jalralio.seventas.PVentas", "", "", "", "void"), 6970);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importe", "jalralio.seventas.PVentas", "", "", "", "void"), 7028);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importex", "jalralio.seventas.PVentas", "", "", "", "void"), 7062);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editarImpuestos", "jalralio.seventas.PVentas", "", "", "", "void"), 7070);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "remover", "jalralio.seventas.PVentas", "", "", "", "void"), 7117);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removerx", "jalralio.seventas.PVentas", "", "", "", "void"), 7145);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "descuento", "jalralio.seventas.PVentas", "", "", "", "void"), 7363);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarTotal", "jalralio.seventas.PVentas", "", "", "", "void"), 7519);
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "descuentoClick", "jalralio.seventas.PVentas", "", "", "", "void"), 7565);
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cliente", "jalralio.seventas.PVentas", "", "", "", "void"), 7618);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removerVendedor", "jalralio.seventas.PVentas", "", "", "", "void"), 7654);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "caja", "jalralio.seventas.PVentas", "", "", "", "void"), 7749);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "notaCredito", "jalralio.seventas.PVentas", "", "", "", "void"), 7776);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "espera", "jalralio.seventas.PVentas", "", "", "", "void"), 7885);
        ajc$tjp_37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editarCarac", "jalralio.seventas.PVentas", "jalralio.smodulos.jpa.DetalleV", "dv", "", "void"), 7919);
        ajc$tjp_39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarMon", "jalralio.seventas.PVentas", "", "", "", "void"), 7950);
        ajc$tjp_41 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "consultaBanxico", "jalralio.seventas.PVentas", "", "", "", "void"), 8024);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checador", "jalralio.seventas.PVentas", "", "", "", "void"), 6856);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "paquete", "jalralio.seventas.PVentas", "", "", "", "void"), 6892);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "abonar", "jalralio.seventas.PVentas", "", "", "", "void"), 6900);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bascula", "jalralio.seventas.PVentas", "", "", "", "void"), 6974);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "permitirRps", "jalralio.seventas.PVentas", "", "", "", "void"), 7066);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editar", "jalralio.seventas.PVentas", "", "", "", "void"), 7093);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "descuentox", "jalralio.seventas.PVentas", "", "", "", "void"), 7417);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarTotalx", "jalralio.seventas.PVentas", "", "", "", "void"), 7561);
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "documento", "jalralio.seventas.PVentas", "", "", "", "void"), 7607);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "vendedor", "jalralio.seventas.PVentas", "", "", "", "void"), 7633);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cajon", "jalralio.seventas.PVentas", "", "", "", "void"), 7659);
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "folio", "jalralio.seventas.PVentas", "", "", "", "void"), 7760);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "fecha", "jalralio.seventas.PVentas", "", "", "", "void"), 7869);
        ajc$tjp_36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recuperar", "jalralio.seventas.PVentas", "", "", "", "void"), 7904);
        ajc$tjp_38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "informacionAduanera", "jalralio.seventas.PVentas", "jalralio.smodulos.jpa.DetalleV:int", "dv:r", "", "void"), 7937);
        ajc$tjp_40 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "tipoCambio", "jalralio.seventas.PVentas", "", "", "", "void"), 7960);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "imprimir", "jalralio.seventas.PVentas", "", "", "", "void"), 4778);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "arapido", "jalralio.seventas.PVentas", "", "", "", "void"), 6824);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cerrar", "jalralio.seventas.PVentas", "", "", "", "void"), 7149);
    }

    /**
     * Shows stock and unit as two lines in one right-aligned cell, using HTML line breaks.
     */
    private class ExistenciaUnidadCellRenderer extends DefaultTableCellRenderer {// codigo creado para hacer multilinea

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);
            // This also relies on the row index matching the position in listaDetalle.
            DetalleV dv = listaDetalle.get(row);
            setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            setText("<html>" + dv.getArticulo().getExistencia().doubleValue() + "<br>"
                    + dv.getUnidad() + "</html>");
            return this;
        }
    }

    /**
     * Colours each row by comparing cost with price and formats price columns.
     */
    final class MiRenderer extends DefaultTableCellRenderer {

        /**
         * Its pattern is replaced on every setDecimales call.
         */
        private DecimalFormat df = new DecimalFormat();
        private Color cRoj = new Color(150, 0, 0);
        private Color cNar = new Color(255, 51, 0);
        private Color cBgr = new Color(159, 190, 232);
        private Color cAzu = new Color(0, 0, 153);

        public MiRenderer() {
            setDecimales(2);
        }

        /**
         * Pone la cantidad de decimales de formato a los precios
         *
         * @param dec cantidad de decimales, minimo 2
         */
        public void setDecimales(int dec) {
            // The pattern always keeps at least 2 decimals, and each extra one adds a 0. For
            // example, dec 4 gives "#,##0.0000", while dec 0 or 1 still gives 2 decimals.
            String pat = "#,##0.00";
            while (dec > 2) {
                pat += "0";
                dec--;
            }
            df.applyPattern(pat);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The row index reads both lists directly, so listaArticulosAux and listaDetalle must
            // stay parallel and in the same order as the table rows.
            ArticuloAuxiliar aa = listaArticulosAux.get(row);
            DetalleV dv = listaDetalle.get(row);
            //color
            BigDecimal preCom = BigDecimal.ZERO;
            if (!aa.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : aa.getArticulo().getPaqueteList1()) {
                    ArticuloAuxiliar aap = new ArticuloAuxiliar(p.getArticulo1(), 1, 2);
                    // A package's cost is the sum of each component's unit cost (precioComCon over
                    // its factor, 3 decimals) times its quantity in the package. For example, a
                    // cost of 12.00 with factor 6 gives 2.000, and a quantity of 3 adds 6.000.
                    preCom = preCom.add(aap.getPrecioComCon().divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                }
            } else {
                preCom = aa.getPrecioComCon().divide(aa.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
            }
            // BigDecimal.compareTo returns only -1, 0 or 1 and ignores scale, so the 3-decimal
            // cost compares fine against the line price. Cost below price is black, cost equal to
            // price is orange, and cost above price is dark red.
            switch (preCom.compareTo(dv.getPrecioCon())) {
                case -1:
                    c.setForeground(Color.BLACK);
                    break;
                case 0:
                    c.setForeground(cNar);
                    break;
                case 1:
                    c.setForeground(cRoj);
                    break;
            }
            // This runs after the cost colour, so lines tied to a credit note always show dark
            // gray, whatever their margin.
            if (dv.getNotaCredito() != null) {
                c.setForeground(Color.DARK_GRAY);
            }
            // This comes last, so lines with clave ARTMONPTS are always blue, even over the credit
            // note colour.
            if (dv.getArticulo().getClave().equals("ARTMONPTS")) {
                c.setForeground(cAzu);
            }
            //color
            if (value instanceof BigDecimal) {
                ((JLabel) c).setHorizontalAlignment(RIGHT);
                // Only columns whose header is exactly "Precio U." or "Importe" get the df
                // pattern. Renaming either header drops them back to default text.
                if (table.getColumnModel().getColumn(column).getHeaderValue().equals("Precio U.")
                        || table.getColumnModel().getColumn(column).getHeaderValue().equals("Importe")) {//si es precio
                    setText(df.format(((BigDecimal) value)));
                }
            } else {
                ((JLabel) c).setHorizontalAlignment(LEFT);
            }
            if (table.getColumnModel().getColumn(column).getHeaderValue().equals("Exis.")) {
                setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
                // Without the "existencia" permission on PArticulos, stock shows as "*". The unit
                // always goes on a second line.
                setText("<html><div style='text-align:right'>"
                        + (!LazyElement.tienePermiso(PArticulos.class.getName(), "existencia") ? "*" : dv.getArticulo().getExistencia().doubleValue())
                        + "<br>" + dv.getUnidad() + "</div></html>");
            }
            //pinta las filas
            Color alternate = UIManager.getColor("Table.alternateRowColor");
            // Even rows take the look-and-feel alternate colour and odd rows are white.
            if (row % 2 == 0) {
                c.setBackground(alternate);
            } else {
                c.setBackground(Color.WHITE);
            }
            // Selection is checked after the alternating row colour, so a selected row always gets
            // cBgr.
            if (isSelected) {
                c.setBackground(cBgr);
            }
            return c;
        }
    }


}
