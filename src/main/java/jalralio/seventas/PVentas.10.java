package jalralio.seventas;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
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
import jalralio.smodulos.controller.LoteController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleP;
import jalralio.smodulos.jpa.DetallePLote;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVLote;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;

/**
 * Keeps listaArticulosAux and listaDetalle aligned by index: row i of one describes row i of the
 * other, so both lists must be added to, removed from and reordered together.
 */
public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {

    private ArticuloController articuloController = new ArticuloController();
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<>();
    private List<DetalleV> listaDetalle = new ArrayList<>();

    private Calculador calc = new Calculador();
    private VentaConfController ventaConfController = new VentaConfController();
    private Cliente cliente;

    private Moneda monedaVen;
    private LoteController loteController = new LoteController();
    private JTextField tfClave;

    /**
     * Applies descG, a percentage, to the normal price of every row of tipo 0 whose department is
     * not restricted. The commission, points and credit-note articles are skipped. For example,
     * descG 10, precioNorCon 115.00 and dec 2 give 0.100 × 115.00 = 11.5, so pre is 103.50. A
     * descG of zero or below clears the discount fields.
     */
    public void aplicarDescuentoGeneral(BigDecimal descG) {
        int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();
        for (int i = 0; i < listaDetalle.size(); i++) {
            ArticuloAuxiliar aa = listaArticulosAux.get(i);
            DetalleV dv = listaDetalle.get(i);
            if (aa.getArticulo().getTipo() == 0 && !aa.getArticulo().getClave().equals("ARTCOMRPS")
                    && !aa.getArticulo().getClave().equals("ARTMONPTS")
                    && !aa.getArticulo().getClave().contains("ARTNCR")
                    && !articuloController.restringirVenta(aa.getArticulo().getCategoria().getDepartamento())) {
                if (monedaVen.getMonId() == 1) {
                    BigDecimal pre = dv.getPrecioNorCon();
                    // The percentage is turned into a factor with 3 decimals, so finer rates are
                    // rounded. For example, 12.25 becomes 0.1225, which rounds HALF_UP to 0.123.
                    BigDecimal subtotal = descG.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP);
                    subtotal = subtotal.multiply(dv.getPrecioNorCon());
                    pre = pre.subtract(subtotal);
                    pre = pre.setScale(dec, RoundingMode.HALF_UP);
                    // When IEPS is active, the price without taxes keeps 6 decimals whatever dec
                    // is set to.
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
                    // descTotal is the difference of the two importes after each is rounded to 2
                    // decimals, not quantity times the price difference.
                    if (descG.compareTo(BigDecimal.ZERO) > 0) {
                        dv.setDescTotal(dv.getImporteNorCon().subtract(dv.getImporteCon()));
                        dv.setDescPorcentaje(descG);
                    } else {
                        dv.setDescTotal(BigDecimal.ZERO);
                        dv.setDescPorcentaje(BigDecimal.ZERO);
                    }
                    calcularMonedaIndividual(dv, dec);
                } else {
                    // For any currency other than monId 1, the discount is worked on the
                    // foreign-currency price and then converted. The IEPS quota is divided by the
                    // exchange rate for the foreign price but used whole for the converted one.
                    BigDecimal pre = dv.getMonPrecioNorCon();
                    BigDecimal subtotal = descG.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP);
                    subtotal = subtotal.multiply(dv.getMonPrecioNorCon());
                    pre = pre.subtract(subtotal);
                    pre = pre.setScale(dec, RoundingMode.HALF_UP);

                    // Worked number: pre 10.00 at tipoCambio 17.25 gives pre2 172.50, the price in
                    // the base currency.
                    BigDecimal pre2 = pre.multiply(monedaVen.getTipoCambio()).setScale(dec, RoundingMode.HALF_UP);
                    if (dv.getIepsActivo()) {
                        dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(),
                                aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), 6));
                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
                    } else {
                        dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(),
                                aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), dec));
                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));
                    }
                    dv.setPrecioCon(pre2.setScale(dec, RoundingMode.HALF_UP));
                    dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                    if (descG.compareTo(BigDecimal.ZERO) > 0) {
                        dv.setDescTotal(dv.getImporteNorCon().subtract(dv.getImporteCon()));
                        dv.setDescPorcentaje(descG);
                    } else {
                        dv.setDescTotal(BigDecimal.ZERO);
                        dv.setDescPorcentaje(BigDecimal.ZERO);
                    }

                    dv.setMonPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));
                    dv.setMonImporteCon(dv.getCantidad().multiply(dv.getMonPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    dv.setMonImporteSin(dv.getCantidad().multiply(dv.getMonPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setMonImporteNorSin(dv.getCantidad().multiply(dv.getMonPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setMonImporteNorCon(dv.getCantidad().multiply(dv.getMonPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                }
            }
        }
        // The copy is taken before the field is cleared, so setListaDetalle gets the updated rows.
        // Passing listaDetalle itself would hand it a list that was just emptied.
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tfClave.requestFocusInWindow();
    }

    /**
     * For each eligible row, tries price levels from pre down to 1 and keeps the first one with a
     * price above zero. If no level has a price, or pre is 0 or less, the row is left unchanged.
     */
    public void numeroPrecioGeneral(int pre) {
        System.out.println("PrecioV: " + pre);
        VentaConf venConf = (VentaConf) ventaConfController.find(1);
        for (int i = 0; i < listaDetalle.size(); i++) {
            ArticuloAuxiliar aa = listaArticulosAux.get(i);
            DetalleV dv = listaDetalle.get(i);
            if (aa.getArticulo().getTipo() == 0
                    && !aa.getArticulo().getClave().equals("ARTCOMRPS")
                    && !articuloController.restringirVenta(aa.getArticulo().getCategoria().getDepartamento())) {
                for (int p = pre; p > 0; p--) {
                    aa.setPrecio(p);
                    if (aa.getPrecioSel().compareTo(BigDecimal.ZERO) > 0) {
                        dv.setPrecioSin(aa.getPrecioSinSel());
                        dv.setPrecioCon(aa.getPrecioSel());
                        dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                        dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                        // Switches aa to the client's price level just long enough to read the
                        // normal prices, then restores level p. This needs cliente to be set.
                        if (venConf.getNumPreCli()) {
                            aa.setPrecio(cliente.getPrecio());
                            dv.setPrecioNorSin(aa.getPrecioSinSel());
                            dv.setPrecioNorCon(aa.getPrecioSel());
                            aa.setPrecio(p);
                        } else {
                            // The price without taxes comes from the article itself, while the
                            // price with taxes comes from aa.
                            dv.setPrecioNorSin(dv.getArticulo().getPrecio1());
                            dv.setPrecioNorCon(aa.getPrecio1());
                        }
                        dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                        dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                        calcularDescuento(dv);
                        calcularMonedaIndividual(dv, ((VentaConf) ventaConfController.find(1)).getDecimales());
                        break;
                    }
                }
            }
        }
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tfClave.requestFocusInWindow();
    }

    /**
     * Returns "OK" or the first error message. Pass one checks articles sold with lots, pass two
     * checks lot-tracked package components, and pass three checks that the assigned lot
     * quantities add up. With salidaLote 0, lots are assigned automatically and then checked
     * again. With 1, the error is returned. Any other value lets a failure in the first two passes
     * go through, but pass three still applies.
     */
    public String validarLotes() {
        VentaConf vc = (VentaConf) ventaConfController.find(1);
        for (DetalleV dv : listaDetalle) {
            Articulo a = (Articulo) articuloController.find(dv.getArticulo().getArtId());
            if (a.getLote()) {
                String val = validarLote(dv);
                if (!val.equals("OK")) {
                    if (vc.getSalidaLote() == 0) {
                        val = procesarLotesAut(dv, dv.getCantidad(), null, null);
                        if (val.equals("OK")) {
                            val = validarLote(dv);
                            if (!val.equals("OK")) {
                                return val;
                            }
                        } else {
                            return val;
                        }
                    } else {
                        if (vc.getSalidaLote() == 1) {
                            return val;
                        }
                    }
                }
            }
        }
        for (DetalleV dv : listaDetalle) {
            if (!dv.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                    //validarLotes paquetes
                    String val = validarLotePaq(dv, p);
                    if (!val.equals("OK")) {
                        if (vc.getSalidaLote() == 0) {
                            val = procesarLotesAutPaq(dv, dv.getCantidad());
                            if (val.equals("OK")) {
                                val = validarLotePaq(dv, p);
                                if (!val.equals("OK")) {
                                    return val;
                                }
                            } else {
                                return val;
                            }
                        } else {
                            if (vc.getSalidaLote() == 1) {
                                return val;
                            }
                        }
                    }
                }
            }
        }
        for (DetalleV dv : listaDetalle) {
            if (dv.getLote()) {
                BigDecimal cant = BigDecimal.ZERO;
                for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                    cant = cant.add(dvl.getCantidad());
                }
                // compareTo is used so that quantities with different scales, such as 2.0 and
                // 2.00, count as equal.
                if (dv.getCantidad().compareTo(cant) != 0) {
                    return "La cantidad del artículo con la clave " + dv.getClave() + " es diferente a la cantidad de salida en lotes";
                }
            } else {
                if (!dv.getArticulo().getPaqueteList1().isEmpty()) {
                    for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                        Articulo a = p.getArticulo1();
                        if (a.getLote()) {
                            if (dv.getDetallePList() != null) {
                                for (DetalleP dp : dv.getDetallePList()) {
                                    if (a.equals(dp.getArticulo1())) {
                                        // The component quantity the package needs, at 4 decimals.
                                        // For example, 3 packages × 0.5 gives 1.5000. It must
                                        // equal both the DetalleP quantity and the sum of its
                                        // lots.
                                        BigDecimal cant = dv.getCantidad().multiply(p.getCantidad()).setScale(4, RoundingMode.HALF_UP);
                                        BigDecimal cantPaq = dp.getCantidad();
                                        BigDecimal cantLot = BigDecimal.ZERO;
                                        if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty()) {
                                            for (DetallePLote dpl : dp.getDetallePLoteList()) {
                                                cantLot = cantLot.add(dpl.getCantidad());
                                            }
                                        }
                                        if (cant.compareTo(cantPaq) != 0 || cant.compareTo(cantLot) != 0) {
                                            return "La cantidad del paquete con la clave " + dv.getClave() + " es diferente a la cantidad de salida en lotes para el artículo con la clave " + a.getClave();
                                        }
                                        // Only the first DetalleP for this component is checked.
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        return "OK";
    }

    /**
     * Checks stock for an article sold with lots. Units of the same article consumed by packages
     * in any row are counted as well, taking only the first matching DetalleP in each row. Lot
     * quantities are then subtracted from the fetched list of available lots, so a lot used by
     * several rows is tested against their combined quantity.
     */
    private String validarLote(DetalleV dv) {
        Articulo a = (Articulo) articuloController.find(dv.getArticulo().getArtId());
        //validarLotes existencia suficiente
        BigDecimal cant = dv.getCantidad();
        BigDecimal cantPaq = BigDecimal.ZERO;
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (dv.getArticulo().equals(dp.getArticulo1())) {
                        cantPaq = cantPaq.add(dp.getCantidad());
                        break;
                    }
                }
            }
        }
        // Fails only when demand is strictly greater than existencia; demand equal to stock
        // passes.
        if (cant.add(cantPaq).compareTo(dv.getArticulo().getExistencia()) == 1) {
            return "No hay suficiente existencia para el artículo con la clave " + dv.getClave();
        }
        List<Lote> lLot = loteController.getLotesDisponibles(a);
        if (dv.getDetalleVLoteList() != null) {
            for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                Lote l = dvl.getLote();
                // A lot missing from the available lots gets the same message as a lot that is
                // short.
                int i = lLot.indexOf(l);
                if (i != -1) {
                    if (lLot.get(i).getExisActual().compareTo(dvl.getCantidad()) >= 0) {
                        lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvl.getCantidad()));
                    } else {
                        return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dv.getClave();
                    }
                } else {
                    return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dv.getClave();
                }
            }
        }
        // Lot use by packages in other rows is subtracted from the same running balances after
        // this row's own lots.
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (a.equals(dp.getArticulo1())) {
                        if (dp.getDetallePLoteList() != null) {
                            for (DetallePLote dvLot : dp.getDetallePLoteList()) {
                                Lote l = dvLot.getLote();
                                int i = lLot.indexOf(l);
                                if (i != -1) {
                                    if (lLot.get(i).getExisActual().compareTo(dvLot.getCantidad()) >= 0) {
                                        lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvLot.getCantidad()));
                                    } else {
                                        return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                                    }
                                } else {
                                    return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        return "OK";
    }

    /**
     * Checks stock for component a of package p in row dv. Demand adds up three things: a's use in
     * packages of rows of another article, rows that sell a directly, and this row's quantity
     * times p's quantity.
     */
    private String validarLotePaq(DetalleV dv, Paquete p) {
        Articulo a = (Articulo) articuloController.find(p.getArticulo1().getArtId());
        if (a.getLote()) {
            //validarLotes existencia suficiente
            BigDecimal cantPaqArt = BigDecimal.ZERO;
            for (DetalleV dvl : listaDetalle) {
                if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                    for (DetalleP dp : dvl.getDetallePList()) {
                        if (a.equals(dp.getArticulo1())) {
                            cantPaqArt = cantPaqArt.add(dp.getCantidad());
                            break;
                        }
                    }
                    // Rows with a package list and a different article are counted only through
                    // that list.
                    continue;
                }
                if (a.equals(dvl.getArticulo())) {
                    cantPaqArt = cantPaqArt.add(dvl.getCantidad());
                }
            }
            // For example, 4 packages × 2.5 units gives 10.0000 units of a.
            BigDecimal cant = dv.getCantidad().multiply(p.getCantidad()).setScale(4, RoundingMode.HALF_UP);
            if (cant.add(cantPaqArt).compareTo(a.getExistencia()) == 1) {
                return "No hay suficiente existencia para el artículo con la clave " + dv.getClave();
            }

            // The running lot balances cover both package lot rows and direct lot rows of a, so
            // both draw on the same lots.
            List<Lote> lLot = loteController.getLotesDisponibles(a);
            for (DetalleV dvl : listaDetalle) {
                if (dvl.getDetallePList() != null) {
                    for (DetalleP dpl : dvl.getDetallePList()) {
                        if (a.equals(dpl.getArticulo1())) {
                            for (DetallePLote dvLot : dpl.getDetallePLoteList()) {
                                Lote l = dvLot.getLote();
                                int i = lLot.indexOf(l);
                                if (i != -1) {
                                    if (lLot.get(i).getExisActual().compareTo(dvLot.getCantidad()) >= 0) {
                                        lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvLot.getCantidad()));
                                    } else {
                                        return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                                    }
                                } else {
                                    return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                                }
                            }
                            break;
                        }
                    }
                } else {
                    if (a.equals(dvl.getArticulo())) {
                        for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                            Lote l = dvLot.getLote();
                            int i = lLot.indexOf(l);
                            if (i != -1) {
                                if (lLot.get(i).getExisActual().compareTo(dvLot.getCantidad()) >= 0) {
                                    lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvLot.getCantidad()));
                                } else {
                                    return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                                }
                            } else {
                                return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                            }
                        }
                    }
                }
            }
        }
        return "OK";
    }

    /**
     * Chooses automatic or manual lot assignment from salidaLote. Any other value returns "Proceso
     * no encontrado" and assigns nothing.
     */
    private String procesarLotes(DetalleV dv, BigDecimal cant, Lote lote, BigDecimal cantLote) {
        VentaConf vc = (VentaConf) ventaConfController.find(1);
        if (vc.getSalidaLote() == 0) {
            return procesarLotesAut(dv, cant, lote, cantLote);
        } else if (vc.getSalidaLote() == 1) {
            return procesarLotesMan(dv, cant, lote, cantLote, true);
        }
        return "Proceso no encontrado";
    }
}
