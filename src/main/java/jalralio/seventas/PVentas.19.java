package jalralio.seventas;
import java.awt.Color;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.aspectj.lang.JoinPoint;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.DSelNotaCredito;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.sevendedores.DSelVendedor;
import jalralio.seventas.util.GuardarVenta;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.FacturaController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.NotaCreditoController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.NotaCredito;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.print.ImprimirTicket;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.com.GlassPaneWorker;
import jalralio.sutil.dialogs.DTotal;

/**
 * Sales capture panel. The static handlers below receive the panel as an argument and work on its
 * fields directly, so every rule they apply reads the panel's current state.
 */
public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {
    private ArticuloController articuloController = new ArticuloController();
    private NotaCreditoController notaCreditoController = new NotaCreditoController();
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<>();
    private List<DetalleV> listaDetalle = new ArrayList<>();
    /**
     * Sale total in the base currency, kept at two decimals; the close check rejects it when
     * negative.
     */
    private BigDecimal total = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
    private FacturaController facturaController = new FacturaController();
    private VentaConfController ventaConfController = new VentaConfController();
    private MonedaController monedaController = new MonedaController();
    private DDescuento dDes;
    private String documento = Propiedades.properties.TICKET.getSingular();
    private Cliente cliente;
    private DDocumento dDoc;
    private DMovimiento dMov;
    private DDescuentoGeneral dDesG;
    private Date fecha = new Date();
    /**
     * Selected row of the sale table; -1 means no row, which descuento treats as a discount on the
     * whole sale.
     */
    private int ren = -1;
    private DFecha dFec;
    private DFolio dFol;
    ImprimirTicket imprimirTicket;
    private Moneda monedaVen;
    /**
     * Total in the sale currency; cambiarTotal edits this one instead of total when the currency
     * id is not 1.
     */
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
    private DSelNotaCredito dSNotCre;
    private BigInteger puntos = BigInteger.ZERO;
    private BigDecimal monedas = BigDecimal.ZERO.setScale(2);
    private Vendedor vendedor;
    private JComboBox chbTipoFacCFDI;
    private JTable tVenta;
    private JTextField tfClave, tfCom;

    /**
     * Runs every check in order and stops at the first failure with a message. The close dialog
     * opens only if the sale passes all of them.
     */
    static final void cerrar_aroundBody40(PVentas panel, JoinPoint point) {
        if (panel.listaDetalle.isEmpty())
            return;

        if (panel.total.compareTo(BigDecimal.ZERO) == -1) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "No puedes realizar una venta con total negativo", "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }

        boolean cantNeg = panel.listaDetalle.stream().
                anyMatch(dv -> dv.getCantidad().compareTo(BigDecimal.ZERO) <= 0);

        if (cantNeg) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "No puedes vender artículos con cantidad cero o negativa", "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Settings are read again on every close, so a change to configuration row 1 applies to
        // the next sale without reopening the panel.
        VentaConf vc = panel.ventaConfController.find(1);

        boolean per = false;
        if (!vc.getVenderSinUtil()) {
            // Pairs listaArticulosAux and listaDetalle by index, so both lists must stay the same
            // length and in the same order. The loop stops at the first line sold below cost.
            for (int row = 0; row < panel.listaArticulosAux.size() && !per; row++) {
                ArticuloAuxiliar aa = panel.listaArticulosAux.get(row);
                DetalleV dv = panel.listaDetalle.get(row);

                // Lines with these keys are left out of the margin check.
                if ((aa.getArticulo().getClave().contains("ARTNCR") && aa.getArticulo().getDescripcion().contains("NOTA"))
                        || aa.getArticulo().getClave().equals("ARTMONPTS"))
                    continue;

                BigDecimal preCom = BigDecimal.ZERO;
                if (!aa.getArticulo().getPaqueteList1().isEmpty()) {//si es paquete
                    for (Paquete p : aa.getArticulo().getPaqueteList1()) {
                        ArticuloAuxiliar aap = new ArticuloAuxiliar(p.getArticulo1(), 1, 2);
                        // A package costs the sum of its components: each component's cost divided
                        // by its factor (3 decimals), times its quantity. For example, cost 30
                        // with factor 12 gives 2.500, and 4 units of that give 10.000.
                        preCom = preCom.add(aap.getPrecioComCon().
                                divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                    }
                } else {
                    // The cost is divided by the factor to get a unit cost. A factor of zero
                    // throws ArithmeticException.
                    preCom = aa.getPrecioComCon().divide(aa.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
                }

                // Only a cost strictly above the sale price counts as a loss; selling at cost is
                // allowed.
                if (preCom.compareTo(dv.getPrecioCon()) == 1) {
                    per = true;
                }
            }

            if (per) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No tienes permiso de vender artículos donde la utilidad es negativa, revisa los artículos marcados en rojo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }

        // Sale comments longer than 255 characters are rejected.
        if (panel.tfCom.getText().length() > 255) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "El comentario de la venta es muy largo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        boolean vend = true;
        String mensaje = "<html><b>No puedes vender los siguientes artículos ya que no están en existencia</b><br><br>";
        // Service articles skip the stock check. Packages are checked per component, needing line
        // quantity × component quantity; for example, 3 packages of 2 need 6 in stock. All
        // shortages go into one message before the sale is refused.
        if (!vc.getVenderSinInv()) {
            for (DetalleV dv : panel.listaDetalle) {
                if (!dv.getArticulo().getServicio()) {
                    if (!dv.getArticulo().getPaqueteList1().isEmpty()) {//si es paquete
                        for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                            Articulo a = p.getArticulo1();
                            BigDecimal exis = panel.articuloController.obtenerExistencia(a.getArtId());//obtenemos la existencia
                            BigDecimal cant = dv.getCantidad().multiply(p.getCantidad());

                            if (cant.compareTo(exis) > 0) {
                                mensaje += "<b>* PAQ: </b>" + dv.getDescripcion() + "<br><b>  ART:</b> " + a.getDescripcion() + " <b>CANT:</b> " + cant + " <b>EXIS:</b> " + exis + "<br>";
                                vend = false;
                            }
                        }
                    } else {
                        BigDecimal exis = panel.articuloController.obtenerExistencia(dv.getArticulo().getArtId());//obtenemos la existencia

                        if (dv.getCantidad().compareTo(exis) > 0) {
                            mensaje += "<b>* ART:</b> " + dv.getDescripcion() + " <b>CANT:</b> " + dv.getCantidad() + " <b>EXIS:</b> " + exis + "<br>";
                            vend = false;
                        }
                    }
                }
            }
        }

        mensaje += "</html>";
        if (!vend) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), mensaje, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // vend and mensaje are reused for the bulk (granel) check, so both must be reset here.
        vend = true;
        mensaje = "<html><b>No puedes vender los siguientes artículos a granel</b><br><br>";
        for (DetalleV dv : panel.listaDetalle) {
            if (!vc.getVentaGranel() && !dv.getArticulo().getGranel()) {
                // When bulk sales are off, a non-bulk article needs a whole, non-zero quantity.
                // For example, 1.50 strips to 1.5 (scale 1) and is rejected, while 2.00 strips to
                // 2 (scale 0) and passes.
                if (dv.getCantidad().stripTrailingZeros().scale() > 0 || dv.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
                    mensaje += "<b>* ART:</b> " + dv.getDescripcion() + " <b>CANT:</b> " + dv.getCantidad() + "<br>";
                    vend = false;
                }
            }
            // Package components are checked whatever the package's own granel flag is. Only each
            // component's flag decides, and a component's total quantity must be whole.
            if (!dv.getArticulo().getPaqueteList1().isEmpty()) {//si es paquete
                for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                    Articulo a = p.getArticulo1();

                    if (!a.getGranel()) {
                        BigDecimal cant = dv.getCantidad().multiply(p.getCantidad());

                        if (!vc.getVentaGranel() && cant.stripTrailingZeros().scale() > 0) {
                            mensaje += "<b>* PAQ: </b>" + dv.getDescripcion() + "<br><b>  ART:</b> " + a.getDescripcion() + " <b>CANT:</b> " + cant + "<br>";
                            vend = false;
                        }
                    }
                }
            }
        }

        mensaje += "</html>";
        if (!vend) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), mensaje, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (panel.documento.equals("")) {
            for (ArticuloAuxiliar aa : panel.listaArticulosAux) {
                if (aa.getArticulo().getTipo() != 0) {
                    JOptionPane.showMessageDialog(panel.getMainFrame(), "No puedes hacer directamente una Factura CFDI con un artículo de tipo Recarga/Pago de Servicio.\nPrimero genera un ticket, nota o remisión, y después haz la factura correspondiente.",
                            "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
        }

        // Both checks return "OK" on success; any other value is the error text shown to the user.
        String ml = panel.validarLotes();
        if (!ml.equals("OK")) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }

        String rl = panel.revisarCambiosArticulo();
        if (!rl.equals("OK")) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), rl, "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Credit notes are read again so that a note used or cancelled since it was added blocks
        // the sale. Status -1 means cancelled.
        NotaCredito nc;
        for (DetalleV dv : panel.listaDetalle) {
            if (dv.getNotaCredito() != null) {
                nc = panel.notaCreditoController.find(dv.getNotaCredito().getNcrId());
                if (nc.getDevAplicada()) {
                    JOptionPane.showMessageDialog(panel.getMainFrame(), "La nota de crédito " + dv.getClave() + " ya fue utilizada", "Mensaje", JOptionPane.ERROR_MESSAGE);
                    return;
                } else if (nc.getStatus() == -1) {
                    JOptionPane.showMessageDialog(panel.getMainFrame(), "La nota de crédito " + dv.getClave() + " está cancelada", "Mensaje", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }

        // Opens the seller selector but still returns, so the user has to close the sale again.
        if (vc.getSolicitarVendedor()) {
            if (panel.vendedor == null) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "Debes seleccionar un vendedor", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                panel.vendedor();
                return;
            }
        }

        panel.ren = -1;
        // A null result means the dialog saved nothing.
        GuardarVenta gv = DCerrarVenta.showDialog(panel.getMainFrame(), true, panel, panel.total, panel.documento, panel.cliente, panel.fecha, panel.monedaVen, panel.monTotal, panel.monedas, panel.puntos, panel.getEntityManagerFactory());
        if (gv != null) {
            // Saving runs off the event thread while a glass pane covers the window.
            GlassPaneWorker worker = new GlassPaneWorker() {
                @Override
                protected Object doInBackground() throws Exception {
                    gv.generarVenta();
                    return null;
                }
            };

            worker.execute(new Color(235, 235, 235, 180), panel.getMainFrame(), "Generando " + panel.getDocumento() + "...", null);
        }

        // Runs even when the dialog was cancelled: it resets the CFDI type to the printer default
        // and puts focus back on the article key field.
        panel.chbTipoFacCFDI.setSelectedIndex(PImpresoras.tipoFacturaCFDI);
        panel.tfClave.requestFocusInWindow();
    }

    static final void descuento_aroundBody42(PVentas panel, JoinPoint point) {
        if (panel.listaDetalle.isEmpty())
            return;

        panel.ren = panel.tVenta.getSelectedRow();

        // Without the "descuentox" permission, the user must authenticate for "descuento"; a
        // failed or cancelled login aborts.
        if (!LazyElement.tienePermiso(PVentas.class.getName(), "descuentox")) {
            if (!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "descuento", true, panel.getEntityManagerFactory()))
                return;
        }

        if (panel.ren == -1) {//descuento general
            if (panel.dDesG == null) {
                panel.dDesG = new DDescuentoGeneral(panel.getMainFrame(), true, panel);
            }

            panel.dDesG.abrir();
            return;
        }

        // revisarRPS and revisarRestriccion return true when the row may not be discounted.
        if (panel.revisarRPS(panel.ren)) {
            return;
        }

        if (panel.revisarRestriccion(panel.ren)) {
            return;
        }

        if (panel.dDes == null) {
            panel.dDes = new DDescuento(panel.getMainFrame(), true, panel);
        }

        VentaConf vc = panel.ventaConfController.find(1);
        String col = "";

        // With discount-by-price configured, the dialog opens on the unit price column.
        if (vc.getDescuentoPorPrecio())
            col = "Precio U.";

        // Currency id 1 uses the base-currency price; any other currency uses that currency's
        // price.
        if (panel.monedaVen.getMonId() == 1) {
            panel.dDes.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getPrecioNorCon(), col);
        } else {
            panel.dDes.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getMonPrecioNorCon(), col);
        }
    }

    /**
     * The body is empty; its name matches the permission key "descuentox" checked by the discount
     * handlers.
     */
    static final void descuentox_aroundBody44(PVentas panel, JoinPoint point) {

    }

    static final void cambiarTotal_aroundBody46(PVentas panel, JoinPoint point) {
        panel.ren = -1;
        if (panel.listaDetalle.isEmpty())
            return;

        // Changing the total is blocked if any line has tipo other than 0 or key ARTCOMRPS.
        if (panel.listaArticulosAux.stream().
                map(aa -> aa.getArticulo()).
                filter(a -> (a.getTipo() != 0) || a.getClave().equals("ARTCOMRPS"))
                .findFirst().isPresent()) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Esta función está deshabilitada para artículos de tipo Recarga/Pago de Servicio.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (!LazyElement.tienePermiso(PVentas.class.getName(), "cambiarTotalx")) {
            if (!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "cambiarTotal", true, panel.getEntityManagerFactory()))
                return;
        }

        // The dialog gets the total in the sale currency. A null result means the user cancelled.
        BigDecimal totDesc = DTotal.showDialog(panel.getMainFrame(), true, (panel.monedaVen.getMonId() == 1) ? panel.total : panel.monTotal);
        if (totDesc != null) {
            GlassPaneWorker worker = new GlassPaneWorker() {
                @Override
                protected Object doInBackground() throws Exception {
                    panel.calcularNuevoTotal(totDesc);
                    return null;
                }
            };

            worker.execute(new Color(235, 235, 235, 180), panel.getMainFrame(), "Calculando Total...", null);
        }
    }

    /**
     * The body is empty; its name matches the permission key "cambiarTotalx".
     */
    static final void cambiarTotalx_aroundBody48(PVentas panel, JoinPoint point) {

    }

    static final void descuentoClick_aroundBody50(PVentas panel, JoinPoint point) {//pulsar sobre el descuento de un articulo
        if (panel.listaDetalle.isEmpty())
            return;

        panel.ren = panel.tVenta.getSelectedRow();
        if (panel.ren == -1)
            return;

        if (panel.revisarRPS(panel.ren)) {
            return;
        }

        if (panel.revisarRestriccion(panel.ren)) {
            return;
        }

        if (panel.dDes == null) {
            panel.dDes = new DDescuento(panel.getMainFrame(), true, panel);
        }

        String col;
        // The header of the clicked column is passed on, so the dialog opens on that field. With
        // no column selected, it gets an empty string.
        int c = panel.tVenta.getSelectedColumn();
        col = "";

        if (c != -1) {
            col = panel.tVenta.getTableHeader().getColumnModel().getColumn(c).getHeaderValue().toString();
        }

        // The permission check comes after the row checks, so blocked rows never ask for a login.
        if (!LazyElement.tienePermiso(PVentas.class.getName(), "descuentox")) {
            if (!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "descuento", true, panel.getEntityManagerFactory()))
                return;
        }

        if (panel.monedaVen.getMonId() == 1) {
            panel.dDes.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getPrecioNorCon(), col);
        } else {
            panel.dDes.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getMonPrecioNorCon(), col);
        }
    }

    static final void documento_aroundBody52(PVentas panel, JoinPoint point) {
        if (panel.dDoc == null) {
            panel.dDoc = new DDocumento(panel.getMainFrame(), true, panel, panel.getEntityManagerFactory());
        }

        panel.ren = -1;
        panel.dDoc.abrir();
    }

    static final void cliente_aroundBody54(PVentas panel, JoinPoint point) {
        for (ArticuloAuxiliar aa : panel.listaArticulosAux) {
            String cla = aa.getArticulo().getClave();

            // Any line whose key contains ARTNCR locks the client.
            if (cla.contains("ARTNCR")) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No puedes cambiar de cliente cuando tienes una Nota de Crédito por aplicar", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }

        panel.mostrarCliente(false);
    }

    static final void vendedor_aroundBody56(PVentas panel, JoinPoint point) {
        Vendedor ven = DSelVendedor.abrir(panel.getMainFrame(), true, panel.getEntityManagerFactory(), true);
        if (ven != null) {
            panel.setVendedor(ven);
        }
    }

    static final void removerVendedor_aroundBody58(PVentas panel, JoinPoint point) {
        panel.setVendedor(null);
    }

    /**
     * Runs on its own thread so repeated drawer attempts don't freeze the UI. Each attempt is
     * followed by a 1.5 s pause.
     */
    static final void cajon_aroundBody60(PVentas panel, JoinPoint point) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The print mode is static and switched to drawer-only here. The finally block
                    // restores AMBOS even if the thread is interrupted, and an interruption ends
                    // the remaining attempts.
                    ImprimirTicket.modalidad = ImprimirTicket.CAJON;
                    int cant = (Integer) ConfigurarPropiedades.getPropiedades(ImprimirTicket.INTENTOS_ABRIR_CAJON, Propiedades.PROPIEDADES, ConfigurarPropiedades.KEY);
                    for (int i = 0; i < cant; i++) {
                        panel.imprimirTicket.imprimir();
                        Thread.sleep(1500);
                    }
                } catch (InterruptedException e) {
                } finally {
                    ImprimirTicket.modalidad = ImprimirTicket.AMBOS;
                }
            }
        }).start();
    }

    static final void caja_aroundBody62(PVentas panel, JoinPoint point) {
        if (panel.dMov == null) {
            // Built once with currency 1, then reopened each time with the sale's current
            // currency.
            panel.dMov = new DMovimiento(panel.getMainFrame(), true, panel, panel.imprimirTicket, panel.monedaController.find(1));
        }

        panel.ren = -1;
        panel.dMov.abrir(panel.monedaVen);
    }

    static final void folio_aroundBody64(PVentas panel, JoinPoint point) {
        // Folios can be edited only on a factura; the next folio is proposed as the default.
        if (!panel.documento.equals(Propiedades.properties.FACTURA.getSingular())) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Para editar un folio el documento debe ser una factura", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (panel.dFol == null) {
            panel.dFol = new DFolio(panel.getMainFrame(), true, panel);
        }

        panel.ren = -1;
        panel.dFol.abrir(panel.facturaController.getNextFolio());
    }

    static final void notaCredito_aroundBody66(PVentas panel, JoinPoint point) {
        if (panel.dSNotCre == null) {
            panel.dSNotCre = new DSelNotaCredito(panel.getMainFrame(), true, panel.getEntityManagerFactory(), panel);
        }

        panel.dSNotCre.abrir(panel.cliente);
    }

    static final void fecha_aroundBody68(PVentas panel, JoinPoint point) {
        // A Factura CFDI keeps the date it is issued with.
        if (panel.documento.equals("Factura CFDI")) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "La fecha de una factura cfdi no puede ser cambiada", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (panel.dFec == null) {
            panel.dFec = new DFecha(panel.getMainFrame(), true, panel);
        }

        panel.ren = -1;
        panel.dFec.abrir(panel.fecha);
    }

}
