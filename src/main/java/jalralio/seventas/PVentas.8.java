package jalralio.seventas;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.persistence.EntityManager;

import org.jdesktop.application.Action;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secaja.PCajas;
import jalralio.secliente.ICliente;
import jalralio.secodigosbb.CBB;
import jalralio.secotizacion.ICotizacion;
import jalralio.seimpresoras.FormatoNota;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.seselloscfdi.CFDI;
import jalralio.seusuario.PUsuarios;
import jalralio.seusuario.mail.ArchivoAdjunto;
import jalralio.seusuario.mail.FEnviarMail;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.CajaController;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.MovimientoController;
import jalralio.smodulos.controller.UsuarioController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Facturacbb;
import jalralio.smodulos.jpa.Facturacfdi;
import jalralio.smodulos.jpa.Movimiento;
import jalralio.smodulos.jpa.Nota;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.print.Impresora;
import jalralio.sreporteslib.Reporte;
import jalralio.sutil.Imagen;
import jalralio.sutil.com.JPanelB;

public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, 
        IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral{
    
    
    private ClienteController clienteController=new ClienteController();
    private CajaController cajaController = new CajaController();
    MovimientoController movimientoController=new MovimientoController();
    private VentaConfController ventaConfController = new VentaConfController();
    private UsuarioController usuarioController = new UsuarioController();
    private MonedaController monedaController = new MonedaController();
    private byte[] imgEmp=null;
    private JPanelB pbImg;
    
    //Guardamos un movimiento
    public void guardarMovimiento(Movimiento m, Date fecAct,EntityManager em){
        em.persist(m);
        // The flush makes the insert happen now, so getMovId() below already holds the generated
        // id when the cash-register link and the history record use it.
        em.flush();
        System.out.println("Movimiento: "+m);
        //Le asignamos el movimiento a la caja seleccionada
        cajaController.movimientoCaja(PCajas.cajaSel, m,em);
        HistorialAuxiliar.historialController.create(0, Movimiento.class.getSimpleName(),
                m.getMovId(),em);
    }
    
    public void nuevaVenta(){
        // Sale settings are always read from the record with id 1, and vc is used below without a
        // null check, so that record must exist.
        VentaConf vc=ventaConfController.find(1);
        setVenta(new Venta(null,null,BigDecimal.ZERO,BigDecimal.ZERO,
                BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO,"","",BigDecimal.ONE,
                "",vc.getDecimales(),false,false,1));
        setListaArticulosAux(new ArrayList<>());
        setListaDetalle(new ArrayList<>());
        setFecha(movimientoController.getSystemDate());
        // A new sale always starts with the client whose id is 1.
        setCliente(clienteController.find(1));
        setMonedaVen(monedaController.find(vc.getMoneda()));
        Imagen.loadByteImageToPanel(imgEmp,pbImg);
        setPuntos(BigInteger.ZERO);
        // The coin balance starts as 0.00, with two decimals.
        setMonedas(BigDecimal.ZERO.setScale(2));
        setVendedor(usuarioController.find(
                HistorialAuxiliar.getUsuario().getUsuId()).getVendedor());
        contarUnidadesPeso(vc);
    }
    
    //Enviamos por email
    public void enviarEmail(Venta v,String doc){
        VentaConf vc=ventaConfController.find(1);
        // doc must be non-null and match one of these labels exactly. Any other value sends
        // nothing.
        if (doc.equals("Factura CFDI")) {
            Impresora imp=null;
            try {
                imp=PImpresoras.facturacfdi;
            } catch (Exception e) {
                return;
            }
            if(imp!=null){
                // Only the first CFDI invoice of the sale is sent, so the list must not be empty.
                Facturacfdi fcfdi=v.getFacturacfdiList().get(0);
                Reporte r=CFDI.obtenerFacturaCFDI(fcfdi,imp,vc);
                // When the mail window is closed, a new message is opened for the invoice's client
                // with the PDF. Otherwise the PDF is added to the message already being written.
                if(!PUsuarios.fEMail.isVisible()){
                    //Cerrado pedir el correo al cliente
                    List<ArchivoAdjunto> lAdj=new ArrayList<>();
                    lAdj.add(new ArchivoAdjunto("FacCFDI_"+fcfdi.getRfcE()+"_"+fcfdi.getSerieFolio()+".pdf",
                            r.getIsRep(), r.getHashMap()));
                    PUsuarios.fEMail.abrir(HistorialAuxiliar.getUsuario(), fcfdi.getCliente(),
                            lAdj,"Factura CFDI","Por medio del presente le hacemos llegar su factura");
                }else{
                    ArchivoAdjunto aa=new ArchivoAdjunto("FacCFDI_"+fcfdi.getRfcE()+"_"+fcfdi.getSerieFolio()+".pdf",
                            r.getIsRep(), r.getHashMap());
                    PUsuarios.fEMail.agregarArchivoAdjunto(aa);
                }//Añadimos también el xml
                // The XML goes on after the PDF in both branches, so it joins a message that was
                // just opened as well as one already open. If writing fails, the error is logged
                // and the PDF stays attached.
                try {
                    ByteArrayOutputStream  baos=new ByteArrayOutputStream();
                    baos.write(fcfdi.getXmlCfdi().getCfdi());
                    ArchivoAdjunto aa=new ArchivoAdjunto("FacCFDI_"+fcfdi.getRfcE()+"_"+fcfdi.getSerieFolio()+".xml",
                            baos,"application/xml");
                    PUsuarios.fEMail.agregarArchivoAdjunto(aa);
                } catch (IOException ex) {
                    Logger.getLogger(PVentas.class.getName()).
                            log(Level.SEVERE, null, ex);
                }
            }
        }else if (doc.equals("Factura CBB")) {
            Impresora imp=null;
            try {
                imp=PImpresoras.facturacbb;
            } catch (Exception e) {
                return;
            }
            if(imp!=null){
                Facturacbb fcbb=v.getFacturacbbList().get(0);
                Reporte r=CBB.obtenerFacturaCBB(fcbb, imp, vc);
                if(!PUsuarios.fEMail.isVisible()){
                    //Cerrado pedir el correo al cliente
                    List<ArchivoAdjunto> lAdj=new ArrayList<>();
                    // Series and folio are joined with no separator, so series "A" with folio 15
                    // gives "A15".
                    lAdj.add(new ArchivoAdjunto("FacCBB_"+fcbb.getRfcE()+
                            "_"+fcbb.getCodigo().getSerie()+fcbb.getFolio()+".pdf",
                            r.getIsRep(), r.getHashMap()));
                    PUsuarios.fEMail.abrir(HistorialAuxiliar.getUsuario(), fcbb.getCliente(),
                            lAdj,"Factura CBB","Por medio del presente le hacemos llegar su factura");
                }else{
                    ArchivoAdjunto aa=new ArchivoAdjunto("FacCBB_"+fcbb.getRfcE()+
                            "_"+fcbb.getCodigo().getSerie()+fcbb.getFolio()+".pdf",
                            r.getIsRep(), r.getHashMap());
                    PUsuarios.fEMail.agregarArchivoAdjunto(aa);
                }
            }
        }else if(doc.equals("Nota de Venta")){
            Impresora imp=null;
            try {
                imp=PImpresoras.nota;
            } catch (Exception e) {
                return;
            }
            if(imp!=null){
                // The note is attached only when the printer has no custom format. Otherwise this
                // method attaches nothing.
                if (imp.getFormato()==null) {
                    Reporte r=FormatoNota.obtenerNotaVenta(v.getNota().getNotId(),
                            imp.isImprimirDetalle(), imp.isImprimirCaracteristicas(),
                            imp.isImprimirClave(), imp.isImprimirDescuento(), imp.isImprimirPeso(),
                            imp.isImprimirRepresentante(),imp.isImprimirVendedor(), imp.isImprimirLote(),
                            vc.getMostrarLogo(),v.getMoneda(),v.getDecimales(),imp.isImprimirBarras());
                    if(!PUsuarios.fEMail.isVisible()){
                        List<ArchivoAdjunto> lAdj=new ArrayList<>();
                        // A note with id 25 gives the file name "Nota_25.pdf".
                        lAdj.add(new ArchivoAdjunto("Nota_"+v.getNota().getNotId()+".pdf",
                                r.getIsRep(), r.getHashMap()));
                        PUsuarios.fEMail.abrir(HistorialAuxiliar.getUsuario(),
                                v.getNota().getCliente(),lAdj,"Nota de Venta",
                                FEnviarMail.MEN_NOTA);
                    }else{
                        ArchivoAdjunto aa=new ArchivoAdjunto("Nota_"+v.getNota().getNotId()+
                                ".pdf",r.getIsRep(), r.getHashMap());
                        PUsuarios.fEMail.agregarArchivoAdjunto(aa);
                    }
                }
            }
        }
    }
    
    @Action(message = "No tienes permiso de imprimir el \u00faltimo documento")
    public void imprimir(){
        //Validamos que el botón este activo
        if(bImpimir.isEnabled()){
            // The type of the first confirmed document decides what is printed. Any other type
            // prints nothing.
            Object o=((Venta)((Nota)venta.getNota()).getMovimiento()).getVentaConfirmadaList().get(0);
            if(o instanceof Facturacfdi){
                facturaCFDI((Venta)((Nota)venta.getNota()).getMovimiento());
            }else if (o instanceof Facturacbb) {
                facturaCBB((Venta)((Nota)venta.getNota()).getMovimiento());
            }else if(o instanceof Nota){
                //Imprimimos la nota
                imprimirNota((Venta)((Nota)venta.getNota()).getMovimiento());
            }
        }
    }
    
    
}
