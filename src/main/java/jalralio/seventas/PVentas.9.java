package jalralio.seventas;

import java.awt.print.PrinterException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JTable;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secodigosbb.CBB;
import jalralio.secotizacion.ICotizacion;
import jalralio.seimpresoras.FormatoNota;
import jalralio.seimpresoras.FormatoRemision;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.seselloscfdi.CFDI;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.EmpresaController;
import jalralio.smodulos.controller.FormatoController;
import jalralio.smodulos.controller.TipoPagoController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.controller.VentaController;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Factura;
import jalralio.smodulos.jpa.Facturacbb;
import jalralio.smodulos.jpa.Facturacfdi;
import jalralio.smodulos.jpa.Formato;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.print.Impresora;
import jalralio.smodulos.print.ImprimirTicket;
import jalralio.smodulos.util.ImprimirDocumento;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.JRPrinterAWTS;
import jalralio.sreporteslib.Reporte;

public final class PVentas extends PanelElement implements IArticuloAuxiliar,
        ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener,
        ICantidadGeneral {

    private List<DetalleV> listaDetalle = new ArrayList<DetalleV>();

    private VentaController ventaController = new VentaController();
    private TipoPagoController tipoPagoController = new TipoPagoController();
    private FormatoController formatoController = new FormatoController();
    EmpresaController empresaController = new EmpresaController();
    private VentaConfController ventaConfController = new VentaConfController();
    private String documento = Propiedades.properties.TICKET.getSingular();
    ImprimirTicket imprimirTicket;
    private JComboBox chbTipoFacCFDI;
    private JTable tVenta;

    /**
     * Imprime la venta en un hilo aparte segun el documento actual y al terminar
     * restaura el documento configurado por defecto.
     */
    public void imprimirVenta(final Venta v) {
        // Printing runs on its own thread so the caller is not blocked by printer or database
        // work. The run reads the documento field as it is when the thread runs, not as it was
        // when this method was called.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                Impresora imp = null;
                ImprimirDocumento iDoc = null;
                try {
                    // The ticket path prints directly and returns early. It never uses imp or
                    // iDoc, so it must reset documento itself.
                    if (documento.equals(Propiedades.properties.TICKET.getSingular())) {
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tVenta.isImprimir()) {
                            if (PImpresoras.tVenta.getFormatoTicket() != null) {
                                imprimirTicket.imprimirTicketVenta(PImpresoras.tImpresora.getPrintService(), PImpresoras.tVenta.getFormatoTicket(), PImpresoras.tImpresora.isAbrirCajon(), PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isCortarPapel(), PImpresoras.tImpresora.getSecuenciaC(), (Empresa) empresaController.find(1), v, v.getTicket().getCliente(), HistorialAuxiliar.getUsuario(), v.getCaja(), v.getTicket(), PImpresoras.tVenta.isDetalle(), PImpresoras.tVenta.isLotes(), tipoPagoController.findAll(), ventaController.obtenerDetalle(v), PImpresoras.tVenta.getCopias(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.isImpLogo(), PImpresoras.tImpresora.getMm(), PImpresoras.tImpresora.isImpMarca(), PImpresoras.tVenta.isImprimirBarras());
                            }
                        }
                        // documento always goes back to the default from the VentaConf with id 1,
                        // so the next sale starts from the configured document type.
                        setDocumento(((VentaConf) ventaConfController.find(1)).getDocumento());
                        return;
                    } else if (documento.equals(Propiedades.properties.NOTA_VENTA.getSingular())) {
                        // Before a note is printed, the cash drawer is opened with the ticket
                        // printer's sequence. This happens only when that printer has a print
                        // service and drawer opening is enabled.
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
                            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
                        }
                        imp = PImpresoras.nota;
                        // If printing is on but no format is set, iDoc is built without a Formato.
                        // Later this sends printing to the Jasper report at the iDoc.getFormato()
                        // == null check. If printing is off and no format is set, getFormato() is
                        // null in the else branch, and the run ends through the catch below.
                        if (imp.isImprimir() && imp.getFormato() == null) {
                            iDoc = new ImprimirDocumento(v, null, PImpresoras.nota, null, null, null, "", false, null, null);
                        } else {
                            iDoc = new ImprimirDocumento(v, (Formato) formatoController.find(imp.getFormato().getForId()), PImpresoras.nota, (Empresa) empresaController.find(1), v.getNota().getCliente(), (VentaConf) ventaConfController.find(1), documento, imp.isImprimirDetalle(), HistorialAuxiliar.getUsuario(), ventaController.obtenerDetalle(v));
                        }
                    } else if (documento.equals(Propiedades.properties.REMISION.getSingular())) {
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
                            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
                        }
                        imp = PImpresoras.remision;
                        if (imp.isImprimir() && imp.getFormato() == null) {
                            iDoc = new ImprimirDocumento(v, null, PImpresoras.remision, null, null, null, "", false, null, null);
                        } else {
                            iDoc = new ImprimirDocumento(v, (Formato) formatoController.find(imp.getFormato().getForId()), PImpresoras.remision, (Empresa) empresaController.find(1), v.getRemision().getCliente(), (VentaConf) ventaConfController.find(1), documento, imp.isImprimirDetalle(), HistorialAuxiliar.getUsuario(), ventaController.obtenerDetalle(v));
                        }
                    } else if (documento.equals(Propiedades.properties.FACTURA.getSingular())) {
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
                            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
                        }
                        imp = PImpresoras.factura;
                        // Only the first Factura of the sale is printed. An empty list throws here
                        // and is handled by the catch below.
                        iDoc = new ImprimirDocumento(v.getFacturaList().get(0), (Formato) formatoController.find(imp.getFormato().getForId()), PImpresoras.factura, (Empresa) empresaController.find(1), v.getFacturaList().get(0).getCliente(), (VentaConf) ventaConfController.find(1), documento, imp.isImprimirDetalle(), HistorialAuxiliar.getUsuario(), ventaController.obtenerDetalle(v));
                    } else if (documento.equals("Factura CBB")) {
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
                            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
                        }
                        imp = PImpresoras.facturacbb;
                    } else if (documento.equals("Factura CFDI")) {
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
                            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
                        }
                        imp = PImpresoras.facturacfdi;
                    }
                } catch (Exception e) {
                    setDocumento(((VentaConf) ventaConfController.find(1)).getDocumento());
                    return;
                }
                // imp is null when documento matched none of the branches above. In that case
                // nothing is printed, but documento is still reset at the end.
                if (imp != null) {
                    // Printing needs both the document's print flag and a print service. If either
                    // is missing, the run only resets documento.
                    if (imp.isImprimir() && imp.getPrintService() != null) {
                        try {
                            VentaConf vc = (VentaConf) ventaConfController.find(1);
                            if (iDoc != null) {
                                // A null Formato comes only from the format-less constructors
                                // above. Note and remision are then filled as Jasper reports by
                                // their ids; any other document type prints nothing here.
                                if (iDoc.getFormato() == null) {
                                    System.out.println("iDoc.Formato == null");
                                    if (documento.equals(Propiedades.properties.NOTA_VENTA.getSingular())) {
                                        System.out.println("TANTOS: " + imp.getTantos());
                                        try {
                                            Reporte r = FormatoNota.obtenerNotaVenta(v.getNota().getNotId(), imp.isImprimirDetalle(), imp.isImprimirCaracteristicas(), imp.isImprimirClave(), imp.isImprimirDescuento(), imp.isImprimirPeso(), imp.isImprimirRepresentante(), imp.isImprimirVendedor(), imp.isImprimirLote(), vc.getMostrarLogo(), v.getMoneda(), v.getDecimales(), imp.isImprimirBarras());

                                            // The report is filled over the JDBC connection taken
                                            // from this EntityManager. The transaction is begun
                                            // before unwrap, and it is committed and closed only
                                            // after the report has been filled and sent to the
                                            // printer.
                                            EntityManager em = empresaController.getEntityManager();
                                            em.getTransaction().begin();
                                            Connection connection = em.unwrap(Connection.class);
                                            JasperPrint jasperPrint = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), connection);
                                            // getTantos() is the number of copies sent to the
                                            // printer.
                                            JRPrinterAWTS.imprimirReporte(jasperPrint, imp.getPrintService(), imp.getTantos());
                                            em.getTransaction().commit();
                                            em.close();
                                        } catch (Exception ex) {
                                            // A report failure is only logged. The run continues
                                            // and documento is still reset at the end.
                                            Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                    } else if (documento.equals(Propiedades.properties.REMISION.getSingular())) {
                                        try {
                                            Reporte r = FormatoRemision.obtenerRemision(v.getRemision().getRemId(), imp.isImprimirDetalle(), imp.isImprimirCaracteristicas(), imp.isImprimirClave(), imp.isImprimirDescuento(), imp.isImprimirPeso(), imp.isImprimirRepresentante(), imp.isImprimirVendedor(), imp.isImprimirLote(), vc.getMostrarLogo(), v.getMoneda(), v.getDecimales(), imp.isImprimirBarras());

                                            EntityManager em = empresaController.getEntityManager();
                                            em.getTransaction().begin();
                                            Connection connection = em.unwrap(Connection.class);
                                            JasperPrint jasperPrint = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), connection);
                                            JRPrinterAWTS.imprimirReporte(jasperPrint, imp.getPrintService(), imp.getTantos());
                                            em.getTransaction().commit();
                                            em.close();
                                        } catch (Exception ex) {
                                            Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                    }
                                } else {
                                    iDoc.imprimir(imp.getPrintService(), imp.getTantos());
                                }
                            } else {
                                if (documento.equals("Factura CBB")) {
                                    try {
                                        // Only the first CBB invoice of the sale is printed. An
                                        // empty list throws and is logged by the catch below.
                                        Facturacbb fcbb = v.getFacturacbbList().get(0);
                                        Reporte r = CBB.obtenerFacturaCBB(fcbb, imp, vc);

                                        EntityManager em = empresaController.getEntityManager();
                                        em.getTransaction().begin();
                                        Connection connection = em.unwrap(Connection.class);
                                        JasperPrint jasperPrint = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), connection);
                                        JRPrinterAWTS.imprimirReporte(jasperPrint, imp.getPrintService(), imp.getTantos());
                                        em.getTransaction().commit();
                                        em.close();
                                    } catch (Exception ex) {
                                        Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                                    }
                                } else if (documento.equals("Factura CFDI")) {
                                    // This get(0) is outside any inner try. If the list is empty,
                                    // the exception escapes the run, and documento is not reset.
                                    Facturacfdi fcfdi = v.getFacturacfdiList().get(0);
                                    // Index 0 of chbTipoFacCFDI prints the full CFDI report on the
                                    // invoice printer. Any other index prints a ticket on the
                                    // ticket printer, although the check above was made against
                                    // the invoice printer's service.
                                    if (chbTipoFacCFDI.getSelectedIndex() == 0) {
                                        try {
                                            Reporte r = CFDI.obtenerFacturaCFDI(fcfdi, imp, vc);
                                            EntityManager em = empresaController.getEntityManager();
                                            em.getTransaction().begin();
                                            Connection connection = em.unwrap(Connection.class);
                                            JasperPrint jasperPrint = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), connection);
                                            JRPrinterAWTS.imprimirReporte(jasperPrint, imp.getPrintService(), imp.getTantos());
                                            em.getTransaction().commit();
                                            em.close();
                                        } catch (Exception ex) {
                                            Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                    } else {
                                        // The ticket's detail lines come from the listaDetalle
                                        // field, not from ventaController.obtenerDetalle(v).
                                        imprimirTicket.imprimirTicketCFDI(PImpresoras.tImpresora.getPrintService(), PImpresoras.tFacturaCFDI.getFormatoTicket(), PImpresoras.tImpresora.isAbrirCajon(), PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isCortarPapel(), PImpresoras.tImpresora.getSecuenciaC(), fcfdi, listaDetalle, PImpresoras.tFacturaCFDI.getCopias(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.isImpLogo(), PImpresoras.tImpresora.getMm(), PImpresoras.tImpresora.isImpMarca());
                                    }
                                }
                            }
                        } catch (PrinterException ex) {
                            Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                }
                // Every path that reaches here ends by restoring the configured default document.
                setDocumento(((VentaConf) ventaConfController.find(1)).getDocumento());
            }
        });
        t.start();
    }
}
