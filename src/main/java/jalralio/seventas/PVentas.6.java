package jalralio.seventas;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JTable;
import javax.swing.JTextField;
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
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;

/**
 * Sales panel. listaArticulosAux and listaDetalle hold one entry per table row at the same index,
 * so every method that replaces or removes a row has to change both lists.
 */
public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo,
        IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {

    private ArticuloController articuloController = new ArticuloController();
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<>();
    private List<DetalleV> listaDetalle = new ArrayList<>();
    private Calculador calc = new Calculador();
    private VentaConfController ventaConfController = new VentaConfController();
    private Cliente cliente;
    private int ren = -1;
    private Moneda monedaVen;
    private BigDecimal unidades = BigDecimal.ZERO;
    private JTable tVenta;
    private JTextField tfClave;

    /**
     * Aplica un porcentaje de descuento al renglon indicado
     *
     * @param i renglon a editar
     * @param desc porcentaje de descuento
     */
    public void editarDescuento(int i, BigDecimal desc) {
        ArticuloAuxiliar aa = listaArticulosAux.get(i);// objeto a editar
        DetalleV dv = listaDetalle.get(i);
        int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();
        if (monedaVen.getMonId().intValue() == 1) {
            // The percentage becomes a fraction with only 3 decimals before it is applied. For
            // example, 15 on 200.00 gives 0.150 and a price of 170.00, but 12.35 becomes 0.124 and
            // takes 24.80 off instead of 24.70.
            BigDecimal pre = dv.getPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP).multiply(dv.getPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
            // Rows with IEPS keep the price without taxes at 6 decimals. The rest are rounded to
            // the configured decimals.
            if (dv.getIepsActivo()) {
                dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
            } else {
                dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));
            }
            dv.setPrecioCon(pre);
            dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            // A zero percentage clears the stored discount, although the prices above were still
            // recomputed from the normal price.
            if (desc.compareTo(BigDecimal.ZERO) > 0) {
                // The discount is the difference of the two rounded importes, not the percentage
                // of the total. For example, 3 units at 9.99 with 10% give 29.97 - 26.97 = 3.00
                // rather than 2.997.
                dv.setDescTotal(dv.getImporteNorCon().subtract(dv.getImporteCon(), MathContext.DECIMAL64));
                dv.setDescPorcentaje(desc);
            } else {
                dv.setDescTotal(BigDecimal.ZERO);
                dv.setDescPorcentaje(BigDecimal.ZERO);
            }
            calcularMonedaIndividual(dv, dec);
        } else {
            BigDecimal pre = dv.getMonPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP).multiply(dv.getMonPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
            //aqui se traspasa la venta en pesos
            BigDecimal pre2 = pre.multiply(monedaVen.getTipoCambio()).setScale(dec, RoundingMode.HALF_UP);
            if (dv.getIepsActivo()) {
                // The IEPS quota is divided by the exchange rate to express it in the sale
                // currency at 6 decimals, so 3.00 at a rate of 20 gives 0.150000. The peso price
                // on the next line keeps the quota undivided.
                dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), 6));
                dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
            } else {
                dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), dec));
                dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));
            }
            dv.setPrecioCon(pre2.setScale(dec, RoundingMode.HALF_UP));
            dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            if (desc.compareTo(BigDecimal.ZERO) > 0) {
                dv.setDescTotal(dv.getImporteNorCon().subtract(dv.getImporteCon()));
                dv.setDescPorcentaje(desc);
            } else {
                dv.setDescTotal(BigDecimal.ZERO);
                dv.setDescPorcentaje(BigDecimal.ZERO);
            }
            //valores de la moneda
            dv.setMonPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));
            dv.setMonImporteCon(dv.getCantidad().multiply(dv.getMonPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setMonImporteSin(dv.getCantidad().multiply(dv.getMonPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setMonImporteNorSin(dv.getCantidad().multiply(dv.getMonPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setMonImporteNorCon(dv.getCantidad().multiply(dv.getMonPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
        }
        List<DetalleV> lDet = new ArrayList<>();
        // The copy is needed because listaDetalle is cleared before being handed back, so passing
        // it directly would hand over an empty list.
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }

    /**
     * Controla la eliminacion de renglones dentro de la venta
     *
     * @param r de renglon seleccionado
     */
    public void eliminarDetalle(int r) {
        // A negative index means no row is selected, and nothing is removed.
        if (r < 0) {
            return;
        }
        // The row is removed from both lists at the same position to keep them aligned. An index
        // past the end throws here, before listaDetalle changes.
        ArticuloAuxiliar aa = listaArticulosAux.remove(r);// elimino de la lista auxiliar
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        lDet.remove(r);
        setListaDetalle(lDet);
        // controlamos el mayoreo global
        verificarMayoreo(-1, (VentaConf) ventaConfController.find(1));
        if (tVenta.getRowCount() > 0) {
            tVenta.requestFocusInWindow();
            // The new selection follows ren, not the removed index. It goes to the row before ren,
            // or to the first row when ren is 0 or less.
            int rSel = ren <= 0 ? 0 : ren - 1;
            tVenta.getSelectionModel().setSelectionInterval(rSel, rSel);
        } else {
            tfClave.requestFocusInWindow();
        }
        // Only the first row with clave ARTCOMRPS is removed. This happens through a recursive
        // call that repeats the wholesale check and the focus handling for that row.
        if (aa.getArticulo().getTipo() != 0) { // es comanda
            // eliminamos el componente
            for (int i = 0; i < listaDetalle.size(); i++) {
                if (listaDetalle.get(i).getArticulo().getClave().equals("ARTCOMRPS")) {
                    eliminarDetalle(i);
                    return;
                }

            }
        }
    }

    /**
     *
     *
     * @param r renglon a editar
     * @param dv Objeto para editar
     */
    public void editarDetalleV(int r, DetalleV dv) {
        VentaConf venConf = (VentaConf) ventaConfController.find(1);
        // The auxiliary object is rebuilt from the row's article and replaces the one at r.
        ArticuloAuxiliar aa = new ArticuloAuxiliar(dv.getArticulo(), 1, venConf.getDecimales());
        listaArticulosAux.set(r, aa);
        //verificamos si el cliente tiene precio
        if (venConf.getNumPreCli()) {
            aa.setPrecio(cliente.getPrecio());
            dv.setPrecioNorSin(aa.getPrecioSinSel());
            dv.setPrecioNorCon(aa.getPrecioSel());
        } else {
            dv.setPrecioNorSin(dv.getArticulo().getPrecio1());
            dv.setPrecioNorCon(aa.getPrecio1());
        }

        // The importes use the row's current precioCon and precioSin, which this method does not
        // change. Only the normal prices are reset.
        dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
        dv.setSinGravar(!calc.gravaImpuesto(dv.getArticulo().getImpuestoList()));// si me interesa que el detallev tenga este dato
        calcularDescuento(dv);
        calcularMonedaIndividual(dv, venConf.getDecimales());
        // lDet is a separate copy, so setting an empty list first does not affect it.
        List<DetalleV> lDet = new ArrayList<>(listaDetalle);
        lDet.set(r, dv);
        setListaDetalle(new ArrayList<>());
        setListaDetalle(lDet);
    }

    /**
     * Desde este metodo se cuenta el numero de unidades y el peso de la venta
     *
     * @param vc configuracion de la venta
     */
    private void contarUnidadesPeso(VentaConf vc) {
        BigDecimal uni = BigDecimal.ZERO;
        BigDecimal peso = BigDecimal.ZERO;
        for (DetalleV dv : listaDetalle) {
            // Services add to the unit count only when the configuration allows it, while every
            // row adds to the weight. For example, 3 of an article weighing 0.5 add 1.5.
            if (!dv.getArticulo().getServicio() || vc.getServUnidades()) {
                uni = uni.add(dv.getCantidad());
            }
            peso = peso.add(dv.getCantidad().multiply(dv.getArticulo().getPeso()));
        }
        setUnidades(uni);
        setPeso(peso);
    }

    /**
     * Para controlar el mayoreo individual y el global
     *
     * @param i
     * @param vc
     */
    private void verificarMayoreo(int i, VentaConf vc) {
        // Units are counted first because the global tiers compare against unidades.
        contarUnidadesPeso(vc);
        // When per-article wholesale is on and a row is given, only that row is checked, and the
        // global tiers are skipped even if enabled. A row of -1 falls through to the global check.
        if (vc.getMayoreo() && i >= 0) {// se verifican precios individuales
            verificarMayoreoInd(i, vc);
        } else if (vc.getMayoreoGlobal()) { // si esta activo el mayoreo global. se actualizan todos los precios
            System.out.println("MAYOREO GLOBAL");
            verificarMayoreoGlobal(vc);
        }
    }

    /**
     *
     * Verificara el mayoreo global de la venta
     *
     * @param vc configuracion VentaConf
     */
    private void verificarMayoreoGlobal(VentaConf vc) {
        int pre = 1;
        // Tiers apply only when mayoreo2 is above zero, and a zero threshold ends the chain. With
        // thresholds 10, 20, 50 and 0, 25 units select price 2, 60 select price 3, and fewer than
        // 20 stay at price 1.
        if (vc.getMayoreo2().compareTo(BigDecimal.ZERO) == 1) {//si mayoreo 2 >0
            if (unidades.compareTo(vc.getMayoreo1()) >= 0 && unidades.compareTo(vc.getMayoreo2()) == -1) {
                pre = 1;
            }
            if (vc.getMayoreo3().compareTo(BigDecimal.ZERO) == 1) {//si mayoreo 3 >0
                if (unidades.compareTo(vc.getMayoreo2()) >= 0 && unidades.compareTo(vc.getMayoreo3()) == -1) {
                    pre = 2;
                }
                if (vc.getMayoreo4().compareTo(BigDecimal.ZERO) == 1) {// mayoreo 4 > 0
                    if (unidades.compareTo(vc.getMayoreo3()) >= 0 && unidades.compareTo(vc.getMayoreo4()) == -1) {
                        pre = 3;
                    }
                    if (unidades.compareTo(vc.getMayoreo4()) >= 0) {
                        pre = 4;
                    }
                } else // no hay mayoreo 4
                if (unidades.compareTo(vc.getMayoreo3()) >= 0) {
                    pre = 3;
                }

            } else // no hay mayoreo 3
            if (unidades.compareTo(vc.getMayoreo2()) >= 0) {
                pre = 2;
            }
        }
        // mayoreo
        if (cliente.getPrecio() > pre) {
            pre = cliente.getPrecio();
        }
        for (int i = 0; i < listaDetalle.size(); i++) {//recorremos todos los elementos
            ArticuloAuxiliar aa = listaArticulosAux.get(i);
            DetalleV dv = listaDetalle.get(i);
            // Comanda articles, their ARTCOMRPS complement and articles of restricted departments
            // keep their current prices.
            if (aa.getArticulo().getTipo() == 0 && !aa.getArticulo().getClave().equals("ARTCOMRPS")) { // si no es comanda ni su complemento
                if (!articuloController.restringirVenta(aa.getArticulo().getCategoria().getDepartamento())) {
                    // The loop walks down from the chosen level to the first price above zero.
                    // When no price is above zero, the row keeps its prices.
                    for (int p = pre; p > 0; p--) {//desde el precio seleccionado hasta 1
                        aa.setPrecio(p);
                        if (aa.getPrecioSel().compareTo(BigDecimal.ZERO) > 0) {//si precio es mayor a 0
                            dv.setPrecioSin(aa.getPrecioSinSel());
                            dv.setPrecioCon(aa.getPrecioSel());
                            dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                            dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                            dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                            dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                            calcularDescuento(dv);
                            calcularMonedaIndividual(dv, ((VentaConf) ventaConfController.find(1)).getDecimales());
                            break;
                        }
                    }
                }
            }
        }
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
    }

    /**
     *
     * @param i renglon a verificar
     * @param vc
     */
    private void verificarMayoreoInd(int i, VentaConf vc) {
        if (vc.getMayoreo()) {// validamos si el negocio cuenta con mayoreo
            ArticuloAuxiliar aa = listaArticulosAux.get(i);
            Articulo a = aa.getArticulo();
            DetalleV dv = listaDetalle.get(i);
            boolean may = false;
            // These are the same thresholds as the global check, but compared against this row's
            // quantity and the article's own mayoreo values.
            if (a.getMayoreo2().compareTo(BigDecimal.ZERO) == 1) {//si mayoreo 2 >0
                if (dv.getCantidad().compareTo(a.getMayoreo1()) >= 0 && dv.getCantidad().compareTo(a.getMayoreo2()) == -1) {
                    aa.setPrecio(1);
                    may = true;
                }
                if (a.getMayoreo3().compareTo(BigDecimal.ZERO) == 1) {//si mayoreo 3 >0
                    if (dv.getCantidad().compareTo(a.getMayoreo2()) >= 0 && dv.getCantidad().compareTo(a.getMayoreo3()) == -1) {
                        aa.setPrecio(2);
                        may = true;
                    }
                    if (a.getMayoreo4().compareTo(BigDecimal.ZERO) == 1) {// mayoreo 4 > 0
                        if (dv.getCantidad().compareTo(a.getMayoreo3()) >= 0 && dv.getCantidad().compareTo(a.getMayoreo4()) == -1) {
                            aa.setPrecio(3);
                            may = true;
                        }
                        if (dv.getCantidad().compareTo(a.getMayoreo4()) >= 0) {
                            aa.setPrecio(4);
                            may = true;
                        }
                    } else // no hay mayoreo 4
                    if (dv.getCantidad().compareTo(a.getMayoreo3()) >= 0) {
                        aa.setPrecio(3);
                        may = true;
                    }

                } else // no hay mayoreo 3
                if (dv.getCantidad().compareTo(a.getMayoreo2()) >= 0) {
                    aa.setPrecio(2);
                    may = true;
                }
            }
            // The client's level is applied to aa even when no tier matched, but the row's prices
            // are rewritten only when one did.
            if (cliente.getPrecio() > aa.getPrecio()) {
                aa.setPrecio(cliente.getPrecio());
            }

            if (may) {// si la cantidad esta en rango de mayoreo se formatea el precio
                dv.setPrecioSin(aa.getPrecioSinSel());
                dv.setPrecioCon(aa.getPrecioSel());
                dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                calcularDescuento(dv);
                calcularMonedaIndividual(dv, ((VentaConf) ventaConfController.find(1)).getDecimales());
                List<DetalleV> lDet = new ArrayList<>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);
            }
        }
    }

}
