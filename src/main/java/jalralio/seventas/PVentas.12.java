package jalralio.seventas;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.PanelElement;
import jalralio.selote.DLoteManual;
import jalralio.selote.util.LoteAux;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.LoteSalida;
import jalralio.smodulos.ProcesoLoteVenta;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.LoteController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.DetalleP;
import jalralio.smodulos.jpa.DetallePLote;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVLote;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.listeners.UsuarioListener;

/**
 * Clase principal del panel Ventas
 */
public final class PVentas extends PanelElement implements IArticuloAuxiliar,
        ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, 
        UsuarioListener, ICantidadGeneral {
    
    private ArticuloController articuloController = new ArticuloController();
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<>();
    private List<DetalleV> listaDetalle = new ArrayList<>();
    private LoteController loteController = new LoteController();
    
    /**
     * Assigns lots automatically to every lot-tracked component of package line dv sold cantPaq
     * times. It returns "OK" or the first error message. The first loop only checks stock. The
     * second loop builds one DetalleP per component and fills its lots, stopping at the first
     * component that fails. Components handled before a failure keep their DetalleP and lots.
     */
    private String procesarLotesAutPaq(DetalleV dv, BigDecimal cantPaq) {
        String proceso = "OK";
        // A package line may arrive without a component list, and DetalleP entries are added to it
        // below.
        if (dv.getDetallePList() == null) {
            dv.setDetallePList(new ArrayList<>());
        }
        /* Primero se recorre la lista de artículos requeridos para ver si  
        * hay existencia suficiente.
        */
        for (Paquete p : dv.getArticulo().getPaqueteList1()) {
            // The component is read through the controller, and its lote flag and existencia drive
            // the checks, not the package's own reference.
            Articulo a = (Articulo) articuloController.find(p.getArticulo1().getArtId());
            // Components without lot control are skipped entirely, so they never get a DetalleP
            // here.
            if (a.getLote()) {
                BigDecimal cantPaqArt = BigDecimal.ZERO;
                // Counts how much of component a other lines already take. A package line of a
                // different article contributes the quantity of its first DetalleP for a. Any
                // other line contributes its own quantity when its article is a.
                for (DetalleV dvl : listaDetalle) {
                    if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                        for (DetalleP dp : dvl.getDetallePList()) {
                            if (a.equals(dp.getArticulo1())) {
                                cantPaqArt = cantPaqArt.add(dp.getCantidad());
                                break;
                            }
                        }
                    } else {
                        if (a.equals(dvl.getArticulo())) {
                            cantPaqArt = cantPaqArt.add(dvl.getCantidad());
                        }
                    }
                }
                // Units of the component needed, rounded to 4 decimals. For example, 3 packages ×
                // 0.33335 per package = 1.00005, which becomes 1.0001.
                BigDecimal cant = cantPaq.multiply(p.getCantidad())
                        .setScale(4, RoundingMode.HALF_UP); 
                // The check is strictly greater, so using exactly the whole stock passes. With
                // existencia 5, cant 2 and 3 taken elsewhere, the total of 5 is accepted.
                if (cant.add(cantPaqArt).compareTo(a.getExistencia()) == 1) {
                    proceso = "No hay suficientes artículos en existencia";
                }
            }
        }        
        // Lots are only assigned after every component passed the stock check, so a shortage
        // leaves dv's component list untouched.
        if (proceso.equals("OK")) {
            BigDecimal cant;
            for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                Articulo a = (Articulo) articuloController.find(p.getArticulo1().getArtId());
                if (a.getLote()) {
                    BigDecimal cantPaqArt = BigDecimal.ZERO;
                    for (DetalleV dvl : listaDetalle) {
                        if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                            for (DetalleP dp : dvl.getDetallePList()) {
                                if (a.equals(dp.getArticulo1())) {
                                    cantPaqArt = cantPaqArt.add(dp.getCantidad());
                                    break;
                                }
                            }
                        } else {
                            if (a.equals(dvl.getArticulo())) {
                                cantPaqArt = cantPaqArt.add(dvl.getCantidad());
                            }
                        }
                    }
                    cant = cantPaq.multiply(p.getCantidad())
                            .setScale(4, RoundingMode.HALF_UP); 
                    if (cant.add(cantPaqArt).compareTo(a.getExistencia()) == 1) {
                        proceso = "No hay suficientes artículos en existencia";
                    }
                    // Reuses the DetalleP already attached to dv for this component, so repeated
                    // calls update it instead of adding a duplicate.
                    DetalleP dp = null;
                    for (DetalleP dpi : dv.getDetallePList()) {
                        if (dpi.getArticulo1().equals(a)) {
                            dp = dpi;
                            break;
                        }
                    }
                    if (dp == null) {
                        // A new DetalleP starts at quantity zero. Its quantity becomes cant only
                        // when processing ends as "OK".
                        dp = new DetalleP(null,
                                p.getArticulo1().getClave(),
                                p.getArticulo1().getDescripcion(),
                                BigDecimal.ZERO,
                                p.getArticulo1().getUnidad1().getNombre(),
                                p.getArticulo1().getServicio()?0:1,
                                -2,
                                p.getArticulo1().getLote(),
                                p.getArticulo1().getReceta());
                        dp.setArticulo1(a);
                        dp.setDetalleV(dv);
                        dv.getDetallePList().add(dp);
                    }
                    if (proceso.equals("OK")) {
                        if (cant.compareTo(BigDecimal.ZERO) == 1) {
                            // Any earlier lot assignment for this component is discarded and
                            // rebuilt from scratch.
                            dp.setDetallePLoteList(new ArrayList<>());
                            BigDecimal dif = cant;
                            // The available lots are reduced in place by what other lines already
                            // drew from them. That way agregarArticulosPaq only sees what is left.
                            List<Lote> lLot = loteController.getLotesDisponibles(dp.getArticulo1());
                            for (DetalleV dvl : listaDetalle) {
                                if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                                    for (DetalleP dpl : dvl.getDetallePList()) {
                                        if (a.equals(dpl.getArticulo1())) {
                                            for (DetallePLote dvLot : dpl.getDetallePLoteList()) {
                                                Lote l = dvLot.getLote();
                                                // Matching relies on Lote.equals between the lots
                                                // stored in other lines and the ones just loaded.
                                                int i = lLot.indexOf(l);
                                                if (i != -1) {
                                                    lLot.get(i).setExisActual(lLot.get(i)
                                                            .getExisActual()
                                                            .subtract(dvLot.getCantidad()));
                                                } else {
                                                    proceso = 
                                                      new StringBuilder("El lote con el ID ")
                                                              .append(l.getLotId())
                                                              .append(" no ha sido encontrado")
                                                              .toString();
                                                }
                                            }
                                            // Only the first DetalleP for article a in each line
                                            // is counted, which matches the quantity sum above.
                                            break;
                                        }
                                    }
                                } else {
                                    if (a.equals(dvl.getArticulo())) {
                                        // A plain line of a lot-tracked article is expected to
                                        // carry a non-null DetalleVLote list here.
                                        for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                                            Lote l = dvLot.getLote();
                                            int i = lLot.indexOf(l);
                                            if (i != -1) {
                                                lLot.get(i).setExisActual(lLot.get(i)
                                                        .getExisActual()
                                                        .subtract(dvLot.getCantidad()));
                                            } else {
                                                proceso = 
                                                  new StringBuilder("El lote con el ID ")
                                                          .append(l.getLotId())
                                                          .append(" no ha sido encontrado")
                                                          .toString();
                                            }
                                        }
                                    }                                
                                }
                            }
                            if (dif.compareTo(BigDecimal.ZERO) == 1) {
                                // agregarArticulosPaq returns the quantity it could not cover. A
                                // value above zero means the remaining lots are too small.
                                dif = ProcesoLoteVenta.agregarArticulosPaq(dp, lLot, cant);
                            }
                            if (dif.compareTo(BigDecimal.ZERO) == 1) {
                                proceso = new StringBuilder("La cantidad en lotes es insuficiente ")
                                          .append("para el artículo ")
                                          .append(dv.getClave())
                                          .toString();
                            }
                        } else {
                            // A zero or negative package quantity is rejected for every
                            // lot-tracked component.
                            proceso = "La cantidad debe ser mayor a 0.0";
                        }
                    }                    
                    // From here to the end of the loop body the code only prints the lot breakdown
                    // to standard output and sets the quantity. It changes no other state.
                    System.out.println("=======================================================");
                    System.out.println(new StringBuilder("PROCESO DE LOTES: ")
                            .append(proceso)
                            .toString());
                    if (proceso.equals("OK")) {
                        // The component quantity is written only on success. On failure a newly
                        // created DetalleP keeps quantity zero.
                        dp.setCantidad(cant);
                    }
                    System.out.println("=======================================================");
                    for (DetalleV dvl : listaDetalle) {
                        if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                            for (DetalleP dpl : dvl.getDetallePList()) {
                                if (a.equals(dpl.getArticulo1())) {
                                    if (dpl.getDetallePLoteList() != null && !dpl.getDetallePLoteList().isEmpty()) {
                                        System.out.println(new StringBuilder("ART: ")
                                                .append(dpl.getArticulo1().getClave())
                                                .append(" - ")
                                                .append(dpl.getArticulo1().getDescripcion())
                                                .toString());
                                        System.out.println(new StringBuilder("CANT: ")
                                                .append(dpl.getCantidad())
                                                .toString());
                                        for (DetallePLote dpLot : dpl.getDetallePLoteList()) {
                                            System.out.println(new StringBuilder("\tLOTE: ")
                                                    .append(dpLot.getLote().getLotId())
                                                    .append(" - ")
                                                    .append(dpLot.getLote().getNumLote())
                                                    .append(" CANT: ")
                                                    .append(dpLot.getCantidad())
                                                    .toString());
                                            DetallePLote dple = dpLot;
                                            for (LoteSalida ls : dple.getListaSalida()) {
                                                System.out.println(new StringBuilder("\t\tLS: ")
                                                        .append(ls.getCant())
                                                        .append(" ETI: ")
                                                        .append(ls.isEtiqueta())
                                                        .toString());
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (a.equals(dvl.getArticulo())) {
                                if (dvl.getDetalleVLoteList() != null && !dvl.getDetalleVLoteList().isEmpty()) {
                                    System.out.println(new StringBuilder("ART: ")
                                            .append(dvl.getClave())
                                            .append(" - ")
                                            .append(dvl.getDescripcion())
                                            .toString());
                                    for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                                        System.out.println(new StringBuilder("\tLOTE: ")
                                                .append(dvLot.getLote().getLotId())
                                                .append(" - ")
                                                .append(dvLot.getLote().getNumLote())
                                                .append(" CANT: ")
                                                .append(dvLot.getCantidad())
                                                .toString());
                                        DetalleVLote dvle = dvLot;
                                        for (LoteSalida ls : dvle.getListaSalida()) {
                                            System.out.println(new StringBuilder("\t\tLS: ")
                                                    .append(ls.getCant())
                                                    .append(" ETI: ")
                                                    .append(ls.isEtiqueta())
                                                    .toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty()) {
                        System.out.println(new StringBuilder("ART: ")
                                .append(dp.getArticulo1().getClave())
                                .append(" - ")
                                .append(dp.getArticulo1().getDescripcion())
                                .toString());
                        System.out.println(new StringBuilder("CANT: ")
                                .append(dp.getCantidad())
                                .toString());
                        for (DetallePLote dpl : dp.getDetallePLoteList()) {
                            System.out.println(new StringBuilder("\tLOTE: ")
                                    .append(dpl.getLote().getLotId())
                                    .append(" - ")
                                    .append(dpl.getLote().getNumLote())
                                    .append(" CANT: ")
                                    .append(dpl.getCantidad())
                                    .toString());
                            DetallePLote dple = dpl;
                            for (LoteSalida ls : dple.getListaSalida()) {
                                System.out.println(new StringBuilder("\t\tLS: ")
                                        .append(ls.getCant())
                                        .append(" ETI: ")
                                        .append(ls.isEtiqueta())
                                        .toString());
                            }
                        }
                    }
                    // The first failing component ends processing, and its message is returned.
                    if (!proceso.equals("OK")) {
                        break;
                    }
                }
                
            }
        }
        return proceso;
    }
    
    /**
     * Manual variant: opens the lot dialog for each component in package order. It stops at the
     * first result other than "OK", including "DC" when the user cancels a dialog.
     */
    private String procesarLotesManPaq(DetalleV dv, BigDecimal cantPaq) {
        String proceso = "OK";
        if (dv.getDetallePList() == null) {
            dv.setDetallePList(new ArrayList<>());
        }
        // Se procesa cada artículo del paquete hasta que alguno falle
        for (Paquete p : dv.getArticulo().getPaqueteList1()) {
            // Always editable when called for a whole package.
            proceso = procesarLotesManPaq(dv, p, cantPaq, true);
            if (!proceso.equals("OK")) {
                break;
            }
        }
        return proceso;
    }
    
    /**
     * Manual lot selection for one component p of package line dv. It returns "OK", "DC" when the
     * dialog is cancelled, or an error message. Components without lot control return "OK" with no
     * changes.
     */
    public String procesarLotesManPaq(DetalleV dv, Paquete p, BigDecimal cantPaq,
            boolean editable) {
        String proceso = "OK";
        // Same rule as the automatic path: quantities of a already taken by other lines, plus the
        // requested amount, may not exceed existencia.
        BigDecimal cantPaqArt = BigDecimal.ZERO;
        Articulo a = (Articulo) articuloController.find(p.getArticulo1().getArtId());
        if (a.getLote()) {
            BigDecimal cant;
            for (DetalleV dvl : listaDetalle) {
                if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                    for (DetalleP dp : dvl.getDetallePList()) {
                        if (a.equals(dp.getArticulo1())) {
                            cantPaqArt = cantPaqArt.add(dp.getCantidad());
                            break;
                        }
                    }
                } else {
                    if (a.equals(dvl.getArticulo())) {
                        cantPaqArt = cantPaqArt.add(dvl.getCantidad());
                    }
                }
            }
            cant = cantPaq.multiply(p.getCantidad())
                    .setScale(4, RoundingMode.HALF_UP); 
            if (cant.add(cantPaqArt).compareTo(a.getExistencia()) == 1) {
                proceso = "No hay suficientes artículos en existencia";
            }
            DetalleP dp = null;
            for (DetalleP dpi : dv.getDetallePList()) {
                if (dpi.getArticulo1().equals(a)) {
                    dp = dpi;
                    break;
                }
            }
            if (dp == null) {
                dp = new DetalleP(null,
                        p.getArticulo1().getClave(),
                        p.getArticulo1().getDescripcion(),
                        BigDecimal.ZERO,
                        p.getArticulo1().getUnidad1().getNombre(),
                        p.getArticulo1().getServicio()?0:1,
                        -2,
                        p.getArticulo1().getLote(),
                        p.getArticulo1().getReceta());
                dp.setArticulo1(a);
                dp.setDetalleV(dv);
                dv.getDetallePList().add(dp);
            }
            if (proceso.equals("OK")) {
                if (cant.compareTo(BigDecimal.ZERO) == 1) {
                    // This must run before the scan below. That scan also visits dv's own DetalleP
                    // and iterates its lot list, which would be null for a DetalleP created just
                    // above.
                    if (dp.getDetallePLoteList() == null) {
                        dp.setDetallePLoteList(new ArrayList<>());
                    }
                    // lLotAux is built in the same order as lLot, so an index from lLot.indexOf
                    // addresses the matching LoteAux.
                    List<Lote> lLot = loteController.getLotesDisponibles(dp.getArticulo1());
                    List<LoteAux> lLotAux = new ArrayList<>();
                    for (Lote l : lLot) {
                        lLotAux.add(new LoteAux(l, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO));
                    }
                    // Unlike the automatic path, this scan includes dv itself. Lots already chosen
                    // for dv preload the dialog's cantidad, and lots used by other lines go into
                    // cantUsada.
                    for (DetalleV dvl : listaDetalle) {
                        if (dvl.getDetallePList() != null) {
                            for (DetalleP dpl : dvl.getDetallePList()) {
                                if (a.equals(dpl.getArticulo1())) {
                                    for (DetallePLote dvLot : dpl.getDetallePLoteList()) {
                                        int i = lLot.indexOf(dvLot.getLote());
                                        if (i == -1) {
                                            // A lot held by another line but no longer available
                                            // aborts before the dialog opens.
                                            return new StringBuilder("El lote con el ID ")
                                                    .append(dvLot.getLote().getLotId())
                                                    .append(" no fue encontrado")
                                                    .toString();
                                        }
                                        LoteAux la = lLotAux.get(i);
                                        for (LoteSalida ls : dvLot.getListaSalida()) {
                                            // For dv's own lots, each salida overwrites cantidad,
                                            // so only the last salida of a lot is kept as the
                                            // preloaded amount.
                                            if (dvl.getArticulo().equals(dv.getArticulo())) {
                                                la.setCantidad(ls.getCant());
                                            } else {
                                                la.setCantUsada(la.getCantUsada().add(ls.getCant()));
                                            }
                                        }
                                        la.calcularDiferencia();
                                    }
                                    // Only the first DetalleP for article a in each line is
                                    // considered.
                                    break;
                                }
                            }
                        } else {
                            if (a.equals(dvl.getArticulo())) {
                                for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                                    int i = lLot.indexOf(dvLot.getLote());
                                    if (i == -1) {
                                        return new StringBuilder("El lote con el ID ")
                                                .append(dvLot.getLote().getLotId())
                                                .append(" no fue encontrado")
                                                .toString();
                                    }
                                    LoteAux la = lLotAux.get(i);
                                    for (LoteSalida ls : dvLot.getListaSalida()) {
                                        la.setCantUsada(la.getCantUsada().add(ls.getCant()));
                                    }
                                    la.calcularDiferencia();
                                }
                            }
                        }
                    }
                    List<LoteAux> lLotPro = DLoteManual.showDialog(
                            getMainFrame(), 
                            true, 
                            a, 
                            lLotAux, 
                            cant,
                            editable);
                    // On cancel the method returns before the lot list is replaced, so any
                    // previous assignment for this component stays as it was.
                    if (lLotPro == null) {
                        // Diálogo cancelado
                        return "DC";
                    }
                    // The dialog result fully replaces the component's lots. Only lots with a
                    // positive quantity are kept, and a null quantity counts as zero.
                    dp.setDetallePLoteList(new ArrayList<>());
                    for (LoteAux la : lLotPro) {
                        BigDecimal cantLot = la.getCantidad() != null? la.getCantidad() : BigDecimal.ZERO;
                        if (cantLot.compareTo(BigDecimal.ZERO) == 1) {
                            DetallePLote dpl = new DetallePLote();
                            dpl.setCantidad(cantLot);
                            dpl.setLote(la.getLote());
                            if (la.getCantidad() != null
                                    && la.getCantidad().compareTo(BigDecimal.ZERO) == 1) {
                                // Each chosen lot gets exactly one salida for its whole quantity,
                                // with etiqueta false.
                                dpl.getListaSalida().add(new LoteSalida(la.getCantidad(), false));
                            }
                            dp.getDetallePLoteList().add(dpl);
                        }
                    }        
                    
                } else {
                    proceso = "La cantidad debe ser mayor a 0.0";
                }
            }
            // The rest of the method only prints the lot breakdown and sets the quantity. The
            // quantity is written only when the result is "OK".
            System.out.println("=======================================================");
            System.out.println(new StringBuilder("PROCESO DE LOTES: ")
                    .append(proceso)
                    .toString());
            if (proceso.equals("OK")) {
                dp.setCantidad(cant);
            }
            System.out.println("=======================================================");
            for (DetalleV dvl : listaDetalle) {
                if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                    for (DetalleP dpl : dvl.getDetallePList()) {
                        if (a.equals(dpl.getArticulo1())) {
                            if (dpl.getDetallePLoteList() != null && !dpl.getDetallePLoteList().isEmpty()) {
                                System.out.println(new StringBuilder("ART: ")
                                        .append(dpl.getArticulo1().getClave())
                                        .append(" - ")
                                        .append(dpl.getArticulo1().getDescripcion())
                                        .toString());
                                System.out.println(new StringBuilder("CANT: ")
                                        .append(dpl.getCantidad())
                                        .toString());
                                for (DetallePLote dpLot : dpl.getDetallePLoteList()) {
                                    System.out.println(new StringBuilder("\tLOTE: ")
                                            .append(dpLot.getLote().getLotId())
                                            .append(" - ")
                                            .append(dpLot.getLote().getNumLote())
                                            .append(" CANT: ")
                                            .append(dpLot.getCantidad())
                                            .toString());
                                    DetallePLote dple = dpLot;
                                    for (LoteSalida ls : dple.getListaSalida()) {
                                        System.out.println(new StringBuilder("\t\tLS: ")
                                                .append(ls.getCant())
                                                .append(" ETI: ")
                                                .append(ls.isEtiqueta())
                                                .toString());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (a.equals(dvl.getArticulo())) {
                        if (dvl.getDetalleVLoteList() != null && !dvl.getDetalleVLoteList().isEmpty()) {
                            System.out.println(new StringBuilder("ART: ")
                                    .append(dvl.getClave())
                                    .append(" - ")
                                    .append(dvl.getDescripcion())
                                    .toString());
                            for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                                System.out.println(new StringBuilder("\tLOTE: ")
                                        .append(dvLot.getLote().getLotId())
                                        .append(" - ")
                                        .append(dvLot.getLote().getNumLote())
                                        .append(" CANT: ")
                                        .append(dvLot.getCantidad())
                                        .toString());
                                DetalleVLote dvle = dvLot;
                                for (LoteSalida ls : dvle.getListaSalida()) {
                                    System.out.println(new StringBuilder("\t\tLS: ")
                                            .append(ls.getCant())
                                            .append(" ETI: ")
                                            .append(ls.isEtiqueta())
                                            .toString());
                                }
                            }
                        }
                    }
                }
            }
            if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty()) {
                System.out.println(new StringBuilder("ART: ")
                        .append(dp.getArticulo1().getClave())
                        .append(" - ")
                        .append(dp.getArticulo1().getDescripcion())
                        .toString());
                System.out.println(new StringBuilder("CANT: ")
                        .append(dp.getCantidad())
                        .toString());
                for (DetallePLote dpl : dp.getDetallePLoteList()) {
                    System.out.println(new StringBuilder("\tLOTE: ")
                            .append(dpl.getLote().getLotId())
                            .append(" - ")
                            .append(dpl.getLote().getNumLote())
                            .append(" CANT: ")
                            .append(dpl.getCantidad())
                            .toString());
                    DetallePLote dple = dpl;
                    for (LoteSalida ls : dple.getListaSalida()) {
                        System.out.println(new StringBuilder("\t\tLS: ")
                                .append(ls.getCant())
                                .append(" ETI: ")
                                .append(ls.isEtiqueta())
                                .toString());
                    }
                }
            }
        }
        return proceso;
    }

    /**
     * Returns true when the action on row r must be blocked, after telling the user why, and false
     * when it may proceed. The row index addresses listaArticulosAux and listaDetalle alike, so
     * both lists must stay aligned row by row.
     */
    private boolean revisarRPS(int r) {
        ArticuloAuxiliar aa = listaArticulosAux.get(r);
        // Only articles of tipo 0 pass, except the one with clave "ARTCOMRPS". Everything else
        // gets the Recarga/Pago de Servicio message.
        if (aa.getArticulo().getTipo() == 0 
                && !aa.getArticulo().getClave().equals("ARTCOMRPS")) {
            DetalleV dv = listaDetalle.get(r);
            // Lines that carry a credit note are blocked even when the article type passes.
            if (dv.getNotaCredito() != null) {
                JOptionPane.showMessageDialog(
                        getMainFrame(),
                        "Esta función está deshabilitada para la bonificación de Notas de Crédito.",
                        "Mensaje",
                        JOptionPane.INFORMATION_MESSAGE);
                return true;
            }
            if (dv.getArticulo().getClave().equals("ARTMONPTS")) {
                JOptionPane.showMessageDialog(
                        getMainFrame(),
                        "Esta función está deshabilitada para descuento con Monedero Electrónico.",
                        "Mensaje",
                        JOptionPane.INFORMATION_MESSAGE);
                return true;
            }
            return false;
        } else {
            JOptionPane.showMessageDialog(
                    getMainFrame(),
                    "Esta función está deshabilitada para artículos de tipo Recarga/Pago de Servicio.",
                    "Mensaje",
                    JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
    }
    
    /**
     * Returns true and informs the user when the controller restricts sales for the department of
     * row r's article category.
     */
    private boolean revisarRestriccion(int r) {
        Articulo a = listaArticulosAux
                .get(r)
                .getArticulo();
        if (articuloController.restringirVenta(a.getCategoria().getDepartamento())) {
            JOptionPane.showMessageDialog(
                      getMainFrame(),
                      "Esta función está deshabilitada para artículos restringidos",
                      "Mensaje",
                      JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
        return false;
    }

}
