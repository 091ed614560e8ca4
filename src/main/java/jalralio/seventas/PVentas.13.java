package jalralio.seventas;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import javax.swing.JOptionPane;
import jalralio.searticulo.DArticulo;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.searticulo.ICotizacionArticulo;
import jalralio.searticulo.PArticulos;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.PrearticuloController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.DetalleCotPre;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVPK;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;

/**
 * Sales capture panel. listaArticulosAux and listaDetalle hold one entry per sale line at matching
 * positions. venta starts with zero totals and no id, and every new DetalleV is attached to it.
 */
public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion,
        IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {

    private ArticuloController articuloController = new ArticuloController();
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<>();
    private List<DetalleV> listaDetalle = new ArrayList<>();
    private Venta venta = new Venta(null, null,
            BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
            BigDecimal.ZERO, BigDecimal.ZERO,
            "", "", BigDecimal.ONE, "", 2,
            false, false, 1);
    private DArticulo dArt;
    private Calculador calc = new Calculador();
    private VentaConfController ventaConfController = new VentaConfController();
    private PrearticuloController prearticuloController = new PrearticuloController();
    private Cliente cliente;
    private int index = -1;
    /**
     * This is a field rather than a local because the anonymous ICotizacionArticulo below sets it
     * from cancel(), and an anonymous class cannot assign a local of the enclosing method.
     */
    boolean canContinue;

    /**
     * Loads a quotation's lines into the current sale. Lines with deleted articles are dropped and
     * reported, and unlinked pre-articles are registered first. An article already in the sale can
     * replace its line on confirmation, and new lines are inserted in quotation order after the
     * existing ones.
     */
    public void abrirCotizacion(Cotizacion cotizacion) {
        boolean granted = false;
        List<Articulo> eliminados = new ArrayList<>();
        // size is taken before anything is added, so every new line is placed after the lines the
        // sale already held.
        int size = listaDetalle.size();
        VentaConf vc = ventaConfController.find(1);
        // Lines whose article has status -1 are set aside unless the clave contains "ARTRAP".
        // These lines are never loaded, only reported at the end.
        List<DetalleCot> listaEliminar = cotizacion.getDetalleCotList()
                .stream()
                .filter(detalle -> detalle.getArticulo().getStatus() == -1 && !detalle.getArticulo().getClave().contains("ARTRAP"))
                .collect(Collectors.toList());
        // This removes them from the quotation's own list, so the Cotizacion object passed in is
        // changed for the caller as well.
        cotizacion.getDetalleCotList().removeAll(listaEliminar);
        // The load goes ahead only if some regular or pre-article line remains. Otherwise the
        // method returns without any message or unit count.
        if (cotizacion != null && (!cotizacion.getDetalleCotList().isEmpty() || !cotizacion.getDetalleCotPreList().isEmpty())) {
            canContinue = true;
            // Pre-articles without an article must be registered first; cancelling stops the load
            for (DetalleCotPre dcp : cotizacion.getDetalleCotPreList()) {
                if (dcp.getPreArticulo().getArticulo() == null) {
                    // granted remembers a successful authorization, so the user is asked at most
                    // once per call however many unlinked pre-articles there are.
                    if (!granted
                            && !LazyElement.tienePermiso(PArticulos.class.getName(), "agregar")) {
                        if (!DUsuAutenticar.showDialog(getMainFrame(),
                                true,
                                "Operaciones",
                                "Catálogos",
                                "Artículos",
                                "agregar",
                                false,
                                getEntityManagerFactory())) {
                            // Declining authorization returns before any sale line is touched,
                            // though the deleted lines have already been taken out of the
                            // quotation.
                            return;
                        } else {
                            granted = true;
                        }
                    }
                    dArt = new DArticulo(getMainFrame(), true, getEntityManagerFactory(), articuloController, new ICotizacionArticulo() {
                        @Override
                        public void setArticuloAuxiliarRP(ArticuloAuxiliar aux, int movHis) {
                            if (aux != null) {
                                try {
                                    // Links the new article to the pre-article and saves it. The
                                    // second loop reads getPreArticulo().getArticulo(), so the
                                    // link must be in place before that loop runs. A save failure
                                    // is only logged, and the in-memory link remains.
                                    dcp.getPreArticulo().setArticulo(aux.getArticulo());
                                    prearticuloController.edit(dcp.getPreArticulo());
                                } catch (Exception ex) {
                                    Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            } else {
                                System.out.println("Añadir Nulo");
                            }
                        }

                        @Override
                        public void setPaginaSeleccionada(int pag) {
                        }

                        @Override
                        public void cancel() {
                            // Recounts units here because the method returns at the canContinue
                            // check without reaching the final count.
                            contarUnidadesPeso(ventaConfController.find(1));
                            canContinue = false;
                        }

                    });
                    dArt.agregarPreArticulo(dcp.getPreArticulo(), dcp.getImpuestoList());
                }
                // canContinue is read right after agregarPreArticulo returns, so the cancel
                // callback has to have run by then for the loop to stop at this pre-article.
                if (!canContinue) {
                    break;
                }
            }
            if (!canContinue) {
                return;
            }
            // dec comes from configuration record 1 and sets the scale of unit prices. Amounts and
            // purchase figures always use scale 2.
            int dec = ventaConfController.find(1).getDecimales();
            // sortedList keeps the distinct orden values placed so far by this call, in ascending
            // order. A line's position in it plus size is where the line goes, so quotation order
            // is kept after the lines the sale already had. With size 3, orden 5 arrives first:
            // binarySearch on an empty list returns -1, which gives position 0 and index 3. Then
            // orden 2 arrives: binarySearch on [5] returns -1, again position 0 and index 3, so it
            // lands before the first line and the result reads 2 then 5. A repeated orden is found
            // rather than added, and its line goes in at that same position, ahead of the earlier
            // one. Both loops share this list, so pre-article lines interleave with regular lines
            // by orden.
            List<Integer> sortedList = new ArrayList<>();

            List<DetalleCot> lDetCot = cotizacion.getDetalleCotList();
            boolean artRes = false;
            for (DetalleCot dc : lDetCot) {
                // The auxiliary is built with quantity 1 and dec decimals; the line's real
                // quantity comes from dc.getCantidad().
                ArticuloAuxiliar aux = new ArticuloAuxiliar(dc.getArticulo(), 1, dec);
                // For claves containing "ARTRAP" the quotation's purchase price is taken as the
                // article's cost. Taxes are removed at scale 2, and the result becomes both the
                // purchase price and the average purchase price, so preCom below comes from the
                // quote rather than the catalog.
                if (dc.getClave().indexOf("ARTRAP") != -1) {
                    aux.getArticulo().setPrecioCompra(calc.calcularPrecioSinImpuestos(dc.getPrecioCompra(), dc.getImpuestoList(),
                            aux.getArticulo().getIepsActivo(), aux.getArticulo().getCuotaIeps(), 2));
                    aux.getArticulo().setPreCompraProm(aux.getArticulo().getPrecioCompra());
                }
                // For articles in restricted departments the quoted price is replaced by the
                // current selected price and the amount is recomputed at scale 2. For example,
                // price 12.50 × quantity 3 = 37.50. artRes then triggers the notice at the end.
                if (articuloController.restringirVenta(aux.getArticulo().getCategoria().getDepartamento())) {
                    if (!dc.getPrecioCon().equals(aux.getPrecioSel())) {
                        dc.setPrecioCon(aux.getPrecioSel());
                        dc.setImporteCon(dc.getPrecioCon().multiply(dc.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                        artRes = true;
                    }
                }
                boolean exis = false;
                for (int i = 0; i < listaArticulosAux.size(); i++) {
                    ArticuloAuxiliar enLista = listaArticulosAux.get(i);
                    // listaArticulosAux and listaDetalle are parallel by index. Every removal and
                    // insertion below is made on both at the same position, or appended to both,
                    // so slot i of one still describes slot i of the other.
                    if (enLista.equals(aux)) {
                        exis = true;
                        if (aux.getArticulo().getStatus() == -1) {
                            eliminados.add(aux.getArticulo());
                            return;
                        } else if (JOptionPane.showConfirmDialog(
                                getMainFrame(),
                                "El artículo \"" + aux.getArticulo().getDescripcion() + "\"\n"
                                + "ya está en la lista, deseas reemplazarlo?",
                                "Mensaje",
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            Articulo art = aux.getArticulo();
                            if (dc.getCaracteristicas() == null) {
                                art.setImpuestoList(art.getImpuestoList());
                            } else {
                                art.setImpuestoList(dc.getImpuestoList());
                            }
                            // preCom is the average cost per base unit, carried to 6 decimals and
                            // then priced with taxes at scale 2. For example, an average cost of
                            // 120 with factor 12 gives 10.000000 before taxes. A factor of zero
                            // makes divide throw ArithmeticException.
                            BigDecimal preCom = calc.calcularPrecioConImpuestos(
                                    art.getPreCompraProm().divide(art.getFactor(), 6, RoundingMode.HALF_UP),
                                    art.getImpuestoList(),
                                    art.getIepsActivo(),
                                    art.getCuotaIeps(),
                                    2);
                            BigDecimal cant = dc.getCantidad();
                            DetalleV dv;
                            // Lines saved without a normal price are rebuilt from the article's
                            // current precio1 with zero discount. Otherwise the quotation's stored
                            // normal and selling prices and amounts are copied as they are.
                            if (dc.getPrecioNorCon() == null) {
                                dv = new DetalleV(null,
                                        art.getClave(), dc.getDescripcion(),
                                        cant,
                                        art.getUnidad1().getNombre(),
                                        art.getPrecio1(), aux.getPrecio1(),
                                        /*SIN IMPUESTO*/
                                        calc.calcularPrecioSinImpuestos(dc.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec),
                                        /*CON IMPUESTO*/
                                        dc.getPrecioCon(),
                                        /*SIN IMPUESTO*/
                                        art.getPrecio1().multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*CON IMPUESTO*/
                                        calc.calcularPrecioConImpuestos(art.getPrecio1(), dc.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        calc.calcularPrecioSinImpuestos(dc.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        dc.getImporteCon(),
                                        BigDecimal.ZERO,
                                        BigDecimal.ZERO,
                                        /*PRECIO DE COMPRA*/
                                        preCom,
                                        /*IMPORTE DE COMPRA*/
                                        preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*ES EXENTO DE IMPUESTOS*/
                                        !calc.gravaImpuesto(art.getImpuestoList()),
                                        dc.getCaracteristicas() != null ? dc.getCaracteristicas() : art.getCaracteristicas(),
                                        0,
                                        true,
                                        art.getIepsActivo(),
                                        art.getCuotaIeps(),
                                        art.getCuentaPredial(),
                                        art.getServicio() ? 0 : 1,
                                        -2,
                                        art.getLote(),
                                        art.getReceta(),
                                        0
                                );
                            } else {
                                dv = new DetalleV(null,
                                        art.getClave(), dc.getDescripcion(),
                                        cant,
                                        art.getUnidad1().getNombre(),
                                        /*SIN IMPUESTO*/
                                        dc.getPrecioNorSin(),
                                        /*CON IMPUESTO*/
                                        dc.getPrecioNorCon(),
                                        /*SIN IMPUESTO*/
                                        dc.getPrecioSin(),
                                        /*CON IMPUESTO*/
                                        dc.getPrecioCon(),
                                        dc.getImporteNorSin(),
                                        dc.getImporteNorCon(),
                                        dc.getImporteSin(),
                                        dc.getImporteCon(),
                                        BigDecimal.ZERO,
                                        BigDecimal.ZERO,
                                        /*PRECIO DE COMPRA*/
                                        preCom,
                                        /*IMPORTE DE COMPRA*/
                                        preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*ES EXENTO DE IMPUESTOS*/
                                        !calc.gravaImpuesto(art.getImpuestoList()),
                                        dc.getCaracteristicas() != null ? dc.getCaracteristicas() : art.getCaracteristicas(),
                                        0,
                                        true,
                                        art.getIepsActivo(),
                                        art.getCuotaIeps(),
                                        art.getCuentaPredial(),
                                        art.getServicio() ? 0 : 1,
                                        -2,
                                        art.getLote(),
                                        art.getReceta(),
                                        0
                                );
                            }
                            // In this branch both kinds of line go through calcularDescuento and
                            // carry zero discount fields, including lines with stored prices.
                            calcularDescuento(dv);
                            calcularMonedaIndividual(dv, dec);
                            // The sale id is 0 because the Venta held here has no id yet; only the
                            // article id in the key identifies the line.
                            dv.setDetalleVPK(new DetalleVPK(0L, art.getArtId()));
                            dv.setVenta(venta);
                            dv.setArticulo(art);
                            calcularMonedaIndividual(dv, dec);
                            // Lot articles go through procesarLotes, and articles with package
                            // components go through procesarLotesPaq. "OK" continues, "DC" stops
                            // without a message, and any other text is shown as an error. Stopping
                            // returns after recounting units, and lines added earlier in this call
                            // stay in the sale.
                            if (dv.getLote()) {
                                String ml = procesarLotes(dv, cant, null, null);
                                if (!ml.equals("OK")) {
                                    if (!ml.equals("DC")) {
                                        JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                                    }
                                    contarUnidadesPeso(vc);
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
                                        if (!ml.equals("DC")) {
                                            JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                                        }
                                        contarUnidadesPeso(vc);
                                        return;
                                    }
                                }
                            }
                            // A replaced article is dropped from its slot and appended to the end
                            // of both lists, so it moves to the bottom instead of keeping its
                            // place. The removal happens only after lot processing has returned
                            // "OK", so an aborted replacement leaves the old line where it was.
                            listaArticulosAux.remove(i);
                            listaDetalle.remove(i);
                            listaArticulosAux.add(aux);
                            // The detail list is rebuilt as a new list and handed whole to
                            // setListaDetalle instead of being changed in place.
                            List<DetalleV> lDet = new ArrayList<>();
                            lDet.addAll(listaDetalle);
                            lDet.add(dv);
                            listaDetalle.clear();
                            setListaDetalle(lDet);
                        }

                        break;
                    }
                }
                if (!exis) {
                    // This local index hides the field of the same name.
                    int index = Collections.binarySearch(sortedList, dc.getOrden());
                    if (index < 0) {
                        index = -index - 1;
                        sortedList.add(index, dc.getOrden());
                    }
                    index += size;
                    Articulo art = aux.getArticulo();
                    BigDecimal preCom = calc.calcularPrecioConImpuestos(
                            art.getPreCompraProm().divide(art.getFactor(), 6, RoundingMode.HALF_UP),
                            art.getImpuestoList(),
                            art.getIepsActivo(),
                            art.getCuotaIeps(),
                            2);
                    if (dc.getCaracteristicas() == null) {
                        art.setImpuestoList(art.getImpuestoList());
                    } else {
                        art.setImpuestoList(dc.getImpuestoList());
                    }
                    BigDecimal cant = dc.getCantidad();
                    DetalleV dv;
                    // Here the test is on the normal amount, not the normal price. Stored lines
                    // keep the quotation's discount percentage and total, so only the rebuilt line
                    // goes through calcularDescuento.
                    if (dc.getImporteNorCon() == null) {
                        dv = new DetalleV(null,
                                art.getClave(), dc.getDescripcion(),
                                cant,
                                art.getUnidad1().getNombre(),
                                art.getPrecio1(),
                                aux.getPrecio1(),
                                /*SIN IMPUESTO*/
                                calc.calcularPrecioSinImpuestos(dc.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec),
                                /*CON IMPUESTO*/
                                dc.getPrecioCon(),
                                /*SIN IMPUESTO*/
                                art.getPrecio1().multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                /*CON IMPUESTO*/
                                calc.calcularPrecioConImpuestos(art.getPrecio1(), dc.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                calc.calcularPrecioSinImpuestos(dc.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                dc.getImporteCon(),
                                BigDecimal.ZERO,
                                BigDecimal.ZERO,
                                /*PRECIO DE COMPRA*/
                                preCom,
                                /*IMPORTE DE COMPRA*/
                                preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                /*ES EXENTO DE IMPUESTOS*/
                                !calc.gravaImpuesto(art.getImpuestoList()),
                                dc.getCaracteristicas() != null ? dc.getCaracteristicas() : art.getCaracteristicas(),
                                0,
                                true,
                                art.getIepsActivo(),
                                art.getCuotaIeps(),
                                art.getCuentaPredial(),
                                art.getServicio() ? 0 : 1,
                                -2,
                                art.getLote(),
                                art.getReceta(),
                                0
                        );
                        calcularDescuento(dv);
                    } else {
                        dv = new DetalleV(null,
                                art.getClave(), dc.getDescripcion(),
                                cant,
                                art.getUnidad1().getNombre(),
                                /*SIN IMPUESTO*/
                                dc.getPrecioNorSin(),
                                /*CON IMPUESTO*/
                                dc.getPrecioNorCon(),
                                /*SIN IMPUESTO*/
                                dc.getPrecioSin(),
                                /*CON IMPUESTO*/
                                dc.getPrecioCon(),
                                dc.getImporteNorSin(),
                                dc.getImporteNorCon(),
                                dc.getImporteSin(),
                                dc.getImporteCon(),
                                dc.getDescPorcentaje(),
                                dc.getDescTotal(),
                                /*PRECIO DE COMPRA*/
                                preCom,
                                /*IMPORTE DE COMPRA*/
                                preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                /*ES EXENTO DE IMPUESTOS*/
                                !calc.gravaImpuesto(art.getImpuestoList()),
                                dc.getCaracteristicas() != null ? dc.getCaracteristicas() : art.getCaracteristicas(),
                                0,
                                true,
                                art.getIepsActivo(),
                                art.getCuotaIeps(),
                                art.getCuentaPredial(),
                                art.getServicio() ? 0 : 1,
                                -2,
                                art.getLote(),
                                art.getReceta(),
                                0
                        );
                    }
                    dv.setVenta(venta);
                    dv.setArticulo(art);
                    dv.setDetalleVPK(new DetalleVPK(0L, art.getArtId()));
                    calcularMonedaIndividual(dv, dec);
                    if (dv.getLote()) {
                        String ml = procesarLotes(dv, cant, null, null);
                        if (!ml.equals("OK")) {
                            if (!ml.equals("DC")) {
                                JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                            }
                            contarUnidadesPeso(vc);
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
                                if (!ml.equals("DC")) {
                                    JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                                }
                                contarUnidadesPeso(vc);
                                return;
                            }
                        }
                    }
                    List<DetalleV> lDet = new ArrayList<>();
                    lDet.addAll(listaDetalle);
                    // dv and aux go in at the same index so the two lists stay aligned.
                    lDet.add(index, dv);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                    listaArticulosAux.add(index, aux);
                }

            }

            for (DetalleCotPre dcp : cotizacion.getDetalleCotPreList()) {

                ArticuloAuxiliar aux = new ArticuloAuxiliar(dcp.getPreArticulo().getArticulo(), 1, dec);
                boolean exis = false;
                DetalleV dv;
                Articulo art;
                BigDecimal preCom, cant;
                for (int i = 0; i < listaArticulosAux.size(); i++) {
                    ArticuloAuxiliar enLista = listaArticulosAux.get(i);
                    if (enLista.equals(aux)) {
                        exis = true;
                        if (JOptionPane.showConfirmDialog(
                                getMainFrame(),
                                "El artículo \"" + aux.getArticulo().getDescripcion() + "\"\n"
                                + "ya está en la lista, deseas reemplazarlo?",
                                "Mensaje",
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            // Unlike the regular-line branch, the old entry is removed before the
                            // new line is built, and no lot processing or currency calculation is
                            // done here.
                            listaArticulosAux.remove(i);
                            listaDetalle.remove(i);
                            listaArticulosAux.add(aux);
                            art = aux.getArticulo();
                            if (dcp.getCaracteristicas() == null) {
                                art.setImpuestoList(art.getImpuestoList());
                            } else {
                                art.setImpuestoList(dcp.getImpuestoList());
                            }
                            preCom = calc.calcularPrecioConImpuestos(
                                    art.getPreCompraProm().divide(art.getFactor(), 6, RoundingMode.HALF_UP),
                                    art.getImpuestoList(),
                                    art.getIepsActivo(),
                                    art.getCuotaIeps(),
                                    2);
                            cant = dcp.getCantidad();
                            if (dcp.getPrecioNorCon() == null) {
                                dv = new DetalleV(null,
                                        art.getClave(), dcp.getDescripcion(),
                                        cant,
                                        art.getUnidad1().getNombre(),
                                        art.getPrecio1(),
                                        aux.getPrecio1(),
                                        /*SIN IMPUESTO*/
                                        calc.calcularPrecioSinImpuestos(dcp.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec),
                                        /*CON IMPUESTO*/
                                        dcp.getPrecioCon(),
                                        /*SIN IMPUESTO*/
                                        art.getPrecio1().multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*CON IMPUESTO*/
                                        calc.calcularPrecioConImpuestos(art.getPrecio1(), dcp.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        calc.calcularPrecioSinImpuestos(dcp.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        dcp.getImporteCon(),
                                        BigDecimal.ZERO,
                                        BigDecimal.ZERO,
                                        /*PRECIO DE COMPRA*/
                                        preCom,
                                        /*IMPORTE DE COMPRA*/
                                        preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*ES EXENTO DE IMPUESTOS*/
                                        !calc.gravaImpuesto(art.getImpuestoList()),
                                        dcp.getCaracteristicas() != null ? dcp.getCaracteristicas() : art.getCaracteristicas(),
                                        0,
                                        true,
                                        art.getIepsActivo(),
                                        art.getCuotaIeps(),
                                        art.getCuentaPredial(),
                                        art.getServicio() ? 0 : 1,
                                        -2,
                                        art.getLote(),
                                        art.getReceta(),
                                        0
                                );
                                calcularDescuento(dv);
                            } else {
                                dv = new DetalleV(null,
                                        art.getClave(), dcp.getDescripcion(),
                                        cant,
                                        art.getUnidad1().getNombre(),
                                        /*SIN IMPUESTO*/
                                        dcp.getPrecioNorSin(),
                                        /*CON IMPUESTO*/
                                        dcp.getPrecioNorCon(),
                                        /*SIN IMPUESTO*/
                                        dcp.getPrecioSin(),
                                        /*CON IMPUESTO*/
                                        dcp.getPrecioCon(),
                                        dcp.getImporteNorSin(),
                                        dcp.getImporteNorCon(),
                                        dcp.getImporteSin(),
                                        dcp.getImporteCon(),
                                        dcp.getDescPorcentaje(),
                                        dcp.getDescTotal(),
                                        /*PRECIO DE COMPRA*/
                                        preCom,
                                        /*IMPORTE DE COMPRA*/
                                        preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*ES EXENTO DE IMPUESTOS*/
                                        !calc.gravaImpuesto(art.getImpuestoList()),
                                        dcp.getCaracteristicas() != null ? dcp.getCaracteristicas() : art.getCaracteristicas(),
                                        0,
                                        true,
                                        art.getIepsActivo(),
                                        art.getCuotaIeps(),
                                        art.getCuentaPredial(),
                                        art.getServicio() ? 0 : 1,
                                        -2,
                                        art.getLote(),
                                        art.getReceta(),
                                        0
                                );
                            }
                            dv.setVenta(venta);
                            dv.setArticulo(art);
                            dv.setDetalleVPK(new DetalleVPK(0L, art.getArtId()));
                            List<DetalleV> lDet = new ArrayList<>();
                            lDet.addAll(listaDetalle);
                            lDet.add(dv);
                            listaDetalle.clear();
                            setListaDetalle(lDet);
                        }
                        break;
                    }
                }
                // In this branch aux is inserted before the line is built. The line is always
                // rebuilt from precio1 without a stored discount, even when the pre-article has
                // stored normal prices.
                if (!exis) {
                    int index = Collections.binarySearch(sortedList, dcp.getOrden());
                    if (index < 0) {
                        index = -index - 1;
                        sortedList.add(index, dcp.getOrden());
                    }
                    index += size;
                    listaArticulosAux.add(index, aux);
                    art = aux.getArticulo();
                    if (dcp.getCaracteristicas() == null) {
                        art.setImpuestoList(art.getImpuestoList());
                    } else {
                        art.setImpuestoList(dcp.getImpuestoList());
                    }
                    preCom = calc.calcularPrecioConImpuestos(
                            art.getPreCompraProm().divide(art.getFactor(), 6, RoundingMode.HALF_UP),
                            art.getImpuestoList(),
                            art.getIepsActivo(),
                            art.getCuotaIeps(),
                            2);
                    cant = dcp.getCantidad();
                    dv = new DetalleV(null,
                            art.getClave(), dcp.getDescripcion(),
                            cant,
                            art.getUnidad1().getNombre(),
                            art.getPrecio1(),
                            aux.getPrecio1(),
                            /*SIN IMPUESTO*/
                            calc.calcularPrecioSinImpuestos(dcp.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec),
                            /*CON IMPUESTO*/
                            dcp.getPrecioCon(),
                            /*SIN IMPUESTO*/
                            art.getPrecio1().multiply(cant).setScale(2, RoundingMode.HALF_UP),
                            /*CON IMPUESTO*/
                            calc.calcularPrecioConImpuestos(art.getPrecio1(), dcp.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                            calc.calcularPrecioSinImpuestos(dcp.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                            dcp.getImporteCon(),
                            BigDecimal.ZERO,
                            BigDecimal.ZERO,
                            /*PRECIO DE COMPRA*/
                            preCom,
                            /*IMPORTE DE COMPRA*/
                            preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                            /*ES EXENTO DE IMPUESTOS*/
                            !calc.gravaImpuesto(dcp.getImpuestoList()),
                            dcp.getCaracteristicas() != null ? dcp.getCaracteristicas() : art.getCaracteristicas(),
                            0,
                            true,
                            art.getIepsActivo(),
                            art.getCuotaIeps(),
                            art.getCuentaPredial(),
                            art.getServicio() ? 0 : 1,
                            -2,
                            art.getLote(),
                            art.getReceta(),
                            0
                    );
                    calcularDescuento(dv);
                    dv.setVenta(venta);
                    dv.setArticulo(art);
                    dv.setDetalleVPK(new DetalleVPK(0L, art.getArtId()));
                    calcularMonedaIndividual(dv, dec);
                    List<DetalleV> lDet = new ArrayList<>();
                    lDet.addAll(listaDetalle);
                    lDet.add(index, dv);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                }
            }

            // Currency and seller come from the quotation, the seller only when one is present.
            setMoneda(cotizacion.getMoneda());
            if (cotizacion.getVendedor() != null) {
                setVendedor(cotizacion.getVendedor());
            }
            // The customer changes only when the ids differ and the user confirms. The current
            // customer is cleared first and then the quotation's customer is set.
            if (cliente.getCliId() != cotizacion.getCliente().getCliId()) {
                if (JOptionPane.showConfirmDialog(
                        getMainFrame(),
                        "Deseas cambiar el cliente por el mismo de la cotización?\n"
                        + "Cliente: "
                        + cotizacion.getCliente().getNombre() + "\n"
                        + "REPRESENTANTE: "
                        + cotizacion.getCliente().getRepresentante(),
                        "Mensaje",
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    setCliente(null);
                    setCliente(cotizacion.getCliente());
                }
            }
            if (artRes) {
                JOptionPane.showMessageDialog(
                        getMainFrame(),
                        "Se ajustaron los precios de uno o varios artículos restringidos",
                        "Mensaje",
                        JOptionPane.INFORMATION_MESSAGE
                );
            }
        } else {
            return;
        }
        // Lists the lines dropped at the start, leaving out claves containing "AJXRED1". The
        // message is shown only if at least one line is listed.
        String mensaje = "<html>Los siguientes artículos no se pudieron cargar debido a que se encuentran eliminados: <br>";
        boolean print = false;
        for (DetalleCot dc : listaEliminar) {
            if (!dc.getArticulo().getClave().contains("AJXRED1")) {
                print = true;
                mensaje += "<li><b>[" + dc.getArticulo().getClave() + "]</b> " + dc.getArticulo().getDescripcion() + "</li>";
            }
        }
        mensaje += "</html>";
        if (print) {
            JOptionPane.showMessageDialog(getMainFrame(), mensaje);
        }
        // Units and weight are recounted once after all lines are in, using the configuration read
        // at the start.
        contarUnidadesPeso(vc);
        recuperarFocus();
    }
}
