package jalralio.seventas;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.PanelElement;
import jalralio.selote.DLoteManual;
import jalralio.selote.util.LoteAux;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.LoteSalida;
import jalralio.smodulos.ProcesoLoteVenta;
import jalralio.smodulos.controller.LoteController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.DetalleP;
import jalralio.smodulos.jpa.DetallePLote;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVLote;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;

/**
 * This panel keeps the lines of the current sale in listaDetalle. The lot methods below decide
 * which lots each line takes stock from, and they check every line, because package lines also use
 * up stock of their component articles.
 */
public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion,
        IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {

    private List<DetalleV> listaDetalle = new ArrayList<>();
    private VentaConfController ventaConfController = new VentaConfController();
    private LoteController loteController = new LoteController();
    /**
     * Assigns lots automatically for sale line dv so that it reaches quantity cant. If lote is
     * given, cantLote units are taken from that lot first and the rest is taken by
     * ProcesoLoteVenta. Returns "OK" or a message. Later failures overwrite earlier messages, so
     * only the last one is returned.
     */
    private String procesarLotesAut(DetalleV dv, BigDecimal cant, Lote lote, BigDecimal cantLote) {
        String proceso = "OK";
        BigDecimal cantPaq = BigDecimal.ZERO;
        // The labeled continue counts only the first matching package line inside each sale line,
        // then moves on to the next sale line.
        cont:
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (dv.getArticulo().equals(dp.getArticulo1())) {
                        cantPaq = cantPaq.add(dp.getCantidad());
                        continue cont;
                    }
                }
            }
        }
        // compareTo == 1 means "greater than". Example: cant 5, cantPaq 3 and existencia 7 give 8
        // > 7, so the sale is refused.
        if (cant.add(cantPaq).compareTo(dv.getArticulo().getExistencia()) == 1) {
            proceso = "No hay suficientes artículos en existencia";
        }
        if (proceso.equals("OK")) {
            if (cant.compareTo(BigDecimal.ZERO) == 1) {
                // cantRet is the quantity this line still holds through lots after its unlabeled
                // exits are removed. Only that labeled remainder is checked against the lots
                // below.
                BigDecimal cantRet = ProcesoLoteVenta.removerArticulosNoEtiquetados(dv);
                // The exisActual of these lots is lowered as quantities are reserved, so later
                // checks in this call see only what is left.
                List<Lote> lLot = loteController.getLotesDisponibles(dv.getArticulo());
                if (cantRet.compareTo(BigDecimal.ZERO) != 0) {
                    for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                        Lote l = dvl.getLote();
                        int i = lLot.indexOf(l);
                        if (i != -1) {
                            // A lot may be used up exactly. The loop keeps going after a failure,
                            // so the message for the last failing lot is the one kept.
                            if (lLot.get(i).getExisActual().compareTo(dvl.getCantidad()) >= 0) {
                                lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvl.getCantidad()));
                            } else {
                                proceso = "El lote etiquetado con el ID " + l.getLotId() + " no tiene existencia suficiente";
                            }
                        } else {
                            proceso = "El lote con el ID " + l.getLotId() + " no ha sido encontrado";
                        }
                    }
                }
                // Example: cant 10 and cantRet 4 give dif 6, so 6 more units must be placed. A
                // negative dif means the line went down, and the extra units are removed instead.
                BigDecimal dif = cant.subtract(cantRet);
                if (dif.compareTo(BigDecimal.ZERO) == -1) {
                    dif = dif.negate();
                    dif = ProcesoLoteVenta.removerArticulos(dv, dif);
                } else if (dif.compareTo(BigDecimal.ZERO) == 1) {
                    if (lote != null) {
                        int i = lLot.indexOf(lote);
                        if (i != -1) {
                            DetalleVLote dvle = null;
                            // The match is by lot id, so a lot the line already holds gets more
                            // units added to it instead of getting a second entry.
                            for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                                if (lote.getLotId().equals(dvl.getLote().getLotId())) {
                                    dvle = dvl;
                                    break;
                                }
                            }
                            Lote l = lLot.get(i);
                            // If cantLote is more than the lot has left, nothing is reserved from
                            // it. The whole quantity then goes through the fallback below.
                            if (l.getExisActual().compareTo(cantLote) >= 0) {
                                if (dvle == null) {
                                    dvle = new DetalleVLote();
                                    dvle.setCantidad(BigDecimal.ZERO);
                                    dvle.setLote(l);
                                    dv.getDetalleVLoteList().add(dvle);
                                }
                                dvle.setCantidad((dvle.getCantidad().add(cantLote)));
                                dvle.getListaSalida().add(new LoteSalida(cantLote, true));
                                l.setExisActual(l.getExisActual().subtract(cantLote));
                                dif = dif.subtract(cantLote);
                            } else {
                                proceso = "La cantidad del lote con el ID " + l.getLotId() + " ha sido superada";
                            }
                        } else {
                            proceso = "Lote con el ID " + lote.getLotId() + " no ha sido encontrado";
                        }
                    }
                    if (dif.compareTo(BigDecimal.ZERO) == 1) {
                        // When the requested lot failed, the fallback places dv.getCantidad() -
                        // cantRet instead of dif, because dif was never reduced by cantLote.
                        dif = ProcesoLoteVenta.agregarArticulos(dv, lLot, proceso.equals("OK") ? dif : dv.getCantidad().subtract(cantRet));
                    }

                }
                // Package lots are rebuilt from scratch after this line's own lots are reserved,
                // so packages take only what is left. Unlike the count above, every matching
                // package line is rebuilt here.
                for (DetalleV dvl : listaDetalle) {
                    if (dvl.getDetallePList() != null) {
                        for (DetalleP dp : dvl.getDetallePList()) {
                            if (dv.getArticulo().equals(dp.getArticulo1())) {
                                dp.setDetallePLoteList(new ArrayList<>());
                                BigDecimal d = ProcesoLoteVenta.agregarArticulosPaq(dp, lLot, dp.getCantidad());
                                if (d.compareTo(BigDecimal.ZERO) == 1) {
                                    proceso = "No se ha podido completar la salida por lote para el paquete con la clave " + dvl.getClave();
                                }
                            }
                        }
                    }
                }
                // Any remaining dif means the lots could not cover the quantity, even when earlier
                // steps reported no error.
                if (dif.compareTo(BigDecimal.ZERO) == 1) {
                    proceso = "La cantidad en lotes es insuficiente para el artículo " + dv.getClave();
                }
            } else {
                proceso = "La cantidad debe ser mayor a 0.0";
            }
        }
        // The trace is printed on both success and failure.
        System.out.println("=======================================================");
        System.out.println("PROCESO DE LOTES: " + proceso);
        System.out.println("=======================================================");
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (dv.getArticulo().equals(dp.getArticulo1())) {
                        if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty()) {
                            System.out.println("ART: " + dp.getArticulo1().getClave() + " - " + dp.getArticulo1().getDescripcion());
                            System.out.println("CANT: " + dp.getCantidad());
                            for (DetallePLote dpl : dp.getDetallePLoteList()) {
                                System.out.println("\tLOTE: " + dpl.getLote().getLotId() + " - " + dpl.getLote().getNumLote() + " CANT: " + dpl.getCantidad());
                                for (LoteSalida ls : dpl.getListaSalida()) {
                                    System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                                }
                            }
                        }
                    }
                }
            }
        }
        if (dv.getDetalleVLoteList() != null && !dv.getDetalleVLoteList().isEmpty()) {
            System.out.println("ART: " + dv.getClave() + " - " + dv.getDescripcion());
            for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                System.out.println("\tLOTE: " + dvl.getLote().getLotId() + " - " + dvl.getLote().getNumLote() + " CANT: " + dvl.getCantidad());
                for (LoteSalida ls : dvl.getListaSalida()) {
                    System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                }
            }
        }
        return proceso;
    }

    /**
     * Assigns lots by hand for sale line dv. If lote is given, cantLote units are added to that
     * lot. If not, a dialog lets the user share out cant among the lots, and editar is passed on
     * to that dialog.
     */
    private String procesarLotesMan(DetalleV dv, BigDecimal cant, Lote lote, BigDecimal cantLote, boolean editar) {
        String proceso = "OK";
        BigDecimal cantPaq = BigDecimal.ZERO;
        cont:
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (dv.getArticulo().equals(dp.getArticulo1())) {
                        cantPaq = cantPaq.add(dp.getCantidad());
                        continue cont;
                    }
                }
            }
        }
        if (cant.add(cantPaq).compareTo(dv.getArticulo().getExistencia()) == 1) {
            proceso = "No hay suficientes artículos en existencia";
        }
        if (proceso.equals("OK")) {
            if (cant.compareTo(BigDecimal.ZERO) == 1) {
                // This makes sure the list exists before entries are looked up or added to it.
                if (dv.getDetalleVLoteList() == null) {
                    dv.setDetalleVLoteList(new ArrayList<>());
                }
                if (lote != null) {
                    Articulo a = dv.getArticulo();
                    List<Lote> lLot = loteController.getLotesDisponibles(a);
                    // Quantities that other lines already hold are taken off each lot before the
                    // requested amount is checked against it.
                    for (DetalleV dvl : listaDetalle) {
                        if (dvl.getDetallePList() != null) {
                            for (DetalleP dpl : dvl.getDetallePList()) {
                                if (a.equals(dpl.getArticulo1())) {
                                    for (DetallePLote dvLot : dpl.getDetallePLoteList()) {
                                        Lote l = dvLot.getLote();
                                        int i = lLot.indexOf(l);
                                        if (i != -1) {
                                            lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvLot.getCantidad()));
                                        } else {
                                            proceso = "El lote con el ID " + l.getLotId() + " no ha sido encontrado";
                                        }
                                    }
                                    // only the first matching package line of each sale line counts
                                    break;
                                }

                            }
                        } else {
                            // A sale line that has a package list is counted only through its
                            // package lines, never through its own article.
                            if (a.equals(dvl.getArticulo())) {
                                for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                                    Lote l = dvLot.getLote();
                                    int i = lLot.indexOf(l);
                                    if (i != -1) {
                                        lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvLot.getCantidad()));
                                    } else {
                                        proceso = "El lote con el ID " + l.getLotId() + " no ha sido encontrado";
                                    }
                                }
                            }
                        }
                    }
                    int i = lLot.indexOf(lote);
                    if (i != -1) {
                        DetalleVLote dvle = null;
                        for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                            if (lote.getLotId().equals(dvl.getLote().getLotId())) {
                                dvle = dvl;
                                break;
                            }
                        }
                        Lote l = lLot.get(i);
                        // Unlike the automatic version, no remainder is tracked here. Only
                        // cantLote is checked and added.
                        if (l.getExisActual().compareTo(cantLote) >= 0) {
                            if (dvle == null) {
                                dvle = new DetalleVLote();
                                dvle.setCantidad(BigDecimal.ZERO);
                                dvle.setLote(l);
                                dv.getDetalleVLoteList().add(dvle);
                            }
                            dvle.setCantidad((dvle.getCantidad().add(cantLote)));
                            dvle.getListaSalida().add(new LoteSalida(cantLote, true));
                            l.setExisActual(l.getExisActual().subtract(cantLote));
                        } else {
                            proceso = "La cantidad del lote con el ID " + l.getLotId() + " ha sido superada";
                        }
                    } else {
                        proceso = "Lote con el ID " + lote.getLotId() + " no ha sido encontrado";
                    }
                } else {
                    List<Lote> lLot = loteController.getLotesDisponibles(dv.getArticulo());
                    // lLotAux runs parallel to lLot, so an index found in lLot is used directly in
                    // lLotAux.
                    List<LoteAux> lLotAux = new ArrayList<>();
                    for (Lote l : lLot) {
                        lLotAux.add(new LoteAux(l, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO));
                    }
                    for (DetalleV dvl : listaDetalle) {
                        if (dvl.getDetallePList() != null) {
                            for (DetalleP dp : dvl.getDetallePList()) {
                                if (dv.getArticulo().equals(dp.getArticulo1())) {
                                    for (DetallePLote dvLot : dp.getDetallePLoteList()) {
                                        int i = lLot.indexOf(dvLot.getLote());
                                        if (i != -1) {
                                            LoteAux la = lLotAux.get(i);
                                            for (LoteSalida ls : dvLot.getListaSalida()) {
                                                la.setCantUsada(la.getCantUsada().add(ls.getCant()));
                                            }
                                            la.calcularDiferencia();
                                        } else {
                                            // This returns at once and skips the trace printed at
                                            // the end.
                                            return "El lote con el ID " + dvLot.getLote().getLotId() + " no fue encontrado";
                                        }
                                    }
                                    // only the first matching package line of each sale line counts
                                    break;
                                }
                            }
                        }
                    }
                    if (dv.getDetalleVLoteList() != null && !dv.getDetalleVLoteList().isEmpty()) {
                        for (DetalleVLote dvLot : dv.getDetalleVLoteList()) {
                            int i = lLot.indexOf(dvLot.getLote());
                            if (i != -1) {
                                LoteAux la = lLotAux.get(i);
                                for (LoteSalida ls : dvLot.getListaSalida()) {
                                    // Labeled exits add up and lower the amount available. An
                                    // unlabeled exit overwrites cantidad instead, so only the last
                                    // one is kept.
                                    if (ls.isEtiqueta()) {
                                        la.setCantEtiqueta(la.getCantEtiqueta().add(ls.getCant()));
                                        la.setCantDisponible(la.getCantDisponible().subtract(ls.getCant()));
                                    } else {
                                        la.setCantidad(ls.getCant());
                                    }
                                }
                                la.calcularDiferencia();
                            } else {
                                return "El lote con el ID " + dvLot.getLote().getLotId() + " no fue encontrado";
                            }
                        }
                    }
                    List<LoteAux> lLotPro = DLoteManual.showDialog(getMainFrame(), true, dv.getArticulo(), lLotAux, cant, editar);
                    if (lLotPro == null) {
                        // "DC" is returned when the dialog gives back null, and the trace is
                        // skipped.
                        return "DC";
                    }
                    // The dialog result replaces all existing lots of the line.
                    dv.setDetalleVLoteList(new ArrayList<>());
                    for (LoteAux la : lLotPro) {
                        // Example: 3 labeled units plus 2 manual units give a lot entry of 5 with
                        // two exits. Lots that total 0 are left out.
                        BigDecimal cantLot = la.getCantEtiqueta().add((la.getCantidad() != null ? la.getCantidad() : BigDecimal.ZERO));
                        if (cantLot.compareTo(BigDecimal.ZERO) == 1) {
                            DetalleVLote dvl = new DetalleVLote();
                            dvl.setCantidad(cantLot);
                            dvl.setLote(la.getLote());
                            if (la.getCantEtiqueta().compareTo(BigDecimal.ZERO) == 1) {
                                dvl.getListaSalida().add(new LoteSalida(la.getCantEtiqueta(), true));
                            }
                            if (la.getCantidad() != null && la.getCantidad().compareTo(BigDecimal.ZERO) == 1) {
                                dvl.getListaSalida().add(new LoteSalida(la.getCantidad(), false));
                            }
                            dv.getDetalleVLoteList().add(dvl);
                        }
                    }
                }

            } else {
                proceso = "La cantidad debe ser mayor a 0.0";
            }
        }
        System.out.println("=======================================================");
        System.out.println("PROCESO DE LOTES: " + proceso);
        System.out.println("=======================================================");
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (dv.getArticulo().equals(dp.getArticulo1())) {
                        if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty()) {
                            System.out.println("ART: " + dp.getArticulo1().getClave() + " - " + dp.getArticulo1().getDescripcion());
                            System.out.println("CANT: " + dp.getCantidad());
                            for (DetallePLote dpl : dp.getDetallePLoteList()) {
                                System.out.println("\tLOTE: " + dpl.getLote().getLotId() + " - " + dpl.getLote().getNumLote() + " CANT: " + dpl.getCantidad());
                                for (LoteSalida ls : dpl.getListaSalida()) {
                                    System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                                }
                            }
                        }
                    }
                }
            }
        }
        if (dv.getDetalleVLoteList() != null && !dv.getDetalleVLoteList().isEmpty()) {
            System.out.println("ART: " + dv.getClave() + " - " + dv.getDescripcion());
            for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                System.out.println("\tLOTE: " + dvl.getLote().getLotId() + " - " + dvl.getLote().getNumLote() + " CANT: " + dvl.getCantidad());
                for (LoteSalida ls : dvl.getListaSalida()) {
                    System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                }
            }
        }
        return proceso;
    }

    private String procesarLotesPaq(DetalleV dv, BigDecimal cant) {
        // Reads configuration row 1. salidaLote 0 selects automatic assignment, 1 selects manual,
        // and any other value returns a message.
        VentaConf vc = (VentaConf) ventaConfController.find(1);
        if (vc.getSalidaLote() == 0) {
            return procesarLotesAutPaq(dv, cant);
        } else if (vc.getSalidaLote() == 1) {
            return procesarLotesManPaq(dv, cant);
        }
        return "Proceso no encontrado";
    }
}
