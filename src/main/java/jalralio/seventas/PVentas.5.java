package jalralio.seventas;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;

/**
 * Sales panel. Table row i corresponds to index i in both listaArticulosAux and listaDetalle.
 */
public final class PVentas extends PanelElement implements
        IArticuloAuxiliar,
        ICliente,
        ICotizacion,
        IAgregarArticulo,
        IMonedaBanxico,
        ISelNotaCredito,
        UsuarioListener,
        ICantidadGeneral {

    private ArticuloController articuloController = new ArticuloController();
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<>();
    private List<DetalleV> listaDetalle = new ArrayList<>();
    private BigDecimal total = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
    private Calculador calc = new Calculador();
    private VentaConfController ventaConfController = new VentaConfController();
    private Cliente cliente;
    private Moneda monedaVen;
    private JTable tVenta;
    
     /**
      * Rebuilds every total from listaDetalle in base currency and in sale currency (mon fields).
      * Lines with IEPS and any discount divide by monedaVen's exchange rate, which must be set and
      * nonzero. An empty list leaves every total at 0.00.
      */
     public void calcularTotales() {
        // Configuration row 1 is read on every call.
        VentaConf vc = ventaConfController.find(1);
        BigDecimal tot = BigDecimal.ZERO;
        BigDecimal sub = BigDecimal.ZERO;
        BigDecimal des = BigDecimal.ZERO;
        BigDecimal ret = BigDecimal.ZERO;
        BigDecimal monTot = BigDecimal.ZERO;
        BigDecimal monSub = BigDecimal.ZERO;
        BigDecimal monDes = BigDecimal.ZERO;
        BigDecimal monRet = BigDecimal.ZERO;
        BigDecimal monedas = BigDecimal.ZERO;
        for (DetalleV dv : listaDetalle) {
            tot = tot.add(dv.getImporteCon());
            monTot = monTot.add(dv.getMonImporteCon());
            if (dv.getIepsActivo()) {
                // Rounding one place at a time (6, 5, 4, 3, then 2) lets half-ups carry. 1.004449
                // becomes 1.00445, 1.0045, 1.005, then 1.01, where a single setScale(2) gives
                // 1.00. Collapsing the chain changes subtotals. With IEPS active, the per-unit
                // IEPS quota is added to the untaxed price before multiplying by quantity.
                sub = sub.add(dv.getPrecioSin().add(dv.getCuotaIeps()).setScale(6, RoundingMode.HALF_UP).multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                // Same stepwise rounding in the sale currency. The IEPS quota is converted by
                // dividing by the exchange rate to 6 places, so a zero rate throws
                // ArithmeticException.
                monSub = monSub.add(dv.getMonPrecioSin().add(dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP)).setScale(6, RoundingMode.HALF_UP).multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
            } else {
                sub = sub.add(dv.getImporteSin());
                monSub = monSub.add(dv.getMonImporteSin());
            }
            des = des.add(dv.getDescTotal());
            // Each line's discount is converted and rounded to 2 places before summing, so the sum
            // can differ by cents from converting the total.
            monDes = monDes.add(dv.getDescTotal().divide(monedaVen.getTipoCambio(), 2, RoundingMode.HALF_UP));
            // Retentions apply only when a client is set and marked to retain.
            if (cliente != null && cliente.getRetener()) {
                ret = ret.add(calc.calcularImpuestosRet(
                        dv.getImporteCon(),
                        dv.getArticulo().getImpuestoList(),
                        dv.getIepsActivo(),
                        dv.getCuotaIeps(),
                        vc.getDecimales(),
                        cliente.getDesglosarIEPS()
                ));
                monRet = monRet.add(calc.calcularImpuestosRet(
                        dv.getMonImporteCon(),
                        dv.getArticulo().getImpuestoList(),
                        dv.getIepsActivo(),
                        dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP),
                        vc.getDecimales(),
                        cliente.getDesglosarIEPS()
                ));
            }
            if (vc.getMonedero() && !vc.getMonVenta()) {
                BigDecimal prc = dv.getArticulo().getCategoria().getDepartamento().getPorcentaje();
                // compareTo == 1 means strictly positive, so departments at zero or below earn
                // nothing.
                if (prc.compareTo(BigDecimal.ZERO) == 1) {
                    monedas = monedas.add(dv.getImporteCon().multiply(prc).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
                }
            }
        }
        // Retentions must be stored before line 97 reads them back through getRetenciones.
        setRetenciones(ret.setScale(2, RoundingMode.HALF_UP));
        setDescuento(des.setScale(2, RoundingMode.HALF_UP));
        // Total is the gross line total minus retentions. For example, 116.00 - 4.00 = 112.00.
        setTotal(tot.subtract(getRetenciones()).setScale(2, RoundingMode.HALF_UP));
        setSubtotal(sub.setScale(2, RoundingMode.HALF_UP));
        // Same ordering rule for the sale-currency total on line 101.
        setMonRetenciones(monRet.setScale(2, RoundingMode.HALF_UP));
        setMonDescuento(monDes.setScale(2, RoundingMode.HALF_UP));
        setMonTotal(monTot.subtract(getMonRetenciones()).setScale(2, RoundingMode.HALF_UP));
        setMonSubtotal(monSub.setScale(2, RoundingMode.HALF_UP));
        // This branch and the one at line 88 cannot both hold, so the per-line amount is never
        // mixed with the sale-wide one. For example, 5 percent of 200.00 is 10.00.
        if (vc.getMonedero() && vc.getMonVenta()) {
            monedas = total.multiply(vc.getPorcentaje()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        setMonedas(monedas.setScale(2, RoundingMode.HALF_UP));
        // Points are wallet money times the configured points factor, truncated toward zero. For
        // example, 10.75 × 3 = 32.25 gives 32.
        setPuntos(monedas.multiply(BigDecimal.valueOf(vc.getPuntos())).toBigInteger());
    }
    
    /**
     * The discount is the normal importe minus the charged importe. Only a positive gap counts; a
     * price above normal records zero. For example, normal 120.00 and charged 90.00 give 30.00, or
     * 25.00 percent.
     */
    private void calcularDescuento(DetalleV dv) {
        BigDecimal desc = dv.getImporteNorCon().subtract(dv.getImporteCon());
        if (desc.compareTo(BigDecimal.ZERO) > 0) {
            dv.setDescTotal(desc);
            // Guards the percentage division when the normal importe is zero.
            if (dv.getImporteNorCon().compareTo(BigDecimal.ZERO) == 0) {
                dv.setDescPorcentaje(BigDecimal.ZERO);
            } else {
                dv.setDescPorcentaje(desc.multiply(BigDecimal.valueOf(100)).divide(dv.getImporteNorCon(), 2, RoundingMode.HALF_UP));
            }
        } else {
            dv.setDescTotal(BigDecimal.ZERO);
            dv.setDescPorcentaje(BigDecimal.ZERO);
        }
    }
    
    /**
     * listaArticulosAux and listaDetalle are indexed by the same row i and must stay aligned.
     * Normal importes are recomputed from unchanged normal prices.
     */
    public void cambiarNumeroPrecio(int i) {
        ArticuloAuxiliar aa = listaArticulosAux.get(i);
        DetalleV dv = listaDetalle.get(i);
        dv.setPrecioSin(aa.getPrecioSinSel());
        dv.setPrecioCon(aa.getPrecioSel());
        dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
        calcularDescuento(dv);
        VentaConf vc = ventaConfController.find(1);
        calcularMonedaIndividual(dv, vc.getDecimales());
        // The copy is taken before clear(); passing listaDetalle itself would hand over an emptied
        // list.
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        // Refocus and reselect row i after the list is rebuilt.
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }
    
    public void cambiarCantidad(int i, BigDecimal cant) {
        // Passing through double resets the scale to the shortest decimal form, so 2.500 becomes
        // 2.5.
        cant = BigDecimal.valueOf(cant.doubleValue());
        ArticuloAuxiliar aa = listaArticulosAux.get(i);
        DetalleV dv = listaDetalle.get(i);
        // Stock is reloaded from the article record before the lot checks use it.
        dv.getArticulo().setExistencia(articuloController.find(aa.getArticulo().getArtId()).getExistencia());
        if (dv.getLote()) {
            // "OK" continues. Any other result restores the table with the old quantity and
            // returns; "DC" returns without a message.
            String ml = procesarLotes(dv, cant, null, null);
            if (!ml.equals("OK")) {
                List<DetalleV> lDet = new ArrayList<>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);
                tVenta.requestFocusInWindow();
                tVenta.getSelectionModel().setSelectionInterval(i, i);
                if (!ml.equals("DC")) {
                    JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        } else {
            if (!dv.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                    if (p.getArticulo1().getLote()) {
                        break;
                    }
                }
                String ml = procesarLotesPaq(dv, cant);
                if (!ml.equals("OK")) {
                    List<DetalleV> lDet = new ArrayList<>();
                    lDet.addAll(listaDetalle);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                    tVenta.requestFocusInWindow();
                    tVenta.getSelectionModel().setSelectionInterval(i, i);
                    if (!ml.equals("DC")) {
                        JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                    }
                    return;
                }
            }
        }
        // The new quantity is written only after the lot checks have passed.
        dv.setCantidad(cant);
        dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteCompra(dv.getCantidad().multiply(dv.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
        calcularDescuento(dv);
        calcularMonedaIndividual(dv, ventaConfController.find(1).getDecimales());
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        verificarMayoreo(i, ventaConfController.find(1));
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }
    
    public void cambiarImporte(int i, BigDecimal imp) {
        ArticuloAuxiliar aa = listaArticulosAux.get(i);
        DetalleV dv = listaDetalle.get(i);
        // Quantity is the amount over the unit price, at 4 places, in base currency when monId is
        // 1 and in sale currency otherwise. For example, 50.00 / 12.50 gives 4.0000, which becomes
        // 4.0 after the double round-trip.
        BigDecimal cant = BigDecimal.valueOf((monedaVen.getMonId().intValue() == 1 ? imp.divide(dv.getPrecioCon(), 4, RoundingMode.HALF_UP) : imp.divide(dv.getMonPrecioCon(), 4, RoundingMode.HALF_UP)).doubleValue());
        VentaConf vc = ventaConfController.find(1);
        // stripTrailingZeros makes 4.0 count as whole (scale 0), while 50.00 / 12.00 = 4.1667 is
        // fractional. A fractional quantity is refused unless either the configuration or the
        // article allows granel.
        if (!vc.getVentaGranel() && !dv.getArticulo().getGranel() && cant.stripTrailingZeros().scale() > 0) {
            JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        dv.getArticulo().setExistencia(articuloController.find(aa.getArticulo().getArtId()).getExistencia());
        if (dv.getLote()) {
            String ml = procesarLotes(dv, cant, null, null);
            if (!ml.equals("OK")) {
                List<DetalleV> lDet = new ArrayList<>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);
                if (!ml.equals("DC")) {
                    JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        } else {
            if (!dv.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                    if (p.getArticulo1().getLote()) {
                        break;
                    }
                }
                String ml = procesarLotesPaq(dv, cant);
                if (!ml.equals("OK")) {
                    List<DetalleV> lDet = new ArrayList<>();
                    lDet.addAll(listaDetalle);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                    if (!ml.equals("DC")) {
                        JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                    }
                    return;
                }
            }
        }
        // The quantity is set first so verificarMayoreo sees it. It is then recomputed from the
        // price as it stands afterwards.
        if (monedaVen.getMonId().intValue() == 1) {
            dv.setCantidad(imp.divide(dv.getPrecioCon(), 4, RoundingMode.HALF_UP));
            verificarMayoreo(i, ventaConfController.find(1));
            // The typed amount is kept as given rather than rebuilt as quantity × price.
            dv.setImporteCon(imp);
            dv.setCantidad(dv.getImporteCon().divide(dv.getPrecioCon(), 4, RoundingMode.HALF_UP));
            dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteCompra(dv.getCantidad().multiply(dv.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
            calcularDescuento(dv);
            calcularMonedaIndividual(dv, ventaConfController.find(1).getDecimales());
        } else {
            // Sale-currency importes come from sale-currency prices. Base importes use the same
            // quantity with base prices.
            dv.setCantidad(imp.divide(dv.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
            verificarMayoreo(i, ventaConfController.find(1));
            dv.setMonImporteCon(imp);
            dv.setCantidad(dv.getMonImporteCon().divide(dv.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
            dv.setMonImporteSin(dv.getCantidad().multiply(dv.getMonPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setMonImporteNorSin(dv.getCantidad().multiply(dv.getMonPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setMonImporteNorCon(dv.getCantidad().multiply(dv.getMonPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteCompra(dv.getCantidad().multiply(dv.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
            calcularDescuento(dv);
        }
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }
    
    public void editarDescripcion(int i, String desc) {
        ArticuloAuxiliar auxiliar = listaArticulosAux.get(i);
        DetalleV dv = listaDetalle.get(i);
        // Requires a non-null description on the line.
        if (!dv.getDescripcion().equals(desc)) {
            dv.setDescripcion(desc);
        }
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }
    
    public void editarPrecio(int i, BigDecimal pre) {
        ArticuloAuxiliar aa = listaArticulosAux.get(i);
        DetalleV dv = listaDetalle.get(i);
        if (monedaVen.getMonId().intValue() == 1) {
            // BigDecimal.equals also compares scale, so 10.0 against 10.00 counts as a change and
            // recalculates.
            if (!dv.getPrecioCon().equals(pre)) {
                int dec = ventaConfController.find(1).getDecimales();
                // With IEPS active the untaxed price is kept at 6 places; otherwise it is kept at
                // the configured decimals.
                if (dv.getIepsActivo()) {
                    dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
                } else {
                    dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));//CALCULAR SIN IMPUESTOS
                }
                dv.setPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));//CALCULAR CON IMPUESTOS
                dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                calcularDescuento(dv);
                calcularMonedaIndividual(dv, dec);
            }
        } else {
            if (!dv.getMonPrecioCon().equals(pre)) {
                int dec = ventaConfController.find(1).getDecimales();
                // The entered price is in sale currency and is converted to base by multiplying by
                // the rate. For example, 10.00 × 17.2500 gives 172.50 at 2 decimals.
                BigDecimal pre2 = pre.multiply(monedaVen.getTipoCambio()).setScale(dec, RoundingMode.HALF_UP);
                if (dv.getIepsActivo()) {
                    dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), 6));//CALCULAR SIN IMPUESTOS
                    dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
                } else {
                    dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), dec));//CALCULAR SIN IMPUESTOS
                    dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));
                }
                dv.setPrecioCon(pre2.setScale(dec, RoundingMode.HALF_UP));
                dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                calcularDescuento(dv);
                // Sale-currency importes are recomputed after the base ones, from the entered
                // price.
                dv.setMonPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));
                dv.setMonImporteCon(dv.getCantidad().multiply(dv.getMonPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setMonImporteSin(dv.getCantidad().multiply(dv.getMonPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setMonImporteNorSin(dv.getCantidad().multiply(dv.getMonPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setMonImporteNorCon(dv.getCantidad().multiply(dv.getMonPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            }
        }
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }
    
    /**
     * Rebuilds the table from the current lines without changing the selection.
     */
    public void refrescarListaDetalle() {
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
    }
}
