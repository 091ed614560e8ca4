package jalralio.seventas;
import java.awt.Rectangle;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVPK;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.NotaCredito;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.ServicioRpm;
import jalralio.smodulos.jpa.TransaccionRpm;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.Imagen;
import jalralio.sutil.com.JPanelB;

public final class PVentas extends PanelElement implements
        IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo,
        IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {

    private ArticuloController articuloController = new ArticuloController();

    /**
     * listaArticulosAux and listaDetalle are kept aligned by index. Row i of one describes the
     * same sale line as row i of the other, so every insert touches both lists at the same
     * position.
     */
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<ArticuloAuxiliar>();
    private List<DetalleV> listaDetalle = new ArrayList<DetalleV>();

    private Venta venta = new Venta(null, null, BigDecimal.ZERO, BigDecimal.ZERO,
            BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "", "", BigDecimal.ONE,
            "", 2, false, false, 1);
    private Calculador calc = new Calculador();
    private VentaConfController ventaConfController = new VentaConfController();

    private String documento = Propiedades.properties.TICKET.getSingular();
    private Moneda monedaVen;

    private byte[] imgEmp = null;

    private DRecarga dRec;
    private DPagoServicio dPagSer;
    private DSolCantidad dSolCan;

    private JPanelB pbImg;
    private JTable tVenta;
    private JTextField tfClave;

    // Reopens the recharge / service payment dialog for the line at row r and refreshes its amounts
    private void editarRPS(int r) {

        // r must be a valid index into both lists. The method does nothing for tipo 0 articles or
        // for those without a ServicioRpm.
        ArticuloAuxiliar a = listaArticulosAux.get(r);

        if (a.getArticulo().getTipo() != 0 && a.getArticulo().getServicioRpm() != null) {

            ServicioRpm sr = a.getArticulo().getServicioRpm();
            TransaccionRpm tRpm = null;
            boolean pagSer = false;

            // "Telefono" selects the recharge dialog; any other reference1 is treated as a service
            // payment.
            if (sr.getReference1().equals("Telefono")) {

                // Dialogs are built on first use and reused afterwards.
                if (dRec == null) {

                    dRec = new DRecarga(getMainFrame(), true);

                }

                // For recharges only the transaction is replaced; prices are left as they are.
                tRpm = dRec.abrir(a.getArticulo());

                // A cancelled dialog leaves the row unchanged.
                if (tRpm == null) {

                    return;

                }

            } else {

                if (dPagSer == null) {

                    dPagSer = new DPagoServicio(getMainFrame(), true);

                }

                tRpm = dPagSer.abrir(a.getArticulo());

                if (tRpm == null) {

                    return;

                }

                int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();

                a.getArticulo().setPrecio1(calc.calcularPrecioSinImpuestos(
                        tRpm.getAmount(), a.getArticulo().getImpuestoList(),
                        a.getArticulo().getIepsActivo(), a.getArticulo().getCuotaIeps(), dec + 1));

                // Same derivation as in agregarArticulo: cost comes from the amount minus the
                // fixed commission.
                a.getArticulo().setPrecioCompra(calc.calcularPrecioSinImpuestos(
                        tRpm.getAmount().subtract(sr.getFixedClientCommission()),
                        a.getArticulo().getImpuestoList(), a.getArticulo().getIepsActivo(),
                        a.getArticulo().getCuotaIeps(), dec + 1));

                a.getArticulo().setPreCompraProm(a.getArticulo().getPrecioCompra());

                a.recalcular();

                a.setPrecio(0);
                a.setPrecio(1);

                pagSer = true;

            }

            if (tRpm != null) {

                DetalleV dv = listaDetalle.get(r);
                dv.setTransaccionRpm(tRpm);

                // Only service payments are repriced, since their amount comes from the dialog.
                if (pagSer) {

                    int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();

                    BigDecimal pre = a.getPrecio1();

                    // With IEPS active, the untaxed price keeps 6 decimals instead of dec.
                    if (dv.getIepsActivo()) {

                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, a.getArticulo().getImpuestoList(),
                                a.getArticulo().getIepsActivo(), a.getArticulo().getCuotaIeps(), 6));

                    } else {

                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, a.getArticulo().getImpuestoList(),
                                a.getArticulo().getIepsActivo(), a.getArticulo().getCuotaIeps(), dec));

                    }

                    dv.setPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));

                    // Amounts are rounded to 2 decimals, half-up. For example, quantity 1.5 at
                    // 10.333 gives 15.4995, stored as 15.50.
                    dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));

                    // For service payments cost equals the taxed sale price, so the line's cost
                    // matches its amount.
                    dv.setPrecioCompra(dv.getPrecioCon());
                    dv.setImporteCompra(dv.getImporteCon());

                    calcularMonedaIndividual(dv, dec);

                }

                // The entries are copied before clearing because listaDetalle is emptied before
                // setListaDetalle receives them. Passing listaDetalle itself would hand over an
                // empty list.
                List<DetalleV> lDet = new ArrayList<DetalleV>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);

            }

        }

    }

    public void agregarArticulo(ArticuloAuxiliar a, BigDecimal cant,
            boolean solCan, Lote lote, NotaCredito notCre) {

        VentaConf venConf = (VentaConf) ventaConfController.find(1);

        // This round-trips through double, which normalises the scale: 2.500 becomes 2.5 and 3
        // becomes 3.0. Digits beyond double precision are lost.
        cant = BigDecimal.valueOf(cant.doubleValue());

        // The quantity prompt appears only when the caller asks for it, the configuration enables
        // it and the article is tipo 0. The nested commission calls pass false.
        if (solCan && venConf.getSolicitarCantidad() && a.getArticulo().getTipo() == 0) {

            if (dSolCan == null) {

                dSolCan = new DSolCantidad(getMainFrame(), true);

            }

            cant = dSolCan.abrir(cant);

        }

        TransaccionRpm tRpm = null;

        if (a.getArticulo().getTipo() != 0) {

            // The permission check comes first, so a user without it never sees the dialogs.
            if (!LazyElement.tienePermiso(PVentas.class.getName(), "permitirRps")) {

                JOptionPane.showMessageDialog(getMainFrame(), "No tienes permiso para realizar Recargas / Pago de Servicios", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;

            }

            // A recharge or service payment must be the only line in the sale. The loop below
            // repeats the rule against listaArticulosAux, and normal articles are rejected further
            // down once such a line exists.
            if (!listaDetalle.isEmpty()) {

                JOptionPane.showMessageDialog(getMainFrame(), "No puedes hacer una Recarga/Pago de Servicio junto con otros artículos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;

            }

            // Service lines cannot go straight onto the "Factura CFDI" document.
            if (documento.equals("Factura CFDI")) {

                JOptionPane.showMessageDialog(getMainFrame(), "No puedes hacer directamente una Factura CFDI con un artículo de tipo Recarga/Pago de Servicio.\nPrimero genera un ticket, nota o remisión, y después haz la factura correspondiente.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;

            }

            for (ArticuloAuxiliar aa : listaArticulosAux) {

                if (aa.getArticulo().getTipo() != 0) {

                    JOptionPane.showMessageDialog(getMainFrame(), "Sólo se puede tener un artículo de tipo Recarga/Pago de Servicio por venta.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    return;

                }

            }

            // Recharge and service lines always carry quantity 1. The quantity prompt above only
            // runs for tipo 0 articles anyway.
            cant = BigDecimal.ONE;

            if (a.getArticulo().getTipo() != 0 && a.getArticulo().getServicioRpm() != null) {

                ServicioRpm sr = a.getArticulo().getServicioRpm();

                if (sr.getReference1().equals("Telefono")) {

                    if (dRec == null) {

                        dRec = new DRecarga(getMainFrame(), true);

                    }

                    tRpm = dRec.abrir(a.getArticulo());

                    if (tRpm != null) {

                        int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();

                        // Cost is derived by taking margen1 percent off precio1, with the
                        // percentage rounded to 3 decimals. For example, precio1 100 and margen1 5
                        // give 100 - 5.000 = 95.000; taxes are then stripped at dec + 1 decimals.
                        BigDecimal preCom = a.getPrecio1().subtract(
                                a.getPrecio1().multiply(a.getArticulo().getMargen1())
                                .divide(new BigDecimal("100"), 3, RoundingMode.HALF_UP));

                        a.getArticulo().setPrecioCompra(
                                calc.calcularPrecioSinImpuestos(preCom,
                                        a.getArticulo().getImpuestoList(), a.getArticulo().getIepsActivo(),
                                        a.getArticulo().getCuotaIeps(), dec + 1));

                        a.getArticulo().setPreCompraProm(a.getArticulo().getPrecioCompra());

                        a.recalcular();

                        a.setPrecio(0);
                        a.setPrecio(1);

                        // The extra-charge line is added only for a strictly positive charge. If
                        // buscarArticuloEliminado returns null, the sale continues without it.
                        if (sr.getExtraChargeEndClient().compareTo(BigDecimal.ZERO) == 1) {

                            Articulo artCom = articuloController.buscarArticuloEliminado("ARTCOMRPS", 3);

                            if (artCom != null) {

                                artCom.setPrecio1(calc.calcularPrecioSinImpuestos(
                                        sr.getExtraChargeEndClient(), artCom.getImpuestoList(),
                                        artCom.getIepsActivo(), artCom.getCuotaIeps(), dec + 1));

                                // This nested call runs before the service line itself is added.
                                // At that point the sale still holds no tipo != 0 line when the
                                // nested call checks for one, so the commission line is added
                                // first.
                                agregarArticulo(new ArticuloAuxiliar(artCom, 1, dec),
                                        BigDecimal.ONE, false, null, null);

                            }

                        }

                    } else {

                        // Cancelling the dialog adds nothing to the sale.
                        return;

                    }

                } else {

                    if (dPagSer == null) {

                        dPagSer = new DPagoServicio(getMainFrame(), true);

                    }

                    tRpm = dPagSer.abrir(a.getArticulo());

                    if (tRpm != null) {

                        int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();

                        a.getArticulo().setPrecio1(calc.calcularPrecioSinImpuestos(
                                tRpm.getAmount(), a.getArticulo().getImpuestoList(),
                                a.getArticulo().getIepsActivo(), a.getArticulo().getCuotaIeps(), dec + 1));

                        // Cost is the paid amount minus the fixed client commission, and both
                        // prices are stripped of taxes at dec + 1 decimals. For example, amount
                        // 150 with commission 10 gives a cost based on 140.
                        a.getArticulo().setPrecioCompra(calc.calcularPrecioSinImpuestos(
                                tRpm.getAmount().subtract(sr.getFixedClientCommission()),
                                a.getArticulo().getImpuestoList(), a.getArticulo().getIepsActivo(),
                                a.getArticulo().getCuotaIeps(), dec + 1));

                        a.getArticulo().setPreCompraProm(a.getArticulo().getPrecioCompra());

                        a.recalcular();

                        a.setPrecio(0);
                        a.setPrecio(1);

                        if (sr.getExtraChargeEndClient().compareTo(BigDecimal.ZERO) == 1) {

                            Articulo artCom = articuloController.buscarArticuloEliminado("ARTCOMRPS", 3);

                            if (artCom != null) {

                                artCom.setPrecio1(calc.calcularPrecioSinImpuestos(
                                        sr.getExtraChargeEndClient(), artCom.getImpuestoList(),
                                        artCom.getIepsActivo(), artCom.getCuotaIeps(), dec + 1));

                                // As in the recharge branch, the commission line is added before
                                // the service line.
                                agregarArticulo(new ArticuloAuxiliar(artCom, 1, dec), BigDecimal.ONE,
                                        false, null, null);

                            }

                        }

                    } else {

                        return;

                    }

                }

            }

        } else {

            for (ArticuloAuxiliar aa : listaArticulosAux) {

                if (aa.getArticulo().getTipo() != 0) {

                    JOptionPane.showMessageDialog(getMainFrame(), "No puedes hacer una Recarga/Pago de Servicio junto con otros artículos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    return;

                }

            }

        }

        // Adding an article already in the sale (by ArticuloAuxiliar.equals) raises that row's
        // quantity instead of creating a second row.
        for (int i = 0; i < listaArticulosAux.size(); i++) {

            ArticuloAuxiliar aa = listaArticulosAux.get(i);

            if (aa.equals(a)) {

                DetalleV dv = listaDetalle.get(i);

                dv.getArticulo().setExistencia(a.getArticulo().getExistencia());

                if (dv.getLote()) {

                    // Lot processing receives both the new total and the increment.
                    String ml = procesarLotes(dv, dv.getCantidad().add(cant), lote, cant);

                    // On any result other than "OK" the quantity is left as it was, because the
                    // return comes before setCantidad. A "DC" result returns without a message.
                    if (!ml.equals("OK")) {

                        List<DetalleV> lDet = new ArrayList<DetalleV>();
                        lDet.addAll(listaDetalle);
                        listaDetalle.clear();
                        setListaDetalle(lDet);

                        if (!ml.equals("DC")) {

                            JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);

                        }

                        return;

                    }

                } else if (!dv.getArticulo().getPaqueteList1().isEmpty()) {

                    for (Paquete p : dv.getArticulo().getPaqueteList1()) {

                        if (p.getArticulo1().getLote()) {

                            break;

                        }

                    }

                    String ml = procesarLotesPaq(dv, dv.getCantidad().add(cant));

                    if (!ml.equals("OK")) {

                        List<DetalleV> lDet = new ArrayList<DetalleV>();
                        lDet.addAll(listaDetalle);
                        listaDetalle.clear();
                        setListaDetalle(lDet);

                        if (!ml.equals("DC")) {

                            JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);

                        }

                        return;

                    }

                }

                // Quantity changes only after the lot checks succeed. Every amount below is then
                // recomputed from it at 2 decimals, half-up.
                dv.setCantidad(dv.getCantidad().add(cant));

                dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteCompra(dv.getCantidad().multiply(dv.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));

                // Currency conversion runs after the discount step, so it works from the prices
                // that step leaves.
                calcularDescuento(dv);

                calcularMonedaIndividual(dv, venConf.getDecimales());

                List<DetalleV> lDet = new ArrayList<DetalleV>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);

                verificarMayoreo(i, venConf);

                imagenArticulo(a.getArticulo());

                tfClave.requestFocusInWindow();
                tfClave.selectAll();

                return;

            }

        }

        Articulo art = a.getArticulo();

        // Average cost is first brought to one selling unit by dividing by factor at 6 decimals,
        // then taxes are added at 2 decimals. For example, preCompraProm 120 and factor 12 give
        // 10.000000 before taxes.
        BigDecimal preCom = calc.calcularPrecioConImpuestos(
                art.getPreCompraProm().divide(art.getFactor(), 6, RoundingMode.HALF_UP),
                art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), 2);

        DetalleV dv = new DetalleV(null, art.getClave(),
                art.getDescripcion(), cant, art.getUnidad1().getNombre(),
                venConf.getNumPreCli() ? a.getPrecioSinSel() : art.getPrecio1(),
                venConf.getNumPreCli() ? a.getPrecioSel() : a.getPrecio1(),
                a.getPrecioSinSel(), a.getPrecioSel(),
                ((venConf.getNumPreCli() ? a.getPrecioSinSel() : art.getPrecio1())
                .multiply(cant)).setScale(2, RoundingMode.HALF_UP),
                ((venConf.getNumPreCli() ? a.getPrecioSel() : a.getPrecio1())
                .multiply(cant)).setScale(2, RoundingMode.HALF_UP),
                (a.getPrecioSinSel().multiply(cant)).setScale(2, RoundingMode.HALF_UP),
                (a.getPrecioSel().multiply(cant)).setScale(2, RoundingMode.HALF_UP),
                BigDecimal.ZERO, BigDecimal.ZERO, preCom, preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                !calc.gravaImpuesto(art.getImpuestoList()), art.getCaracteristicas(),
                0, true, art.getIepsActivo(), art.getCuotaIeps(),
                art.getCuentaPredial(), art.getServicio() ? 0 : 1, -2, art.getLote(), art.getReceta(), art.getTipo());
        dv.setDetalleVPK(new DetalleVPK(0L, art.getArtId()));
        dv.setTransaccionRpm(tRpm);

        calcularDescuento(dv);

        dv.setVenta(venta);
        dv.setArticulo(art);
        dv.setNotaCredito(notCre);

        calcularMonedaIndividual(dv, venConf.getDecimales());

        // A new line that fails lot processing is never added to either list.
        if (dv.getLote()) {

            String ml = procesarLotes(dv, cant, lote, cant);

            if (!ml.equals("OK")) {

                if (!ml.equals("DC")) {

                    JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);

                }

                return;

            }

        } else if (!dv.getArticulo().getPaqueteList1().isEmpty()) {

            for (Paquete p : dv.getArticulo().getPaqueteList1()) {

                if (p.getArticulo1().getLote()) {

                    break;

                }

            }

            String ml = procesarLotesPaq(dv, cant);

            if (!ml.equals("OK")) {

                if (!ml.equals("DC")) {

                    JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);

                }

                return;

            }

        }

        List<DetalleV> lDet = new ArrayList<DetalleV>();
        lDet.addAll(listaDetalle);

        // With getAgregarInicio the new line goes to index 0 of both lists, keeping them aligned.
        // verificarMayoreo is then given that same index.
        if (venConf.getAgregarInicio()) {

            lDet.add(0, dv);
            listaArticulosAux.add(0, a);

        } else {

            lDet.add(dv);
            listaArticulosAux.add(a);

        }

        listaDetalle.clear();
        setListaDetalle(lDet);

        if (venConf.getAgregarInicio()) {

            verificarMayoreo(0, venConf);

        } else {

            verificarMayoreo(listaDetalle.size() - 1, venConf);

        }

        // Scrolling is deferred to a later event-dispatch turn so that run() reads the row count
        // after this update. It scrolls to the end where the line was inserted.
        if (tVenta.getRowCount() > 0) {

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {

                    if (venConf.getAgregarInicio()) {

                        Rectangle r = tVenta.getCellRect(0, 0, true);
                        tVenta.scrollRectToVisible(r);

                    } else {

                        Rectangle r = tVenta.getCellRect(tVenta.getRowCount() - 1, 0, true);
                        tVenta.scrollRectToVisible(r);

                    }

                }

            });

        }

        tfClave.requestFocusInWindow();
        tfClave.selectAll();

        imagenArticulo(art);

    }

    private void imagenArticulo(Articulo art) {

        boolean encontrada = false;

        List<jalralio.smodulos.jpa.Imagen> lImg = art.getImagenList();

        // A null image list counts as empty. The first selected image wins; otherwise imgEmp is
        // loaded.
        for (int i = 0; lImg != null && i < lImg.size(); i++) {

            jalralio.smodulos.jpa.Imagen img = lImg.get(i);

            if (img.getSeleccionada()) {

                Imagen.loadByteImageToPanel(img.getImagen(), pbImg);
                encontrada = true;
                break;

            }

        }

        if (!encontrada) {

            Imagen.loadByteImageToPanel(imgEmp, pbImg);

        }

    }

    /**
     * Unit prices are converted first at dec decimals, and amounts are then taken from the
     * converted price, so they can differ from converting the amount. For example, price 1.00,
     * rate 3 and dec 2 give 0.33, and quantity 3 then gives 0.99, not 1.00. monedaVen must be set
     * and its rate non-zero, or the division throws.
     */
    private void calcularMonedaIndividual(DetalleV dv, int dec) {

        dv.setMonPrecioNorSin(dv.getPrecioNorSin().divide(monedaVen.getTipoCambio(), dec, RoundingMode.HALF_UP));
        dv.setMonPrecioNorCon(dv.getPrecioNorCon().divide(monedaVen.getTipoCambio(), dec, RoundingMode.HALF_UP));
        dv.setMonPrecioSin(dv.getPrecioSin().divide(monedaVen.getTipoCambio(), dec, RoundingMode.HALF_UP));
        dv.setMonPrecioCon(dv.getPrecioCon().divide(monedaVen.getTipoCambio(), dec, RoundingMode.HALF_UP));

        dv.setMonImporteCon((dv.getCantidad().multiply(dv.getMonPrecioCon())).setScale(2, RoundingMode.HALF_UP));
        dv.setMonImporteSin((dv.getCantidad().multiply(dv.getMonPrecioSin())).setScale(2, RoundingMode.HALF_UP));
        dv.setMonImporteNorSin((dv.getCantidad().multiply(dv.getMonPrecioNorSin())).setScale(2, RoundingMode.HALF_UP));
        dv.setMonImporteNorCon((dv.getCantidad().multiply(dv.getMonPrecioNorCon())).setScale(2, RoundingMode.HALF_UP));

    }

}
