package jalralio.seventas;

import com.edicom.ediwinws.service.cfdi.CFDiException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.productsandServices.TransactionResponse;
import com.sun.xml.bind.v2.ContextFactory;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.rmi.RemoteException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.RollbackException;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import mx.bigdata.sat.cfdi.v32.schema.Comprobante;
import mx.bigdata.sat.cfdi.v32.schema.ObjectFactory;
import mx.bigdata.sat.cfdi.v32.schema.TInformacionAduanera;
import mx.bigdata.sat.cfdi.v32.schema.TUbicacion;
import mx.bigdata.sat.cfdi.v32.schema.TUbicacionFiscal;
import mx.bigdata.sat.cfdi.v32.schema.TimbreFiscalDigital;
import mx.bigdata.sat.common.implocal.schema.ImpuestosLocales;
import mx.bigdata.sat.security.KeyLoader;
import mx.gob.sat.comercioexterior.ComercioExterior;
import org.jasypt.util.text.BasicTextEncryptor;

import jalralio.sacciones.JalralioException;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secaja.PCajas;
import jalralio.secliente.DFormaPago;
import jalralio.secliente.ICliente;
import jalralio.secloud.PCloud;
import jalralio.secodigosbb.PCodigosBB;
import jalralio.secotizacion.ICotizacion;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.semultiservicios.MultiWS;
import jalralio.semultiservicios.PMultiservicios;
import jalralio.semultiservicios.exception.RPS;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.seoperacion.DMetodoPago;
import jalralio.seoperacion.DMetodosPago;
import jalralio.seoperacion.util.MetodoPagoUtil;
import jalralio.seselloscfdi.util.ComplementoException;
import jalralio.seselloscfdi.util.ComplementoUtil;
import jalralio.seselloscfdi.util.MiCFD32;
import jalralio.seseriescfdi.PSeriesCFDI;
import jalralio.seusuario.mail.MonederoMail;
import jalralio.seventas.util.GuardarVenta;
import jalralio.seventas.util.VentaTipoPagoMov;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.AntifraudeRpmController;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.controller.EmpresaController;
import jalralio.smodulos.controller.FacturaController;
import jalralio.smodulos.controller.FacturacbbController;
import jalralio.smodulos.controller.FacturacfdiController;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.controller.LoteController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.MonederoController;
import jalralio.smodulos.controller.MovimientoController;
import jalralio.smodulos.controller.MovimientoMonController;
import jalralio.smodulos.controller.NotaCreditoController;
import jalralio.smodulos.controller.SelloDigitalController;
import jalralio.smodulos.controller.TransaccionRpmController;
import jalralio.smodulos.controller.UsuarioController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.controller.VentaController;
import jalralio.smodulos.controller.XmlCfdiController;
import jalralio.smodulos.jpa.AntifraudeRpm;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Complemento;
import jalralio.smodulos.jpa.CreditoCliente;
import jalralio.smodulos.jpa.DetalleP;
import jalralio.smodulos.jpa.DetallePLote;
import jalralio.smodulos.jpa.DetallePLotePK;
import jalralio.smodulos.jpa.DetallePPK;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVImpuesto;
import jalralio.smodulos.jpa.DetalleVImpuestoPK;
import jalralio.smodulos.jpa.DetalleVLote;
import jalralio.smodulos.jpa.DetalleVLotePK;
import jalralio.smodulos.jpa.DetalleVPK;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Factura;
import jalralio.smodulos.jpa.FacturaImp;
import jalralio.smodulos.jpa.FacturaImpPK;
import jalralio.smodulos.jpa.Facturacbb;
import jalralio.smodulos.jpa.FacturacbbImp;
import jalralio.smodulos.jpa.FacturacbbImpPK;
import jalralio.smodulos.jpa.Facturacfdi;
import jalralio.smodulos.jpa.FacturacfdiImp;
import jalralio.smodulos.jpa.FacturacfdiImpPK;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Mail;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Monedero;
import jalralio.smodulos.jpa.Movimiento;
import jalralio.smodulos.jpa.MovimientoMon;
import jalralio.smodulos.jpa.Nota;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Receta;
import jalralio.smodulos.jpa.Remision;
import jalralio.smodulos.jpa.Rpm;
import jalralio.smodulos.jpa.SelloDigital;
import jalralio.smodulos.jpa.Ticket;
import jalralio.smodulos.jpa.TipoPago;
import jalralio.smodulos.jpa.TransaccionRpm;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.jpa.VentaImp;
import jalralio.smodulos.jpa.VentaImpPK;
import jalralio.smodulos.jpa.VentaTipoPago;
import jalralio.smodulos.jpa.VentaTipoPagoPK;
import jalralio.smodulos.jpa.XmlCfdi;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.print.Impresora;
import jalralio.smodulos.util.Calculador;
import jalralio.smodulos.util.Propiedades;
import jalralio.ssicarws.JalralioWS;
import jalralio.sstamp.StampException;
import jalralio.sstamp.StampWS;
import jalralio.sutil.QRCodeCBB;
import jalralio.system.NotificationSystem;

public final class PVentas extends PanelElement 
        implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral
{
    private ArticuloController articuloController = new ArticuloController();
    private NotaCreditoController notaCreditoController = new NotaCreditoController();
    private List<DetalleV> listaDetalle = new ArrayList<DetalleV>();
    
    private Venta venta = new Venta(null, null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "", "", BigDecimal.ONE, "", 2, false,false,1);
    
    private BigDecimal total = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
    
    private Calculador calc = new Calculador();
    
    private VentaController ventaController = new VentaController();
    private ImpuestoController impuestoController = new ImpuestoController();
    EmpresaController empresaController = new EmpresaController();
    private ClienteController clienteController = new ClienteController();
    MovimientoController movimientoController = new MovimientoController();
    private FacturaController facturaController = new FacturaController();
    private VentaConfController ventaConfController = new VentaConfController();
    private UsuarioController usuarioController = new UsuarioController();
    private FacturacbbController facturacbbController = new FacturacbbController();
    private SelloDigitalController selloDigitalController = new SelloDigitalController();
    private FacturacfdiController facturacfdiController = new FacturacfdiController();
    private XmlCfdiController xmlCfdiController = new XmlCfdiController();
    private MonedaController monedaController = new MonedaController();
    private TransaccionRpmController transaccionRpmController = new TransaccionRpmController();
    private AntifraudeRpmController antifraudeRpmController = new AntifraudeRpmController();
    private MonederoController monederoController = new MonederoController();
    private MovimientoMonController movimientoMonController = new MovimientoMonController();
    private BigDecimal subtotal = BigDecimal.ZERO;
    private BigDecimal descuento = BigDecimal.ZERO;
    private String documento = Propiedades.properties.TICKET.getSingular();
    private Cliente cliente;
    private Date fecha = new Date();
    private long folio = 0L;
    public boolean camFecha = false;
    private Moneda monedaVen;
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
    private BigDecimal monSubtotal = BigDecimal.ZERO.setScale(2);
    private BigDecimal monDescuento = BigDecimal.ZERO.setScale(2);
    private LoteController loteController = new LoteController();
    private BigDecimal peso = BigDecimal.ZERO;
    private BigDecimal monedas = BigDecimal.ZERO.setScale(2);
    private Vendedor vendedor;

    private boolean enviarMail = false;
    private JTextField tfClave;
    /**
     * Saves the current sale and handles all pre/post processing (loyalty points,
     * electronic wallet, payment types, CFDI/CBB generation, PAC stamping, email, cloud sync).
     *
     * @param gv the full payment/sale configuration
     */
    public void guardarVenta(GuardarVenta gv)
    {
        int tpcbb = -1;
        PrivateKey key = null;
        X509Certificate cert = null;
        String metPag = null;
        String metPagImp = null;
        String claMetPag = null;
        String numCtaPag = null;
        
        String[] sp = monedaVen.getSingPlur().split(":");
        List<Object> complementos = new ArrayList<Object>();
        
        Moneda monNac = null;
        
        cliente = (Cliente) clienteController.find(cliente.getCliId());
        
        if (gv == null) return; 
        
        VentaConf vc = (VentaConf) ventaConfController.find(1);
        
        BigDecimal cambio = gv.getCambioMN();
        BigDecimal monCambio = gv.getCambio();
        
        List<VentaTipoPagoMov> lPag = gv.getListaVentaTipoPago();
        
        CreditoCliente cc = gv.getCreditoCliente();
        boolean usarMonedas = false;
        BigDecimal saldoMon = PCloud.saldoMonedero(cliente);
        
        boolean descMonedero = false;
        
        for (DetalleV dv : listaDetalle)
        {
            if (dv.getArticulo().getClave().equals("ARTMONPTS"))
            {
                descMonedero = true;
                
                if (saldoMon == null || dv.getImporteCon().compareTo(saldoMon) == 1)
                {
                    JOptionPane.showMessageDialog(getMainFrame(), "El saldo en el monedero electrónico es insuficiente", "Mensaje", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                break;
            }
        }
        
        if (descMonedero)
        {
            Boolean val;

            if (vc.getMonederofp())
            {
                val = DVerificarHuellaCliente.verificar(getMainFrame(), true, cliente, clienteController);
            }
            else
            {
                val = true;
            }

            if (val == null || !val.equals(true))
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Para utilizar el monedero electrónico debes autenticar al cliente con su huella digital. ", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            usarMonedas = true;
        }
        else if (monedas.compareTo(BigDecimal.ZERO) == 1 && monederoValido(cliente, vc))
        {
            Boolean val = null;
            
            if (vc.getMonederofp())
            {
                val = DVerificarHuellaCliente.verificar(getMainFrame(), true, cliente, clienteController);
            }
            else
            {
                val = true;
            }
            
            if (val != null && val.equals(true))
            {
                usarMonedas = true;
            }
            else if (JOptionPane.showConfirmDialog(getMainFrame(), "Deseas continuar sin usar el Monedero Electrónico?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                usarMonedas = false;
            }
            else
            {
                return;
            }
        }
        
        if (documento.equals("Factura CBB"))
        {
            if (PCodigosBB.codigo == null)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Debes configurar un código de barras bidimensional predeterminado", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            Calendar cal = Calendar.getInstance();
            cal.setTime(PCodigosBB.codigo.getVigencia());
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);

            long difms = cal.getTimeInMillis() - new Date().getTime();
            long d = difms / (1000 * 60 * 60 * 24);

            if (d < 0)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "La vigencia para usar los folios con el código de barras bidimensional predeterminado ha terminado", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            if (!((Empresa) empresaController.find(1)).getRfc().equalsIgnoreCase(PCodigosBB.codigo.getRfc()))
            {
                JOptionPane.showMessageDialog(getMainFrame(), "El RFC de la empresa no coincide con el del código de barras bidimensional", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            if (facturacbbController.existe(PCodigosBB.codigo.getCadena() + folio))
            {
                setDocumento("Factura CBB");
            }
            
            tpcbb = DFormaPago.showDialog(getMainFrame(), true);
                
            if (tpcbb == -1) return;
            
            int mp = 6;
            if (lPag != null && lPag.size() > 0)
            {
                switch (lPag.get(0).getVentaTipoPago().getTipoPago().getTpaId())
                {
                    case 1: mp = 0; break;
                    case 2: mp = 1; break;
                    case 4: mp = 2; break;
                    case 5: mp = 3; break;
                    case 6: mp = 4; break;
                }
            }
            
            metPag = DMetodoPago.showDialog(getMainFrame(), true, mp, getEntityManagerFactory(), cliente);
            
            if (metPag == null) return;
            
            setFolio(facturacbbController.getNextFolio(PCodigosBB.codigo));
            setSerie(PCodigosBB.codigo.getSerie());
            long fDisp = PCodigosBB.codigo.getFolioFin()-PCodigosBB.codigo.getFolioIni()+1-facturacbbController.facturasUsadas(PCodigosBB.codigo);

            if (fDisp <= 0 || getFolio() > PCodigosBB.codigo.getFolioFin())
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Ya no tienes folios disponibles con el código de barras bidimensional predeterminado", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else if (documento.equals("Factura CFDI"))
        {
            SelloDigital selloDigital = selloDigitalController.selloDigitalSeleccionado();

            if (selloDigital == null)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Debes agregar al sistema los archivos correspondientes al sello digital", "Menaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            if (PSeriesCFDI.serieCfdi == null)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Debes configurar una serie para CFDI", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            setFolio(facturacfdiController.getNextFolio(PSeriesCFDI.serieCfdi));
            setSerie(PSeriesCFDI.serieCfdi.getSerie());

            BasicTextEncryptor bte = new BasicTextEncryptor();
            bte.setPassword("JALRALIO CERT");
            
            String pass = bte.decrypt(selloDigital.getPwd());
            
            try
            {
                key = KeyLoader.loadPKCS8PrivateKey(new ByteArrayInputStream(selloDigital.getFKey()), pass);
            }
            catch (Exception ex)
            {
                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(getMainFrame(), "Error al cargar la llave privada", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }

            try
            {
                cert = KeyLoader.loadX509Certificate(new ByteArrayInputStream(selloDigital.getFCer()));
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Error al cargar el certificado", "Mensaje", JOptionPane.ERROR_MESSAGE);
                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }
            
            monNac = monedaController.findAll().stream()
                    .filter((m) -> m.getStatus() == 1 && m.getMn())
                    .findFirst()
                    .orElse(null);
            
            if (monNac == null)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "No hay una moneda nacional establecida, hazlo desde Configuración>Monedas", "Mensaje", JOptionPane.WARNING_MESSAGE);
                return;
            }

            for (Complemento cmp : cliente.getComplementoList())
            {
                try
                {
                    Object obj = ComplementoUtil.mostrarComplemento(getMainFrame(), cmp, listaDetalle, BigDecimal.ONE, ((Empresa) empresaController.find(1)).getCurp(), cliente, getEntityManagerFactory());

                    if (obj == null)
                    {
                        throw new ComplementoException("Debes completar el complemento: ".concat(cmp.getNombre()));
                    }

                    complementos.add(obj);
                }
                catch (ComplementoException ex)
                {
                    JOptionPane.showMessageDialog(getMainFrame(), ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
                    Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
            }
            
            tpcbb = DFormaPago.showDialog(getMainFrame(), true);

            if (tpcbb == -1) return;
            
            int mp = 6;
            if (lPag != null && lPag.size() > 0)
            {
                switch (lPag.get(0).getVentaTipoPago().getTipoPago().getTpaId())
                {
                    case 1: mp = 0; break;
                    case 2: mp = 1; break;
                    case 4: mp = 2; break;
                    case 5: mp = 3; break;
                    case 6: mp = 4; break;
                }
            }

            metPag = (gv.getMetPagCount() > 1) 
                    ? DMetodosPago.showDialog(getMainFrame(), true, getEntityManagerFactory(), cliente) 
                    : DMetodoPago.showDialog(getMainFrame(), true, mp, getEntityManagerFactory(), cliente);
System.out.println(metPag);
            if (metPag == null) return;
            
            if (metPag.contains(","))
            {
                String[] spl = metPag.split(",");
                claMetPag = Stream.of(spl).map(mps -> mps.split("-")[0]).collect(Collectors.joining(","));
                metPag = Stream.of(spl).map(mps -> mps.split("-")[1]).collect(Collectors.joining(","));
                metPagImp = Stream.of(spl).map(MetodoPagoUtil::metodoDePagoImpreso).collect(Collectors.joining(","));
                numCtaPag = Stream.of(spl).map(mps -> 
                {
                    String[] sep = mps.split("-");
                    if (sep.length > 2) return sep[2];
                    return "";
                }).filter(s -> !s.equals("")).collect(Collectors.joining(","));
                if (numCtaPag.equals("")) numCtaPag = null;
            }
            else if (metPag.contains("-"))
            {
                metPagImp = MetodoPagoUtil.metodoDePagoImpreso(metPag);
                String[] mpParts = metPag.split("-");
                claMetPag = mpParts[0];
                metPag = mpParts[1];
                if (mpParts.length > 2) numCtaPag = mpParts[2];
            }

            if (facturacfdiController.existe(PSeriesCFDI.serieCfdi.getSerie() + this.folio))
            {
                setFolio(facturacfdiController.getNextFolio(PSeriesCFDI.serieCfdi));
                setSerie(PSeriesCFDI.serieCfdi.getSerie());
            }
        }

        Venta v = null;

        if (listaDetalle.isEmpty()) return;
        
        EntityManager em = getEntityManagerFactory().createEntityManager();
        
        if (em != null)
        {
            Monedero monedero = null;
            MovimientoMon movMon = null;
            MovimientoMon movMonSal = null;
            ClassLoader tcl = Thread.currentThread().getContextClassLoader();
            
            TransaccionRpm tRpm = null;
            
            try
            {
                Date fecAct = movimientoController.getSystemDate();

                if (documento.equals("Factura CFDI"))
                {
                    Thread.currentThread().setContextClassLoader(ContextFactory.class.getClassLoader());
                    setFecha(fecAct);
                }
                else
                {
                    Calendar cAct = Calendar.getInstance();
                    cAct.setTime(fecAct);

                    Calendar cFec = Calendar.getInstance();
                    cFec.setTime(fecha);
                    
                    cFec.set(Calendar.HOUR_OF_DAY, cAct.get(Calendar.HOUR_OF_DAY));
                    cFec.set(Calendar.MINUTE, cAct.get(Calendar.MINUTE));
                    cFec.set(Calendar.SECOND, cAct.get(Calendar.SECOND));
                    cFec.set(Calendar.MILLISECOND, cAct.get(Calendar.MILLISECOND));
                    
                    if (!camFecha)
                    {
                        cFec.set(Calendar.DATE, cAct.get(Calendar.DATE));
                        cFec.set(Calendar.MONTH, cAct.get(Calendar.MONTH));
                        cFec.set(Calendar.YEAR, cAct.get(Calendar.YEAR));
                    }

                    setFecha(cFec.getTime());
                }
                
                boolean necRec = false;
                
                for (DetalleV dv : listaDetalle)
                {
                    if (!dv.getArticulo().getPaqueteList1().isEmpty())
                    {
                        for (Paquete p : dv.getArticulo().getPaqueteList1())
                        {
                            if (p.getArticulo1().getReceta()) necRec = true;
                        }
                    }

                    if (dv.getReceta()) necRec = true;

                    if (dv.getTipo() != 0 && dv.getTransaccionRpm() != null)
                    {
                        AntifraudeRpm aRpm = (AntifraudeRpm) antifraudeRpmController.find(1);
                        tRpm = dv.getTransaccionRpm();

                        if (aRpm != null)
                        {
                            if (aRpm.getValDoble() && transaccionRpmController.existeTransaccionDuplicada(tRpm.getProductId(), tRpm.getReference1(), aRpm.getMinDoble()))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Transacción no puede ser efectuada ya que es igual a su última transacción exitosa,\nla platadorma tiene un periodo de control para evitar transacciones dobles.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else if (aRpm.getValMismoTel() && transaccionRpmController.restringirMismaReferencia(tRpm.getReference1(), aRpm.getMinMismoTel(), aRpm.getTraMismoTel()))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Sólo puedes realizar " + aRpm.getTraMismoTel() + " transacciones a la misma referencia en un periodo de " + aRpm.getMinMismoTel() + " minutos, inténtalo en unos minutos más.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else if (aRpm.getValMonPorPer() && transaccionRpmController.restringirPorMonto(aRpm.getMinMonPorPer(), aRpm.getTotMonPorPer()))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Haz alcanzado el límite total, que es de " + aRpm.getTotMonPorPer() + " en " + aRpm.getMinMonPorPer() + " minutos, inténtalo en unos minutos más.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else if (aRpm.getValMismoTel24() && transaccionRpmController.restringirMismaReferencia24Horas(tRpm.getReference1(), aRpm.getTraMismoTel24()))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Haz alcanzado el límite de transacciones, que es de " + aRpm.getTraMismoTel24() + " en 24 horas a la misma referencia, inténtalo en unos minutos más.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else if (aRpm.getValMonMismoTel24() && transaccionRpmController.restringirPorMontoMismaReferencia24Horas(tRpm.getReference1(), aRpm.getTotMismoTel24()))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Haz alcanzado el límite total, que es de " + aRpm.getTotMismoTel24() + " en 24 horas a la misma referencia, inténtalo en unos minutos más.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }

                        tRpm.setFecha(transaccionRpmController.getSystemDate());
                        dv.setTransaccionRpm(null);
                        transaccionRpmController.crearConHis(tRpm);

                        dv.setTransaccionRpm((TransaccionRpm) transaccionRpmController.find(tRpm.getTrrId()));
                        break;
                    }
                }
                
                em.getTransaction().begin();
                
                Factura f = null;
                Facturacbb fcbb = null;
                Facturacfdi fcfdi = null;
                
                ObjectFactory of = null;
                
                Comprobante comp = null;
                Comprobante.Conceptos cps = null;
                Comprobante.Impuestos imps = null;
                Comprobante.Impuestos.Traslados tras = null;
                Comprobante.Impuestos.Retenciones rete = null;
                mx.bigdata.sat.common.implocal.schema.ObjectFactory ofImp = null;
                Comprobante.Complemento cmpl = null;
                ImpuestosLocales impsLoc = null;
                Empresa e = null;
                XmlCfdi xmlCfdi = null;

                venta.setCaja(PCajas.cajaSel);
                venta.setVenId(null);
                venta.setFecha(fecha);
                venta.setTotal(this.total);
                venta.setSubtotal(this.subtotal);
                venta.setCambio(cambio);
                venta.setDescuento(descuento);
                venta.setDecimales(vc.getDecimales());
                venta.setVendedor(this.vendedor);
                Moneda mon = (Moneda) monedaController.find(1);
                String[] sp1 = mon.getSingPlur().split(":");

                venta.setLetra(jalralio.sutil.Moneda.monedaEnLetra(venta.getTotal().toString(), sp1[0], sp1[1], monedaVen.getAbr().equals("MXN") ? "MN" : monedaVen.getAbr()));
                venta.setMoneda(monedaVen);
                venta.setMonAbr(monedaVen.getAbr());
                venta.setMonSubtotal0(BigDecimal.ZERO);
                venta.setPeso(this.peso);
                
                if (monedaVen.getMonId() != 1)
                {
                    venta.setMonCambio(monCambio);
                    venta.setMonSubtotal(monSubtotal);
                    venta.setMonDescuento(monDescuento);
                    venta.setMonTotal(monTotal);
                    venta.setMonTipoCambio(monedaVen.getTipoCambio());
                    venta.setMonLetra(jalralio.sutil.Moneda.monedaEnLetra(monTotal.toString(), sp[0], sp[1], monedaVen.getAbr()));
                }
                
                if (usarMonedas)
                {
                    venta.setMonedas(gv.getMonedas());
                    venta.setPuntos(gv.getPuntos());
                }
                
                em.persist(venta);
                em.flush();
                
                Historial his = HistorialAuxiliar.historialController.createHistorial(0, Venta.class.getSimpleName(), venta.getVenId(), em);

                if (usarMonedas)
                {
                    BasicTextEncryptor bte = new BasicTextEncryptor();
                    bte.setPassword(cliente.getCliId() + "");
                    
                    monedero = monederoController.buscarPorCliente(cliente);
                    
                    if (monedero == null)
                    {
                        monedero = new Monedero(null, "", 1);
                        monedero.setCliente(cliente);
                        monedero.setSaldo(bte.encrypt("0.00"));
                        
                        monederoController.crearConHis(monedero, em);
                    }

                    if (saldoMon == null) saldoMon = BigDecimal.ZERO;
                    BigDecimal saldo = new BigDecimal(bte.decrypt(monedero.getSaldo()));

                    saldo = saldo.add(gv.getMonedas()).setScale(2, RoundingMode.HALF_UP);
                    saldoMon = saldoMon.add(gv.getMonedas()).setScale(2, RoundingMode.HALF_UP);
                    
                    movMon = new MovimientoMon(null, movimientoMonController.getSystemDate(), "", "", "", "", 0, 1);
                    movMon.setVenta(venta);
                    movMon.setMonedero(monedero);
                    movMon.setSaldo(bte.encrypt(saldo.toString()));
                    movMon.setMonedas(bte.encrypt(gv.getMonedas().toString()));
                    movMon.setPuntos(bte.encrypt(gv.getPuntos().toString()));
                    
                    movimientoMonController.crearConHis(movMon, em);
                    
                    monedero.setSaldo(bte.encrypt(saldo.toString()));
                    
                    Historial hisMon = monederoController.editarConHis(monedero, em);
                    monederoController.registrarMonederoPorEditar(monedero.getCliente().getCliId(), hisMon, em);
                }

                if (descMonedero)
                {
                    for (DetalleV dv : listaDetalle)
                    {
                        if (dv.getArticulo().getClave().equals("ARTMONPTS"))
                        {
                            BasicTextEncryptor bte = new BasicTextEncryptor();
                            bte.setPassword(cliente.getCliId() + "");
                            
                            if (monedero == null)
                            {
                                monedero = monederoController.buscarPorCliente(cliente);
                            }
                            
                            if (saldoMon == null) saldoMon = BigDecimal.ZERO;
                            BigDecimal saldo = new BigDecimal(bte.decrypt(monedero.getSaldo()));

                            saldo = saldo.add(dv.getImporteCon()).setScale(2, RoundingMode.HALF_UP);
                            saldoMon = saldoMon.add(dv.getImporteCon()).setScale(2, RoundingMode.HALF_UP);
                            
                            movMonSal = new MovimientoMon(null, movimientoMonController.getSystemDate(), "", "", "", "", 1, 1);
                            movMonSal.setVenta(venta);
                            movMonSal.setMonedero(monedero);
                            movMonSal.setSaldo(bte.encrypt(saldo.toString()));
                            movMonSal.setMonedas(bte.encrypt(dv.getImporteCon().toString()));
                            movMonSal.setPuntos(bte.encrypt(dv.getImporteCon().multiply(BigDecimal.valueOf(vc.getPuntos())).toBigInteger().toString()));
                            
                            movimientoMonController.crearConHis(movMonSal, em);
                            
                            monedero.setSaldo(bte.encrypt(saldo.toString()));

                            Historial hisMon = monederoController.editarConHis(monedero, em);
                            monederoController.registrarMonederoPorEditar(monedero.getCliente().getCliId(), hisMon, em);

                            break;
                        }
                    }
                }
                
                if (necRec)
                {
                    Receta receta = DReceta.showDialog(getMainFrame(), true, getEntityManagerFactory(), em);
                    
                    if (receta != null)
                    {
                        receta.setVenta(venta);
                        
                        em.persist(receta);
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(getMainFrame(), "Debes completar los datos de la receta médica", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                        throw new RollbackException("Error");
                    }
                }
                
                impuestoController.updateListaImpuestosActivos();
                List<Impuesto> lImp = impuestoController.getListaImpuestosActivos();
                List<VentaImp> vImp = new ArrayList<VentaImp>();
                 
                for (Impuesto i : lImp) 
                {
                    VentaImp vi = new VentaImp(new VentaImpPK(venta.getVenId(), i.getImpId()), BigDecimal.ZERO, i.getTras(), i.getOrden());
                    vi.setVenta(venta);
                    vi.setImpuesto(i);
                    vi.setTotal(BigDecimal.ZERO);
                    vi.setSubtotal(BigDecimal.ZERO);
                    if (monedaVen.getMonId() != 1)
                    {
                        vi.setMonTotal(BigDecimal.ZERO);
                        vi.setMonSubtotal(BigDecimal.ZERO);
                    }
                    
                    vImp.add(vi);
                }
                
                //TIPO DE DOCUMENTO
                if (documento.equals(Propiedades.properties.TICKET.getSingular()))
                {
                    Ticket t = new Ticket(null);
                    t.setCliente(cliente);
                    
                    em.persist(t);
                    venta.setTicket(t);
                }
                else if (documento.equals(Propiedades.properties.NOTA_VENTA.getSingular()))
                {
                    Nota n = new Nota(null);
                    n.setCliente(cliente);

                    em.persist(n);
                    venta.setNota(n);
                }
                else if (documento.equals(Propiedades.properties.REMISION.getSingular()))
                {
                    Remision r = new Remision(null);
                    r.setCliente(cliente);

                    em.persist(r);
                    venta.setRemision(r);
                }
                else if (documento.equals(Propiedades.properties.FACTURA.getSingular()))
                {
                    f = new Factura(null, folio, "", fecha, BigDecimal.ZERO, subtotal, descuento, total, "", monedaVen.getAbr(), monedaVen.getTipoCambio(), venta.getComentario(), vc.getDecimales(), false,1);
                    f.setCaja(PCajas.cajaSel);
                    f.setCliente(cliente);

                    f.setLetra(jalralio.sutil.Moneda.monedaEnLetra(f.getTotal().toString(), sp1[0], sp1[1], monedaVen.getAbr().equals("MXN") ? "MN" : monedaVen.getAbr()));
                    f.setMoneda(monedaVen);
                    f.setPeso(venta.getPeso());
                    
                    if (monedaVen.getMonId() != 1)
                    {
                        f.setMonSubtotal0(BigDecimal.ZERO);
                        f.setMonCambio(monCambio);
                        f.setMonSubtotal(monSubtotal);
                        f.setMonDescuento(monDescuento);
                        f.setMonTotal(monTotal);
                        f.setMonTipoCambio(monedaVen.getTipoCambio());
                        f.setMonLetra(jalralio.sutil.Moneda.monedaEnLetra(monTotal.toString(), sp[0], sp[1], monedaVen.getAbr()));
                    }
                    
                    List<Venta> lVen = new ArrayList<Venta>();
                    lVen.add(venta);

                    f.setVentaList(lVen);
                    
                    em.persist(f);
                    em.flush();
                    
                    HistorialAuxiliar.historialController.create(0, Factura.class.getSimpleName(), f.getFacId(), em);
                }
                else if (documento.equals("Factura CBB"))
                {
                    e = (Empresa) empresaController.find(1);

                    if (cliente.getRfc().length() < 12)
                    {
                        if (cliente.getPais().trim().compareToIgnoreCase("MEXICO") == 0 || cliente.getPais().trim().compareToIgnoreCase("MÉXICO") == 0)
                        {
                            cliente.setRfc("XAXX010101000");
                        }
                        else
                        {
                            cliente.setRfc("XEXX010101000");
                        }
                    }
                    
                    fcbb = new Facturacbb(null, "", folio, e.getNombreFiscal(), e.getRfc(), e.getDomicilioFiscal() + " " + e.getNoExt() + (e.getNoInt().equals("") ? "" : "-" + e.getNoInt()), e.getCiudadFiscal(), e.getEstadoFiscal(), e.getPaisFiscal(),
                            e.getCodigoPostalFiscal(), e.getTelefono(), e.getCelular(), e.getMail(), e.getCuenta(), e.getColoniaFiscal(),
                            cliente.getNombre(), cliente.getRfc(), cliente.getDomicilio() + " " + cliente.getNoExt() + (cliente.getNoInt().equals("") ? "" : "-" + cliente.getNoInt()), cliente.getLocalidad(), cliente.getCiudad(), cliente.getEstado(), cliente.getPais(), 
                            cliente.getCodigoPostal(), cliente.getTelefono(), cliente.getColonia(), fecha, BigDecimal.ZERO, subtotal, descuento, total, "", monedaVen.getAbr(), monedaVen.getTipoCambio(), "Pago en una sola exhibición", "Efectos fiscales al pago", true, metPag, 
                            "3.2", e.getRegimen(), e.getDomicilioUbi(), e.getNoExtUbi(), e.getNoIntUbi(), e.getColoniaUbi(), e.getLocalidadUbi(), e.getCiudadUbi(), e.getEstadoUbi(), e.getPaisUbi(), e.getCodigoPostalUbi(), monedaVen.getAbr(), venta.getComentario(), vc.getDecimales(), false,1);
                    fcbb.setCaja(PCajas.cajaSel);
                    fcbb.setCliente(cliente);
                    fcbb.setLetra(jalralio.sutil.Moneda.monedaEnLetra(fcbb.getTotal().toString(), sp[0], sp[1], monedaVen.getAbr().equals("MXN") ? "MN" : monedaVen.getAbr()));
                    fcbb.setCodigo(PCodigosBB.codigo);
                    fcbb.setImpEfectos(PCodigosBB.efectos);
                    fcbb.setCadena(PCodigosBB.codigo.getCadena() + folio);
                    fcbb.setMoneda1(monedaVen);
                    fcbb.setPeso(venta.getPeso());
                    
                    if (monedaVen.getMonId() != 1)
                    {
                        fcbb.setMonSubtotal0(BigDecimal.ZERO);
                        fcbb.setMonCambio(monCambio);
                        fcbb.setMonSubtotal(monSubtotal);
                        fcbb.setMonDescuento(monDescuento);
                        fcbb.setMonTotal(monTotal);
                        fcbb.setMonTipoCambio(monedaVen.getTipoCambio());
                        fcbb.setMonLetra(jalralio.sutil.Moneda.monedaEnLetra(monTotal.toString(), sp[0], sp[1], monedaVen.getAbr()));
                    }

                    if (1 == tpcbb)
                    {
                        fcbb.setPago("Pago en una sola exhibición");
                    }
                    else if (2 == tpcbb)
                    {
                        fcbb.setPago("Pago en parcialidades");
                    }

                    List<Venta> lVen = new ArrayList<Venta>();
                    lVen.add(venta);
                    fcbb.setVentaList(lVen);
                    
                    em.persist(fcbb);
                    em.flush();
                    
                    HistorialAuxiliar.historialController.create(0, Facturacbb.class.getSimpleName(), fcbb.getFcbId(), em);
                }
                else if (documento.equals("Factura CFDI"))
                {
                    e = (Empresa) empresaController.find(1);
                    e.setRfc(e.getRfc().replaceAll("[^A-Za-z0-9ñÑ&]+", "").toUpperCase());
                    cliente.setRfc(cliente.getRfc().replaceAll("[^A-Za-z0-9ñÑ&]+", "").toUpperCase());

                    if (cliente.getRfc().length() < 12) 
                    {
                        if (cliente.getPais().trim().compareToIgnoreCase("MEXICO") == 0 || cliente.getPais().trim().compareToIgnoreCase("MÉXICO") == 0)
                        {
                            cliente.setRfc("XAXX010101000");
                        }
                        else
                        {
                            cliente.setRfc("XEXX010101000");
                        }
                    }
                    
                    // Creamos una instancia para crear los objetos necesarios.
                    of = new ObjectFactory();
                    
                    comp = of.createComprobante();
                    comp.setVersion("3.2");
                    comp.setLugarExpedicion(e.getCiudadUbi());
                    
                    TUbicacionFiscal tUbi = new TUbicacionFiscal();
                    tUbi.setCalle(e.getDomicilioFiscal());
                    tUbi.setCodigoPostal(e.getCodigoPostalFiscal());
                    if (!e.getColoniaFiscal().equals(""))
                        tUbi.setColonia(e.getColoniaFiscal());
                    else
                        tUbi.setColonia("SIN COLONIA");
                    tUbi.setEstado(e.getEstadoFiscal());
                    tUbi.setLocalidad(e.getLocalidad());
                    tUbi.setMunicipio(e.getCiudadFiscal());
                    tUbi.setNoExterior(e.getNoExt());
                    if (!e.getNoInt().equals("")) tUbi.setNoInterior(e.getNoInt());
                    tUbi.setPais(e.getPaisFiscal());
                    
                    TUbicacion tUbiExp = new TUbicacion();
                    tUbiExp.setCalle(e.getDomicilioUbi());
                    tUbiExp.setCodigoPostal(e.getCodigoPostalUbi());
                    if (!e.getColoniaUbi().equals(""))
                        tUbiExp.setColonia(e.getColoniaUbi());
                    else
                        tUbiExp.setColonia("SIN COLONIA");
                    tUbiExp.setEstado(e.getEstadoUbi());
                    tUbiExp.setLocalidad(e.getLocalidadUbi());
                    tUbiExp.setMunicipio(e.getCiudadUbi());
                    tUbiExp.setNoExterior(e.getNoExtUbi());
                    if (!e.getNoIntUbi().equals("")) tUbiExp.setNoInterior(e.getNoIntUbi());
                    tUbiExp.setPais(e.getPaisUbi());
                    
                    Comprobante.Emisor emisor = new Comprobante.Emisor();
                    emisor.setNombre(e.getNombreFiscal());
                    emisor.setRfc(e.getRfc());
                    emisor.setDomicilioFiscal(tUbi);
                    comp.setEmisor(emisor);
                    
                    String regimen = e.getRegimen();
                    String[] reg = regimen.split(",");
                    
                    for (String r : reg) 
                    {
                        Comprobante.Emisor.RegimenFiscal rf = of.createComprobanteEmisorRegimenFiscal();
                        rf.setRegimen(r.trim());
                        
                        emisor.getRegimenFiscal().add(rf);
                    }
                    
                    TUbicacion tUbiR = new TUbicacion();
                    tUbiR.setCalle(cliente.getDomicilio().equals("") ? "S/D" : cliente.getDomicilio());
                    tUbiR.setCodigoPostal(cliente.getCodigoPostal());
                    if (!cliente.getColonia().equals(""))
                        tUbiR.setColonia(cliente.getColonia());
                    else
                        tUbiR.setColonia("SIN COLONIA");
                    tUbiR.setEstado(cliente.getEstado());
                    tUbiR.setLocalidad(cliente.getLocalidad());
                    tUbiR.setMunicipio(cliente.getCiudad());
                    tUbiR.setNoExterior(cliente.getNoExt().equals("") ? "S/N" : cliente.getNoExt());
                    if (!cliente.getNoInt().equals("")) tUbiR.setNoInterior(cliente.getNoInt());
                    tUbiR.setPais(cliente.getPais());
                    
                    Comprobante.Receptor receptor = new Comprobante.Receptor();
                    receptor.setNombre(cliente.getNombre());
                    receptor.setRfc(cliente.getRfc());
                    receptor.setDomicilio(tUbiR);
                    comp.setReceptor(receptor);
                    
                    if (!PSeriesCFDI.serieCfdi.getSerie().equals(""))
                    {
                        comp.setSerie(PSeriesCFDI.serieCfdi.getSerie());
                    }
                    
                    comp.setFolio(folio+"");
                    comp.setFecha(fecha);
                    comp.setTipoDeComprobante("ingreso");
                    comp.setTotal(total);
                    comp.setSubTotal(subtotal);

                    if (1 == tpcbb)
                    {
                        comp.setFormaDePago("Pago en una sola exhibición");
                    }
                    else if (2 == tpcbb)
                    {
                        comp.setFormaDePago("Pago en parcialidades");
                    }
                    
                    comp.setMoneda(monedaVen.getAbr());
                    comp.setMetodoDePago(claMetPag);
                    comp.setNumCtaPago(numCtaPag);
                    
                    cps = of.createComprobanteConceptos();
                    imps = of.createComprobanteImpuestos();
                    tras = of.createComprobanteImpuestosTraslados();
                    rete = of.createComprobanteImpuestosRetenciones();
                   
                    cmpl = of.createComprobanteComplemento();
                    ofImp = new mx.bigdata.sat.common.implocal.schema.ObjectFactory();
                    impsLoc = ofImp.createImpuestosLocales();
                    
                    fcfdi = new Facturacfdi(null, "", folio, emisor.getNombre(), emisor.getRfc(), tUbi.getCalle() + " " + tUbi.getNoExterior() + (tUbi.getNoInterior() != null ? "-" + tUbi.getNoInterior() : ""), tUbi.getLocalidad(), tUbi.getMunicipio(), tUbi.getEstado(), tUbi.getPais(), tUbi.getCodigoPostal(), e.getTelefono(), e.getCelular(), e.getMail(), e.getCuenta(), tUbi.getColonia(), receptor.getNombre(), receptor.getRfc(), 
                                tUbiR.getCalle() + " " + tUbiR.getNoExterior() + (tUbiR.getNoInterior() != null ? "-" + tUbiR.getNoInterior() : ""), tUbiR.getLocalidad(), tUbiR.getMunicipio(), tUbiR.getEstado(), tUbiR.getPais(), tUbiR.getCodigoPostal(), cliente.getTelefono(), tUbiR.getColonia(), comp.getFecha(), BigDecimal.ZERO, subtotal, BigDecimal.ZERO, total, "", monedaVen.getAbr(), monedaVen.getTipoCambio(), comp.getFormaDePago(), metPagImp, (vc.getEfectosCfdi() ? "Efectos fiscales al pago" : ""), "", comp.getVersion(), "", e.getRegimen(), 
                                tUbiExp.getCalle(), tUbiExp.getNoExterior(), e.getNoIntUbi(), tUbiExp.getColonia(), tUbiExp.getLocalidad(), tUbiExp.getMunicipio(), tUbiExp.getEstado(), tUbiExp.getPais(), tUbiExp.getCodigoPostal(), comp.getMoneda(), venta.getComentario(), vc.getDecimales(), false,1);
                    
                    xmlCfdi = new XmlCfdi(null, false);
                    
                    em.persist(xmlCfdi);
                    em.flush();

                    fcfdi.setCaja(PCajas.cajaSel);
                    fcfdi.setCliente(cliente);
                    fcfdi.setLetra(jalralio.sutil.Moneda.monedaEnLetra(fcfdi.getTotal().toString(), sp[0], sp[1], monedaVen.getAbr().equals("MXN") ? "MN" : monedaVen.getAbr()));
                    fcfdi.setSerieCfdi(PSeriesCFDI.serieCfdi);
                    fcfdi.setSerieFolio((PSeriesCFDI.serieCfdi.getSerie().equals("") ? "" : PSeriesCFDI.serieCfdi.getSerie()+"-") + folio);
                    fcfdi.setXmlCfdi(xmlCfdi);
                    fcfdi.setFormaPago(comp.getFormaDePago());
                    fcfdi.setMoneda1(monedaVen);
                    fcfdi.setPeso(venta.getPeso());
                    
                    if (monedaVen.getMonId() != 1)
                    {
                        comp.setTipoCambio(monedaVen.getTipoCambio().toString());
                        comp.setTotal(monTotal);
                        comp.setSubTotal(monSubtotal);
                                    
                        fcfdi.setMonSubtotal0(BigDecimal.ZERO);
                        fcfdi.setMonCambio(monCambio);
                        fcfdi.setMonSubtotal(monSubtotal);
                        fcfdi.setMonDescuento(monDescuento);
                        fcfdi.setMonTotal(monTotal);
                        fcfdi.setMonTipoCambio(monedaVen.getTipoCambio());
                        fcfdi.setMonLetra(jalralio.sutil.Moneda.monedaEnLetra(monTotal.toString(), sp[0], sp[1], monedaVen.getAbr()));
                    }
                    
                    if (monedaVen.getMonId() == 1)
                    {
                        if (monNac.getMonId() != 1)
                        {
                            BigDecimal tc = monedaVen.getTipoCambio().divide(monNac.getTipoCambio(), 4, RoundingMode.HALF_UP);
                            comp.setTipoCambio(tc.toString());
                            fcfdi.setMonTipoCambio(tc);
                        }
                    }
                    else
                    {
                        if (monNac.getMonId() != 1)
                        {
                            BigDecimal tc = null;
                            
                            if (monNac.getMonId() != monedaVen.getMonId())
                            {
                                tc = monedaVen.getTipoCambio().divide(monNac.getTipoCambio(), 4, RoundingMode.HALF_UP);
                            }
                            else
                            {
                                tc = BigDecimal.ONE;
                            }

                            comp.setTipoCambio(tc.setScale(4).toString());
                            fcfdi.setMonTipoCambio(tc);
                        }
                    }
                    
                    String tc = comp.getTipoCambio();

                    if (tc != null)
                    {
                        complementos.stream()
                                .filter((o) -> o instanceof ComercioExterior)
                                .map((o) -> (ComercioExterior) o)
                                .findFirst()
                                .ifPresent((ce) ->
                                {
                                    ce.setTipoCambioUSD(new BigDecimal(tc));
                                });
                    }
                    
                    List<Venta> lVen = new ArrayList<Venta>();
                    lVen.add(venta);
                    fcfdi.setVentaList(lVen);
                    
                    em.persist(fcfdi);
                    em.flush();
                    
                    HistorialAuxiliar.historialController.create(0, Facturacfdi.class.getSimpleName(), fcfdi.getFcfId(), em);
                }
                 
                BigDecimal sub0 = BigDecimal.ZERO;
                BigDecimal monSub0 = BigDecimal.ZERO;

                BigDecimal sub = BigDecimal.ZERO;
                BigDecimal monSub = BigDecimal.ZERO;
                BigDecimal subNor = BigDecimal.ZERO;
                BigDecimal monSubNor = BigDecimal.ZERO;

                int ord = 1;
                 
                for (DetalleV dv : listaDetalle) 
                {
                    List<Impuesto> li = dv.getArticulo().getImpuestoList();
                    
                    boolean remIeps = false;
                    
                    if (!cliente.getDesglosarIEPS())
                    {
                        for (int i = 0; i < li.size(); i++)
                        {
                            Impuesto imp = li.get(i);
                            String nomImp = imp.getNombre().replaceAll("[^A-Za-z]+", "");
                            
                            if (nomImp.equalsIgnoreCase("IEPS"))
                            {
                                remIeps = true;
                                li.remove(i);
                                i--;
                            }
                        }
                    }
                    
                    if (remIeps)
                    {
                        int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();
                        
                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(dv.getPrecioCon(), li, dv.getIepsActivo(), dv.getCuotaIeps(), dec));
                        dv.setPrecioNorSin(calc.calcularPrecioSinImpuestos(dv.getPrecioNorCon(), li, dv.getIepsActivo(), dv.getCuotaIeps(), dec));
                        dv.setImporteSin(dv.getPrecioSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        dv.setImporteNorSin(dv.getPrecioNorSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        
                        if (monedaVen.getMonId() != 1)
                        {
                            dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(dv.getMonPrecioCon(), li, dv.getIepsActivo(), dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), dec));
                            dv.setMonPrecioNorSin(calc.calcularPrecioSinImpuestos(dv.getMonPrecioNorCon(), li, dv.getIepsActivo(), dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), dec));
                            dv.setMonImporteSin(dv.getMonPrecioSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                            dv.setMonImporteNorSin(dv.getMonPrecioNorSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        }
                    }
                    
                    for (Impuesto imp : li) 
                    {
                        try
                        {
                            int i = lImp.indexOf(imp);
                            
                            VentaImp vi = vImp.get(i);
                            
                            String nomImp = vi.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", "");
                            
                            if (nomImp.equalsIgnoreCase("IVA"))
                            {
                                vi.setSubtotal(vi.getSubtotal().add(calc.calcularSubtotalDeIVA(dv.getImporteSin(), li, dv.getIepsActivo(), dv.getCuotaIeps(), 2)));
                            }
                            else
                            {
                                vi.setSubtotal(vi.getSubtotal().add(dv.getImporteSin()));
                            }

                            if (monedaVen.getMonId() != 1)
                            {
                                if (nomImp.equalsIgnoreCase("IVA"))
                                {
                                    vi.setMonSubtotal(vi.getMonSubtotal().add(calc.calcularSubtotalDeIVA(dv.getMonImporteSin(), li, dv.getIepsActivo(), dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), 2)));
                                }
                                else
                                {
                                    vi.setMonSubtotal(vi.getMonSubtotal().add(dv.getMonImporteSin()));
                                }
                            }

                            DetalleVImpuesto dvi = new DetalleVImpuesto(new DetalleVImpuestoPK(venta.getVenId(), dv.getArticulo().getArtId(), imp.getImpId()), imp.getNombre(), imp.getImpuesto(), imp.getTras());
                            em.persist(dvi);
                        }
                        catch (Exception ex)
                        {
                            JOptionPane.showMessageDialog(getMainFrame(), "Verifica los impuestos inactivos que estén en uso por alguno de los artículos de la lista de venta", "Mensaje", JOptionPane.ERROR_MESSAGE);
                            throw ex;
                        }
                    }
                    
                    if (dv.getIepsActivo())
                    {
                        dv.setPrecioSin(dv.getPrecioSin().add(dv.getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                        dv.setPrecioNorSin(dv.getPrecioNorSin().add(dv.getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                        dv.setImporteSin(dv.getPrecioSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        dv.setImporteNorSin(dv.getPrecioNorSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));

                        if (monedaVen.getMonId() != 1)
                        {
                            dv.setMonPrecioSin(dv.getMonPrecioSin().add(dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP)).setScale(6, RoundingMode.HALF_UP));
                            dv.setMonPrecioNorSin(dv.getMonPrecioNorSin().add(dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP)).setScale(6, RoundingMode.HALF_UP));
                            dv.setMonImporteSin(dv.getMonPrecioSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                            dv.setMonImporteNorSin(dv.getMonPrecioNorSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        }
                    }
                    
                    if (dv.getImporteCon().compareTo(dv.getImporteNorCon()) == 1)
                    {
                        dv.setImporteNorCon(dv.getImporteCon());
                        dv.setImporteNorSin(dv.getImporteSin());
                        dv.setPrecioNorCon(dv.getPrecioCon());
                        dv.setPrecioNorSin(dv.getPrecioSin());
                    }
                    
                    if (monedaVen.getMonId() != 1 && dv.getMonImporteCon().compareTo(dv.getMonImporteNorCon()) == 1)
                    {
                        dv.setMonImporteNorCon(dv.getMonImporteCon());
                        dv.setMonImporteNorSin(dv.getMonImporteSin());
                        dv.setMonPrecioNorCon(dv.getMonPrecioCon());
                        dv.setMonPrecioNorSin(dv.getMonPrecioSin());
                    }
                    
                    if (dv.getImporteCon().compareTo(dv.getImporteSin()) == 0)
                    {
                        sub0 = sub0.add(dv.getImporteSin());
                        
                        if (monedaVen.getMonId() != 1)
                        {
                            monSub0 = monSub0.add(dv.getMonImporteSin());
                        }
                    }

                    dv.setSinGravar(!calc.gravaImpuesto(dv.getArticulo().getImpuestoList()));
                    dv.setOrden(ord);
                    
                    sub = sub.add(dv.getImporteSin());
                    subNor = subNor.add(dv.getImporteNorSin());
                    
                    if (monedaVen.getMonId() != 1)
                    {
                        monSub = monSub.add(dv.getMonImporteSin());
                        monSubNor = monSubNor.add(dv.getMonImporteNorSin());
                    }
                    
                    dv.setDetalleVPK(new DetalleVPK(venta.getVenId(), dv.getArticulo().getArtId()));

                    if (dv.getDetalleVLoteList() != null && !dv.getDetalleVLoteList().isEmpty())
                    {
                        for(DetalleVLote dvl : dv.getDetalleVLoteList())
                        {
                            dvl.setDetalleVLotePK(new DetalleVLotePK(venta.getVenId(), dv.getArticulo().getArtId(), dvl.getLote().getLotId()));
                        }
                    }

                    if (dv.getDetallePList() != null && !dv.getDetallePList().isEmpty())
                    {
                        for (DetalleP dp : dv.getDetallePList())
                        {
                            dp.setDetallePPK(new DetallePPK(venta.getVenId(), dv.getArticulo().getArtId(), dp.getArticulo1().getArtId()));

                            if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty())
                            {
                                for (DetallePLote dpl : dp.getDetallePLoteList())
                                {
                                    dpl.setDetallePLotePK(new DetallePLotePK(venta.getVenId(), dv.getArticulo().getArtId(), dp.getArticulo1().getArtId(), dpl.getLote().getLotId()));
                                }
                            }
                        }
                    }

                    em.persist(dv);
                    
                    if (dv.getNotaCredito() != null)
                    {
                        notaCreditoController.actualizarDevolucion(dv.getNotaCredito(), true, em);
                    }
                    
                    if (!dv.getArticulo().getPaqueteList1().isEmpty())
                    {
                        for (Paquete p : dv.getArticulo().getPaqueteList1())
                        {
                            boolean existe = false;
                            
                            if (dv.getDetallePList() != null && !dv.getDetallePList().isEmpty())
                            {
                                for (DetalleP dp : dv.getDetallePList())
                                {
                                    if (dp.getArticulo1().equals(p.getArticulo1()))
                                    {
                                        existe = true;
                                        break;
                                    }
                                }
                            }
                            
                            if (existe) continue;
                            
                            DetalleP dp = new DetalleP(null, p.getArticulo1().getClave(), p.getArticulo1().getDescripcion(), p.getCantidad().multiply(dv.getCantidad()), 
                                                  p.getArticulo1().getUnidad1().getNombre(), p.getArticulo1().getServicio() ? 0 : 1, -2, p.getArticulo1().getLote(), p.getArticulo1().getReceta());
                            dp.setDetalleV(dv);
                            dp.setArticulo1(p.getArticulo1());
                            
                            dp.setDetallePPK(new DetallePPK(venta.getVenId(), dv.getArticulo().getArtId(), p.getArticulo1().getArtId()));
                            
                            em.persist(dp);
                        }
                    }
                    
                    articuloController.updateExistencia(dv.getArticulo(), dv.getCantidad(), his, em);

                    if (dv.getDetalleVLoteList() != null && !dv.getDetalleVLoteList().isEmpty())
                    {
                        for(DetalleVLote dvl : dv.getDetalleVLoteList())
                        {
                            loteController.updateExistenciaActual(dvl.getLote(), dvl.getCantidad(), em);
                        }
                    }

                    if (dv.getDetallePList() != null && !dv.getDetallePList().isEmpty())
                    {
                        for (DetalleP dp : dv.getDetallePList())
                        {
                            if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty())
                            {
                                for (DetallePLote dpl : dp.getDetallePLoteList())
                                {
                                    loteController.updateExistenciaActual(dpl.getLote(), dpl.getCantidad(), em);
                                }
                            }
                        }
                    }
                    
                    if (documento.equals("Factura CFDI"))
                    {
                        Comprobante.Conceptos.Concepto conc = of.createComprobanteConceptosConcepto();
                        conc.setUnidad(dv.getUnidad());
                        conc.setCantidad(dv.getCantidad());
                        conc.setDescripcion(dv.getDescripcion());
                        conc.setNoIdentificacion(dv.getClave());

                        if (PImpresoras.facturacfdi.isImprimirDescuento())
                        {
                            conc.setImporte(dv.getImporteNorSin());
                            conc.setValorUnitario(dv.getPrecioNorSin());
                        }
                        else
                        {
                            conc.setImporte(dv.getImporteSin());
                            conc.setValorUnitario(dv.getPrecioSin());
                        }
                        
                        if (!dv.getCuentaPredial().equals(""))
                        {
                            Comprobante.Conceptos.Concepto.CuentaPredial cp = of.createComprobanteConceptosConceptoCuentaPredial();
                            cp.setNumero(dv.getCuentaPredial());
                            conc.setCuentaPredial(cp);
                        }
                        
                        if (dv.getNumeroDocAduanero() != null)
                        {
                            TInformacionAduanera tia = of.createTInformacionAduanera();
                            tia.setAduana(dv.getNombreAduana());
                            tia.setNumero(dv.getNumeroDocAduanero());

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            XMLGregorianCalendar xmlDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(sdf.format(dv.getFechaDocAduanero()));
                            
                            tia.setFecha(xmlDate);
                            
                            conc.getInformacionAduanera().add(tia);
                        }
                        
                        if (monedaVen.getMonId() != 1)
                        {
                            if (PImpresoras.facturacfdi.isImprimirDescuento())
                            {
                                conc.setImporte(dv.getMonImporteNorSin());
                                conc.setValorUnitario(dv.getMonPrecioNorSin());
                            }
                            else
                            {
                                conc.setImporte(dv.getMonImporteSin());
                                conc.setValorUnitario(dv.getMonPrecioSin());
                            }
                        }

                        cps.getConcepto().add(conc);
                    }
                    
                    ord++;
                }
                
                if (venta.getSubtotal().compareTo(sub) != 0)
                {
                    subtotal = sub;
                    
                    venta.setSubtotal(subtotal);
                    ventaController.actualizarSubtotal(venta.getVenId(), venta.getSubtotal(), em);

                    if (f != null)
                    {
                        f.setSubtotal(venta.getSubtotal());
                        facturaController.actualizarSubtotal(f.getFacId(), venta.getSubtotal(), em);
                    }
                    else if (fcbb != null)
                    {
                        fcbb.setSubtotal(venta.getSubtotal());
                        facturacbbController.actualizarSubtotal(fcbb.getFcbId(), venta.getSubtotal(), em);
                    }
                    else if (fcfdi != null)
                    {
                        fcfdi.setSubtotal(venta.getSubtotal());
                        comp.setSubTotal(fcfdi.getSubtotal());
                        facturacfdiController.actualizarSubtotal(fcfdi.getFcfId(), venta.getSubtotal(), em);
                    }
                }
                
                if (monedaVen.getMonId() != 1 && venta.getMonSubtotal().compareTo(monSub) != 0)
                {
                    monSubtotal = monSub;
                    
                    venta.setMonSubtotal(monSubtotal);
                    ventaController.actualizarMonSubtotal(venta.getVenId(), venta.getMonSubtotal(), em);

                    if (f != null)
                    {
                        f.setMonSubtotal(venta.getMonSubtotal());
                        facturaController.actualizarMonSubtotal(f.getFacId(), venta.getMonSubtotal(), em);
                    }
                    else if (fcbb != null)
                    {
                        fcbb.setMonSubtotal(venta.getMonSubtotal());
                        facturacbbController.actualizarMonSubtotal(fcbb.getFcbId(), venta.getMonSubtotal(), em);
                    }
                    else if (fcfdi != null)
                    {
                        fcfdi.setMonSubtotal(venta.getMonSubtotal());
                        comp.setSubTotal(fcfdi.getMonSubtotal());
                        facturacfdiController.actualizarMonSubtotal(fcfdi.getFcfId(), venta.getMonSubtotal(), em);
                    }
                }
                
                if (sub0.compareTo(BigDecimal.ZERO) != 0)
                {
                    ventaController.actualizarSubtotal0(venta.getVenId(), sub0, monSub0, em);

                    if (f != null)
                    {
                        facturaController.actualizarSubtotal0(f.getFacId(), sub0, monSub0, em);
                    }
                    else if (fcbb != null)
                    {
                        facturacbbController.actualizarSubtotal0(fcbb.getFcbId(), sub0, monSub0, em);
                    }
                    else if (fcfdi != null)
                    {
                        facturacfdiController.actualizarSubtotal0(fcfdi.getFcfId(), sub0, monSub0, em);
                    }
                }
                
                BigDecimal dif = BigDecimal.ZERO;
                BigDecimal monDif = BigDecimal.ZERO;
                for (VentaImp vi : vImp)
                {
                    if (vi.getImpuesto().getTras())
                    {
                        dif = dif.add(calc.calcularImpuestoSin(vi.getSubtotal(), vi.getImpuesto()));
                        vi.setTotal(calc.calcularImpuestoSin(vi.getSubtotal(), vi.getImpuesto()));
                    }
                    else
                    {
                        if (cliente.getRetener())
                        {
                            dif = dif.subtract(calc.calcularImpuestoSin(vi.getSubtotal(), vi.getImpuesto()));
                            vi.setTotal(calc.calcularImpuestoSin(vi.getSubtotal(), vi.getImpuesto()));
                        }
                        else
                        {
                            vi.setTotal(BigDecimal.ZERO.setScale(2));
                        }
                    }

                    if (monedaVen.getMonId() != 1)
                    {
                        if (vi.getImpuesto().getTras())
                        {
                            monDif = monDif.add(calc.calcularImpuestoSin(vi.getMonSubtotal(), vi.getImpuesto()));
                            vi.setMonTotal(calc.calcularImpuestoSin(vi.getMonSubtotal(), vi.getImpuesto()));
                        }
                        else
                        {
                            if (cliente.getRetener())
                            {
                                monDif = monDif.subtract(calc.calcularImpuestoSin(vi.getMonSubtotal(), vi.getImpuesto()));
                                vi.setMonTotal(calc.calcularImpuestoSin(vi.getMonSubtotal(), vi.getImpuesto()));
                            }
                            else
                            {
                                vi.setMonTotal(BigDecimal.ZERO.setScale(2));
                            }
                        }
                    }
                }
                
                dif = this.total.subtract(dif.add(subtotal));
                
                DetalleV ajDv = null;
                
                if (dif.compareTo(BigDecimal.ZERO) != 0)
                {
                    VentaConf venCon = (VentaConf) ventaConfController.find(1);

                    if (    documento.equals(Propiedades.properties.FACTURA.getSingular()) 
                            || documento.equals("Factura CBB") 
                            || documento.equals("Factura CFDI") 
                            || (documento.equals(Propiedades.properties.TICKET.getSingular())        && venCon.getAjusteTicket())
                            || (documento.equals(Propiedades.properties.NOTA_VENTA.getSingular())    && venCon.getAjusteNota())
                            || (documento.equals(Propiedades.properties.REMISION.getSingular())      && venCon.getAjusteRemision()))
                    {
                         Articulo a = articuloController.buscarArticuloEliminado("AJXRED1", 3);
                         
                         if (a != null)
                         {
                             DetalleV dv = null;

                             List<Impuesto> lAjImp = new ArrayList<Impuesto>();
                             
                             for (VentaImp vi : vImp) 
                             {
                                 if (vi.getImpuesto().getTras() && vi.getTotal().compareTo(BigDecimal.ZERO) != 0)
                                 {
                                     String nomImp = vi.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", "");
                                     
                                     if (nomImp.equalsIgnoreCase("IVA"))
                                     {
                                        lAjImp.add(vi.getImpuesto());
                                     }
                                 }
                             }
                             
                             a.setImpuestoList(lAjImp);
                             BigDecimal preSin = calc.calcularPrecioSinImpuestos(dif, a.getImpuestoList(), false, BigDecimal.ZERO, 2);

                             if (preSin.compareTo(dif) != 0)
                             {
                                 dv = new DetalleV(null, a.getClave(), a.getDescripcion(), BigDecimal.ONE, "NA", preSin, dif, preSin, dif, preSin, dif, preSin, dif, BigDecimal.ZERO, BigDecimal.ZERO, preSin, dif, false, a.getCaracteristicas(),ord, true, false, BigDecimal.ZERO,a.getCuentaPredial(),0,-2,a.getLote(),a.getReceta(),0);
                                 
                                 BigDecimal iCal = BigDecimal.ZERO;
                                 for (VentaImp vi : vImp)
                                 {
                                     if (a.getImpuestoList().indexOf(vi.getImpuesto()) != -1)
                                     {
                                        iCal = iCal.add(calc.calcularImpuestoSin(preSin, vi.getImpuesto()));
                                        vi.setTotal(vi.getTotal().add(calc.calcularImpuestoSin(preSin, vi.getImpuesto())));
                                        vi.setSubtotal(vi.getSubtotal().add(preSin));
                                     }
                                 }
                                 
                                 if (preSin.add(iCal).compareTo(dif) != 0 && !lAjImp.isEmpty())
                                 {
                                     Impuesto imp = lAjImp.get(0);
                                     
                                     for (VentaImp vi : vImp)
                                     {
                                         if (vi.getImpuesto().equals(imp))
                                         {
                                             vi.setTotal(vi.getTotal().add(dif.subtract(preSin.add(iCal)).setScale(2, RoundingMode.HALF_UP)));
                                         }
                                     }
                                 }
                             }
                             else
                             {
                                 dv = new DetalleV(null, a.getClave(), a.getDescripcion(), BigDecimal.ONE, "NA", dif, dif, dif, dif, dif, dif, dif, dif, BigDecimal.ZERO, BigDecimal.ZERO, dif, dif, false, a.getCaracteristicas(), ord, true, false, BigDecimal.ZERO,a.getCuentaPredial(),0,-2,a.getLote(),a.getReceta(),0);
                                 
                                 for (VentaImp vi : vImp)
                                 {
                                     if (a.getImpuestoList().indexOf(vi.getImpuesto()) != -1)
                                     {
                                        vi.setSubtotal(vi.getSubtotal().add(preSin));
                                     }
                                 }
                             }

                             if (dif.compareTo(BigDecimal.ZERO) == -1)
                             {
                                 dv.setDescripcion("DESCUENTO POR REDONDEO");
                             }
                             else
                             {
                                 dv.setDescripcion("CARGO POR REDONDEO");
                             }

                             dv.setArticulo(a);
                             dv.setVenta(venta);
                             dv.setDetalleVPK(new DetalleVPK(venta.getVenId(), a.getArtId()));

                             em.persist(dv);
                             ajDv = dv;
                             
                             if (documento.equals("Factura CFDI"))
                             {
                                 Comprobante.Conceptos.Concepto conc = of.createComprobanteConceptosConcepto();
                                 conc.setUnidad(dv.getUnidad());
                                 conc.setImporte(dv.getImporteSin());
                                 conc.setCantidad(dv.getCantidad());
                                 conc.setDescripcion(dv.getDescripcion());
                                 conc.setValorUnitario(dv.getPrecioSin());
                                 conc.setNoIdentificacion(dv.getClave());

                                 cps.getConcepto().add(conc);
                             }
                             
                             subNor = subNor.add(preSin);

                             venta.setSubtotal(venta.getSubtotal().add(preSin));
                             ventaController.actualizarSubtotal(venta.getVenId(), venta.getSubtotal(), em);

                             if (f != null)
                             {
                                 f.setSubtotal(venta.getSubtotal());
                                 facturaController.actualizarSubtotal(f.getFacId(), venta.getSubtotal(), em);
                             }
                             else if (fcbb != null)
                             {
                                 fcbb.setSubtotal(venta.getSubtotal());
                                 facturacbbController.actualizarSubtotal(fcbb.getFcbId(), venta.getSubtotal(), em);
                             }
                             else if (fcfdi != null)
                             {
                                 fcfdi.setSubtotal(venta.getSubtotal());
                                 comp.setSubTotal(fcfdi.getSubtotal());
                                 facturacfdiController.actualizarSubtotal(fcfdi.getFcfId(), venta.getSubtotal(), em);
                             }

                             List<Impuesto> li = dv.getArticulo().getImpuestoList();
                             
                             for (Impuesto imp : li) 
                             {
                                 DetalleVImpuesto dvi = new DetalleVImpuesto(new DetalleVImpuestoPK(venta.getVenId(), dv.getArticulo().getArtId(), imp.getImpId()), imp.getNombre(), imp.getImpuesto(), imp.getTras());
                                 em.persist(dvi);
                             }
                         }
                     }
                }
                 
                if (monedaVen.getMonId() != 1)
                {
                    monDif = this.monTotal.subtract(monDif.add(monSubtotal));

                    if (monDif.compareTo(BigDecimal.ZERO) != 0)
                    {
                        VentaConf venCon = (VentaConf) ventaConfController.find(1);

                        if (    documento.equals(Propiedades.properties.FACTURA.getSingular()) 
                                || documento.equals("Factura CBB") 
                                || documento.equals("Factura CFDI") 
                                || (documento.equals(Propiedades.properties.TICKET.getSingular())        && venCon.getAjusteTicket())
                                || (documento.equals(Propiedades.properties.NOTA_VENTA.getSingular())    && venCon.getAjusteNota())
                                || (documento.equals(Propiedades.properties.REMISION.getSingular())      && venCon.getAjusteRemision()))
                        {
                             Articulo a = articuloController.buscarArticuloEliminado("AJXRED1", 3);

                             if (a != null)
                             {
                                 DetalleV dv = null;

                                 List<Impuesto> lAjImp = new ArrayList<Impuesto>();

                                 for (VentaImp vi : vImp) 
                                 {
                                     if (vi.getImpuesto().getTras() && vi.getTotal().compareTo(BigDecimal.ZERO) != 0)
                                     {
                                         String nomImp = vi.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", "");

                                         if (nomImp.equalsIgnoreCase("IVA"))
                                         {
                                            lAjImp.add(vi.getImpuesto());
                                         }
                                     }
                                 }

                                 a.setImpuestoList(lAjImp);
                                 BigDecimal preSin = calc.calcularPrecioSinImpuestos(monDif, a.getImpuestoList(), false, BigDecimal.ZERO, 2);

                                 if (preSin.compareTo(monDif) != 0)
                                 {
                                     if (ajDv == null)
                                     {
                                        dv = new DetalleV(null, a.getClave(), a.getDescripcion(), BigDecimal.ONE, "NA", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false, a.getCaracteristicas(),ord, true, false, BigDecimal.ZERO,a.getCuentaPredial(),0,-2,a.getLote(),a.getReceta(),0);

                                        BigDecimal iCal = BigDecimal.ZERO;
                                        for (VentaImp vi : vImp)
                                        {
                                            if (a.getImpuestoList().indexOf(vi.getImpuesto()) != -1)
                                            {
                                               iCal = iCal.add(calc.calcularImpuestoSin(preSin, vi.getImpuesto()));
                                               vi.setMonTotal(vi.getMonTotal().add(calc.calcularImpuestoSin(preSin, vi.getImpuesto())));
                                               vi.setMonSubtotal(vi.getMonSubtotal().add(preSin));
                                            }
                                        }

                                        if (preSin.add(iCal).compareTo(monDif) != 0 && !lAjImp.isEmpty())
                                        {
                                            Impuesto imp = lAjImp.get(0);

                                            for (VentaImp vi : vImp)
                                            {
                                                if (vi.getImpuesto().equals(imp))
                                                {
                                                    vi.setMonTotal(vi.getMonTotal().add(monDif.subtract(preSin.add(iCal)).setScale(2, RoundingMode.HALF_UP)));
                                                }
                                            }
                                        }

                                        dv.setMonImporteCon(monDif);
                                        dv.setMonImporteNorCon(monDif);
                                        dv.setMonImporteNorSin(preSin);
                                        dv.setMonImporteSin(preSin);
                                        dv.setMonPrecioCon(monDif);
                                        dv.setMonPrecioNorCon(monDif);
                                        dv.setMonPrecioNorSin(preSin);
                                        dv.setMonPrecioSin(preSin);
                                     }
                                     else
                                     {
                                         BigDecimal iCal = BigDecimal.ZERO;
                                         for (VentaImp vi : vImp)
                                         {
                                             if (ajDv.getArticulo().getImpuestoList().indexOf(vi.getImpuesto()) != -1)
                                             {
                                                iCal = iCal.add(calc.calcularImpuestoSin(preSin, vi.getImpuesto()));
                                                vi.setMonTotal(vi.getMonTotal().add(calc.calcularImpuestoSin(preSin, vi.getImpuesto())));
                                                vi.setMonSubtotal(vi.getMonSubtotal().add(preSin));
                                             }
                                         }

                                         if (preSin.add(iCal).compareTo(monDif) != 0 && !lAjImp.isEmpty())
                                         {
                                             Impuesto imp = lAjImp.get(0);

                                             for (VentaImp vi : vImp)
                                             {
                                                 if (vi.getImpuesto().equals(imp))
                                                 {
                                                     vi.setMonTotal(vi.getMonTotal().add(monDif.subtract(preSin.add(iCal)).setScale(2, RoundingMode.HALF_UP)));
                                                 }
                                             }
                                         }
                                         
                                        ajDv.setMonImporteCon(monDif);
                                        ajDv.setMonImporteNorCon(monDif);
                                        ajDv.setMonImporteNorSin(preSin);
                                        ajDv.setMonImporteSin(preSin);
                                        ajDv.setMonPrecioCon(monDif);
                                        ajDv.setMonPrecioNorCon(monDif);
                                        ajDv.setMonPrecioNorSin(preSin);
                                        ajDv.setMonPrecioSin(preSin);
                                     }
                                 }
                                 else
                                 {
                                     if (ajDv == null)
                                     {
                                        dv = new DetalleV(null, a.getClave(), a.getDescripcion(), BigDecimal.ONE, "NA", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false, a.getCaracteristicas(), ord, true, false, BigDecimal.ZERO,a.getCuentaPredial(),0,-2,a.getLote(),a.getReceta(),0);
                                        dv.setMonImporteCon(monDif);
                                        dv.setMonImporteNorCon(monDif);
                                        dv.setMonImporteNorSin(preSin);
                                        dv.setMonImporteSin(preSin);
                                        dv.setMonPrecioCon(monDif);
                                        dv.setMonPrecioNorCon(monDif);
                                        dv.setMonPrecioNorSin(preSin);
                                        dv.setMonPrecioSin(preSin);
                                     }
                                     else
                                     {
                                        ajDv.setMonImporteCon(monDif);
                                        ajDv.setMonImporteNorCon(monDif);
                                        ajDv.setMonImporteNorSin(preSin);
                                        ajDv.setMonImporteSin(preSin);
                                        ajDv.setMonPrecioCon(monDif);
                                        ajDv.setMonPrecioNorCon(monDif);
                                        ajDv.setMonPrecioNorSin(preSin);
                                        ajDv.setMonPrecioSin(preSin);
                                     }
                                 }

                                 if (monDif.compareTo(BigDecimal.ZERO) == -1)
                                 {
                                     if (ajDv == null)
                                     {
                                        dv.setDescripcion("DESCUENTO POR REDONDEO");
                                     }
                                     else
                                     {
                                         ajDv.setDescripcion("DESCUENTO POR REDONDEO");
                                     }
                                 }
                                 else
                                 {
                                     if (ajDv == null)
                                     {
                                        dv.setDescripcion("CARGO POR REDONDEO");
                                     }
                                     else
                                     {
                                         ajDv.setDescripcion("CARGO POR REDONDEO");
                                     }
                                 }

                                 if (ajDv == null)
                                 {
                                    dv.setArticulo(a);
                                    dv.setVenta(venta);
                                    dv.setDetalleVPK(new DetalleVPK(venta.getVenId(), a.getArtId()));

                                    em.persist(dv);
                                 }
                                 else
                                 {
                                     em.merge(ajDv);
                                 }

                                 if (documento.equals("Factura CFDI"))
                                 {
                                     if (ajDv == null)
                                     {
                                        Comprobante.Conceptos.Concepto conc = of.createComprobanteConceptosConcepto();
                                        conc.setUnidad(dv.getUnidad());
                                        conc.setImporte(dv.getMonImporteSin());
                                        conc.setCantidad(dv.getCantidad());
                                        conc.setDescripcion(dv.getDescripcion());
                                        conc.setValorUnitario(dv.getMonPrecioSin());
                                        conc.setNoIdentificacion(dv.getClave());

                                        cps.getConcepto().add(conc);
                                     }
                                     else
                                     {
                                         cps.getConcepto().get(cps.getConcepto().size()-1).setImporte(ajDv.getMonImporteSin());
                                         cps.getConcepto().get(cps.getConcepto().size()-1).setValorUnitario(ajDv.getMonPrecioSin());
                                     }
                                 }

                                 monSubNor = monSubNor.add(preSin);

                                 venta.setMonSubtotal(venta.getMonSubtotal().add(preSin));
                                 ventaController.actualizarMonSubtotal(venta.getVenId(), venta.getMonSubtotal(), em);

                                 if (f != null)
                                 {
                                     f.setMonSubtotal(venta.getMonSubtotal());
                                     facturaController.actualizarMonSubtotal(f.getFacId(), venta.getMonSubtotal(), em);
                                 }
                                 else if (fcbb != null)
                                 {
                                     fcbb.setMonSubtotal(venta.getMonSubtotal());
                                     facturacbbController.actualizarMonSubtotal(fcbb.getFcbId(), venta.getMonSubtotal(), em);
                                 }
                                 else if (fcfdi != null)
                                 {
                                     fcfdi.setMonSubtotal(venta.getMonSubtotal());
                                     comp.setSubTotal(fcfdi.getMonSubtotal());
                                     facturacfdiController.actualizarMonSubtotal(fcfdi.getFcfId(), venta.getMonSubtotal(), em);
                                 }

                                 if (dv != null)
                                 {
                                     List<Impuesto> li = dv.getArticulo().getImpuestoList();

                                     for (Impuesto imp : li) 
                                     {
                                         DetalleVImpuesto dvi = new DetalleVImpuesto(new DetalleVImpuestoPK(venta.getVenId(), dv.getArticulo().getArtId(), imp.getImpId()), imp.getNombre(), imp.getImpuesto(), imp.getTras());
                                         em.persist(dvi);
                                     }
                                 }
                             }
                        }
                    }
                    else
                    {
                        if (ajDv != null)
                        {
                            if (fcfdi != null)
                            {
                                cps.getConcepto().remove(cps.getConcepto().size()-1);

                                fcfdi.setMonSubtotal(venta.getMonSubtotal());
                                comp.setSubTotal(fcfdi.getMonSubtotal());
                                facturacfdiController.actualizarMonSubtotal(fcfdi.getFcfId(), venta.getMonSubtotal(), em);
                            }

                            em.remove(ajDv);
                        }
                     }
                }
                 
                 if (PImpresoras.facturacfdi.isImprimirDescuento() && documento.equals("Factura CFDI"))
                 {
                     if (this.descuento.compareTo(BigDecimal.ZERO) == 0) subNor = fcfdi.getSubtotal();
                     
                     BigDecimal desFac = subNor.subtract(fcfdi.getSubtotal());
                     BigDecimal monDesFac = null;
                     
                     if (monedaVen.getMonId() == 1)
                     {
                         monSubNor = null;
                         
                         comp.setSubTotal(subNor);
                         comp.setDescuento(desFac);
                     }
                     else
                     {
                         if (this.monDescuento.compareTo(BigDecimal.ZERO) == 0) monSubNor = fcfdi.getMonSubtotal();

                         monDesFac = monSubNor.subtract(fcfdi.getMonSubtotal());
                         
                         comp.setSubTotal(monSubNor);
                         comp.setDescuento(monDesFac);
                     }
                     
                     facturacfdiController.actualizarDescuentosFacturas(fcfdi.getFcfId(), subNor, desFac, monSubNor, monDesFac, em);
                 }
                 
                 if (PImpresoras.facturacbb.isImprimirDescuento() && documento.equals("Factura CBB"))
                 {
                     if (this.descuento.compareTo(BigDecimal.ZERO) == 0) subNor = fcbb.getSubtotal();
                     
                     BigDecimal desFac = subNor.subtract(fcbb.getSubtotal());
                     BigDecimal monDesFac = null;
                     
                     if (monedaVen.getMonId() == 1)
                     {
                         monSubNor = null;
                     }
                     else
                     {
                         if (this.monDescuento.compareTo(BigDecimal.ZERO) == 0) monSubNor = fcbb.getMonSubtotal();

                         monDesFac = monSubNor.subtract(fcbb.getMonSubtotal());
                     }
                     
                     facturacbbController.actualizarDescuentosFacturas(fcbb.getFcbId(), subNor, desFac, monSubNor, monDesFac, em);
                 }
                 
                 if (PImpresoras.factura.isImprimirDescuento() && documento.equals(Propiedades.properties.FACTURA.getSingular()))
                 {
                     if (this.descuento.compareTo(BigDecimal.ZERO) == 0) subNor = f.getSubtotal();
                     
                     BigDecimal desFac = subNor.subtract(f.getSubtotal());
                     BigDecimal monDesFac = null;
                     
                     if (monedaVen.getMonId() == 1)
                     {
                         monSubNor = null;
                     }
                     else
                     {
                         if (this.monDescuento.compareTo(BigDecimal.ZERO) == 0) monSubNor = f.getMonSubtotal();

                         monDesFac = monSubNor.subtract(f.getMonSubtotal());
                     }

                     facturaController.actualizarDescuentosFacturas(f.getFacId(), subNor, desFac, monSubNor, monDesFac, em);
                 }
                 
                 BigDecimal totImpTra = BigDecimal.ZERO.setScale(2);
                 BigDecimal totImpRet = BigDecimal.ZERO.setScale(2);
                 BigDecimal totImpTraLoc = BigDecimal.ZERO.setScale(2);
                 BigDecimal totImpRetLoc = BigDecimal.ZERO.setScale(2);
                 
                 for (VentaImp vi : vImp) 
                 {
                     em.persist(vi);

                     if (f != null) 
                     {
                          FacturaImp fi = new FacturaImp(new FacturaImpPK(f.getFacId(), vi.getImpuesto().getImpId()), vi.getTotal(), vi.getTras(), vi.getOrden());
                          fi.setFactura(f);
                          fi.setImpuesto(vi.getImpuesto());
                          fi.setTotal(vi.getTotal());
                          fi.setSubtotal(vi.getSubtotal());

                          if (monedaVen.getMonId() != 1)
                          {
                              fi.setMonTotal(vi.getMonTotal());
                              fi.setMonSubtotal(vi.getMonSubtotal());
                          }

                          em.persist(fi);
                     }
                     else if (fcbb != null)
                     {
                         FacturacbbImp fcbbi = new FacturacbbImp(new FacturacbbImpPK(fcbb.getFcbId(), vi.getImpuesto().getImpId()), vi.getTotal(), (vi.getImpuesto().getTras() ? "" : "RET. ") + vi.getImpuesto().getNombre(), vi.getImpuesto().getImpuesto(), vi.getTras(), vi.getOrden());
                         fcbbi.setFacturacbb(fcbb);
                         fcbbi.setImpuesto(vi.getImpuesto());
                         fcbbi.setTotal(vi.getTotal());
                         fcbbi.setSubtotal(vi.getSubtotal());

                         fcbbi.setValor(vi.getImpuesto().getImpuesto());
                         fcbbi.setNombreImp((vi.getImpuesto().getTras() ? "" : "RET. ") + vi.getImpuesto().getNombre());

                         if (monedaVen.getMonId() != 1)
                         {
                             fcbbi.setMonTotal(vi.getMonTotal());
                             fcbbi.setMonSubtotal(vi.getMonSubtotal());
                         }

                         em.persist(fcbbi);
                     }
                     else if (fcfdi != null)
                     {
                         FacturacfdiImp fcfdii = new FacturacfdiImp(new FacturacfdiImpPK(fcfdi.getFcfId(), vi.getImpuesto().getImpId()), vi.getTotal(), (vi.getImpuesto().getTras() ? "" : "RET. ") + vi.getImpuesto().getNombre(), vi.getImpuesto().getImpuesto(), vi.getTras(), vi.getOrden());
                         fcfdii.setFacturacfdi(fcfdi);
                         fcfdii.setImpuesto(vi.getImpuesto());
                         fcfdii.setTotal(vi.getTotal());
                         fcfdii.setSubtotal(vi.getSubtotal());
                         fcfdii.setValor(vi.getImpuesto().getImpuesto());
                         fcfdii.setNombreImp((vi.getImpuesto().getTras() ? "" : "RET. ") + vi.getImpuesto().getNombre());

                         if (monedaVen.getMonId() != 1)
                         {
                             fcfdii.setMonTotal(vi.getMonTotal());
                             fcfdii.setMonSubtotal(vi.getMonSubtotal());
                         }

                         em.persist(fcfdii);
                         
                         if (vi.getImpuesto().getTras())
                         {
                             if (vi.getImpuesto().getLocal())
                             {
                                 ImpuestosLocales.TrasladosLocales t = ofImp.createImpuestosLocalesTrasladosLocales();
                                 t.setImporte(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                                 t.setImpLocTrasladado(vi.getImpuesto().getNombre());
                                 t.setTasadeTraslado(fcfdii.getValor());

                                 impsLoc.getRetencionesLocalesAndTrasladosLocales().add(t);

                                 totImpTraLoc = totImpTraLoc.add(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                             }
                             else
                             {
                                 Comprobante.Impuestos.Traslados.Traslado t = of.createComprobanteImpuestosTrasladosTraslado();
                                 t.setImporte(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                                 t.setImpuesto(vi.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", ""));
                                 t.setTasa(fcfdii.getValor());

                                 tras.getTraslado().add(t);

                                 totImpTra = totImpTra.add(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                             }
                         }
                         else
                         {
                             if (vi.getImpuesto().getLocal())
                             {
                                 ImpuestosLocales.RetencionesLocales r = ofImp.createImpuestosLocalesRetencionesLocales();
                                 r.setImporte(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                                 r.setImpLocRetenido(vi.getImpuesto().getNombre());
                                 r.setTasadeRetencion(fcfdii.getValor());

                                 impsLoc.getRetencionesLocalesAndTrasladosLocales().add(r);

                                 totImpRetLoc = totImpRetLoc.add(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                             }
                             else
                             {
                                 Comprobante.Impuestos.Retenciones.Retencion r = of.createComprobanteImpuestosRetencionesRetencion();
                                 r.setImporte(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                                 r.setImpuesto(vi.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", ""));

                                 rete.getRetencion().add(r);

                                 totImpRet = totImpRet.add(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                             }
                         }
                     }
                 }

                 em.flush();

                 for (VentaTipoPagoMov vtpm : lPag)
                 {
                     VentaTipoPago vtp = vtpm.getVentaTipoPago();
                     vtp.setVentaTipoPagoPK(new VentaTipoPagoPK(venta.getVenId(), vtp.getTipoPago().getTpaId()));
                     
                     TipoPago tp = vtp.getTipoPago();
                     
                     switch (tp.getTpaId())
                     {
                         case 1:
                             BigDecimal ent = vtp.getTotal().subtract(cambio);

                             if (ent.compareTo(BigDecimal.ZERO) != 0 || this.total.compareTo(BigDecimal.ZERO) == 0)
                             {
                                 Movimiento m = new Movimiento(null, ent, vtpm.getComentario(), 1,1);
                                 m.setTipoPago(tp);
                                 m.setVenta(venta);

                                 System.out.println("Venta Mov: " + m.getVenta());
                                 m.setCaja(PCajas.cajaSel);

                                 guardarMovimiento(m, fecAct, em);
                             }
                             
                             break;
                         case 3:
                             break;
                         default:
                             if (vtp.getTotal().compareTo(BigDecimal.ZERO) != 0)
                             {
                                Movimiento m = new Movimiento(null, vtp.getTotal(), vtpm.getComentario(), 1, 1);
                                m.setTipoPago(tp);
                                m.setVenta(venta);
                                m.setCaja(PCajas.cajaSel);

                                guardarMovimiento(m, fecAct, em);
                             }
                     }
                     
                     vtp.setVenta(venta);
                     
                     em.persist(vtp);
                 }
                 
                 if (cc != null)
                 {
                     cc.setCliente(cliente);
                     cc.setVenta(this.venta);
                     
                     em.persist(cc);
                     em.flush();

                     HistorialAuxiliar.historialController.create(0, CreditoCliente.class.getSimpleName(), cc.getCclId(), em);
                 }

                 if (documento.equals("Factura CFDI"))
                 {
                     try
                     {
                        imps.setTotalImpuestosTrasladados(totImpTra);
                        imps.setTraslados(tras);

                        if (!rete.getRetencion().isEmpty())
                        {
                            imps.setTotalImpuestosRetenidos(totImpRet);
                            imps.setRetenciones(rete);
                        }

                        comp.setImpuestos(imps);
                        comp.setConceptos(cps);

                        if (!impsLoc.getRetencionesLocalesAndTrasladosLocales().isEmpty())
                        {
                            impsLoc.setTotaldeRetenciones(totImpRetLoc);
                            impsLoc.setTotaldeTraslados(totImpTraLoc);
                            impsLoc.setVersion("1.0");

                            cmpl.getAny().add(impsLoc);
                        }

                        for (Object cmp : complementos)
                        {
                            cmpl.getAny().add(cmp);
                        }

                        if (!cmpl.getAny().isEmpty())
                        {
                            comp.setComplemento(cmpl);
                        }

                        MiCFD32 cfd = new MiCFD32(comp);
                        cfd.sellarComprobante(key, cert);

                        try
                        {
                            cfd.validar();
                            cfd.verificar();
                        }
                        catch (Exception ex)
                        {
                            String msg = ex.getMessage() + "\n" + ex.getCause();

                            if (msg.indexOf("t_RFC") != -1)
                            {
                                msg = "Información Incompleta: Verifica el RFC del Emisor y del Receptor";
                            }
                            else if (msg.indexOf("codigoPostal") != -1)
                            {
                                msg = "Información Incompleta: Verifica el Código Postal del Emisor y del Receptor";
                            }
                            else if (msg.indexOf("localidad") != -1)
                            {
                                msg = "Información Incompleta: Verifica la Localidad del Emisor y del Receptor";
                            }
                            else if (msg.indexOf("municipio") != -1)
                            {
                                msg = "Información Incompleta: Verifica el Municipio del Emisor y del Receptor";
                            }
                            else if (msg.indexOf("estado") != -1)
                            {
                                msg = "Información Incompleta: Verifica el Estado del Emisor y del Receptor";
                            }
                            else if (msg.indexOf("pais") != -1)
                            {
                                msg = "Información Incompleta: Verifica el País del Emisor y del Receptor";
                            }

                            JOptionPane.showMessageDialog(getMainFrame(), msg, "Mensaje", JOptionPane.ERROR_MESSAGE);
                            throw ex;
                        }

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        cfd.guardar(baos);

                        xmlCfdi.setCfdi(baos.toByteArray());
                        xmlCfdiController.actualizarXML(xmlCfdi.getXcfId(), xmlCfdi.getCfdi(), em);

                        try
                        {
                            BasicTextEncryptor bte = new BasicTextEncryptor();
                            bte.setPassword(e.getUsuario());

                            JalralioWS.jalralioWS.actualizarTimbres(e.getUsuario(), bte.decrypt(e.getPassword()), JalralioException.check(e.getClaveApi()));

                            if (JalralioWS.jalralioWS.getTimbres() <= 0)
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "No tienes timbres disponibles, adquiere timbres en www.timbres.example", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                throw new RollbackException("Error");
                            }

                            byte[] xmlTim = StampWS.createStamp(xmlCfdi.getCfdi());

                            MiCFD32 cfdTim = new MiCFD32(new ByteArrayInputStream(xmlTim));

                            Comprobante compTim = (Comprobante) cfdTim.getComprobante().getComprobante();

                            String uuid = "";

                            List<Object> lObj = compTim.getComplemento().getAny();

                            for (Object o : lObj)
                            {
                                if (o instanceof TimbreFiscalDigital)
                                {
                                    TimbreFiscalDigital tfd = (TimbreFiscalDigital) o;

                                    uuid = tfd.getUUID();

                                    facturacfdiController.actualizarTimbrado(fcfdi.getFcfId(), tfd.getNoCertificadoSAT(), tfd.getFechaTimbrado(), tfd.getSelloCFD(), tfd.getSelloSAT(), uuid, cfdTim.getCadenaOriginalSat(tfd), compTim.getNoCertificado(), em);
                                    break;
                                }
                            }

                            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                            dfs.setDecimalSeparator('.');

                            NumberFormat formatter = new DecimalFormat("0000000000.000000", dfs);

                            String cod = "?re=" + compTim.getEmisor().getRfc() + "&rr=" + compTim.getReceptor().getRfc() + "&tt=" + formatter.format(compTim.getTotal()) + "&id=" + uuid;

                            BufferedImage image = QRCodeCBB.encode(cod, ErrorCorrectionLevel.Q, 217);

                            ByteArrayOutputStream imageCbb = new ByteArrayOutputStream();

                            ImageIO.write(image, "png", imageCbb);

                            xmlCfdiController.actualizarXMLyCBB(xmlCfdi.getXcfId(), xmlTim, imageCbb.toByteArray(), true, em);

                            try
                            {
                                JalralioWS.jalralioWS.timbrar(e.getUsuario(), bte.decrypt(e.getPassword()), (cod + "&mo=" + monedaVen.getAbr()), JalralioException.check(e.getClaveApi()), 1);
                            }
                            catch (Exception ex)
                            {
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                        catch(Exception ex)
                        {
                            if (ex instanceof CFDiException)
                            {
                                CFDiException cfdi = (CFDiException) ex;

                                String msg = cfdi.getText();

                                if (msg.contains("t_RFC"))
                                {
                                    msg = "Información Incompleta: Verifica el RFC del Emisor y del Receptor";
                                }
                                else if (msg.contains("codigoPostal"))
                                {
                                    msg = "Información Incompleta: Verifica el Código Postal del Emisor y del Receptor";
                                }
                                else if (msg.contains("localidad"))
                                {
                                    msg = "Información Incompleta: Verifica la Localidad del Emisor y del Receptor";
                                }
                                else if (msg.contains("municipio"))
                                {
                                    msg = "Información Incompleta: Verifica el Municipio del Emisor y del Receptor";
                                }
                                else if (msg.contains("estado"))
                                {
                                    msg = "Información Incompleta: Verifica el Estado del Emisor y del Receptor";
                                }
                                else if (msg.contains("pais"))
                                {
                                    msg = "Información Incompleta: Verifica el País del Emisor y del Receptor";
                                }

                                JOptionPane.showMessageDialog(getMainFrame(), msg, "Mensaje", JOptionPane.ERROR_MESSAGE);
                            }
                            else if (ex instanceof StampException)
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "StampException: " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
                            }
                            else if (ex instanceof RemoteException)
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "RemoteException: " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
                            }
                            else if (!(ex instanceof RollbackException))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Verifica tu conexión a internet", "Mensaje", JOptionPane.ERROR_MESSAGE);
                            }

                            Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                            throw new RollbackException("Error");
                        }
                     
                     }
                     catch (Exception ex)
                     {
                         Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                         throw new RollbackException("Error");
                     }
                 }
                
                em.flush();

                for (DetalleV dv : listaDetalle)
                {
                    if (dv.getTipo() != 0 && dv.getTransaccionRpm() != null)
                    {
                        tRpm = dv.getTransaccionRpm();
                        TransactionResponse tRes = null;

                        Rpm rpm = dv.getArticulo().getServicioRpm().getRpm();

                        try
                        {
                            System.out.println("R1");
                            tRes = MultiWS.multiWS.doTransaction(rpm.getUrl(), rpm.getTimeout(), tRpm);
                            System.out.println("R2");
                            
                            if (tRes != null && tRes.getResponseCode().equals("011"))
                            {
                                System.out.println("R3");
                                
                                try { Thread.sleep(5000); } catch (Exception ex) { Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); }
                                System.out.println("R4");
                                
                                tRes = MultiWS.multiWS.checkTransaction(rpm.getUrl(), rpm.getTimeout(), tRpm);
                                System.out.println("R5");
                            }
                        }
                        catch (Exception e1)
                        {
                            System.out.println("R6");
                            
                            try { Thread.sleep(5000); } catch (Exception ex) { Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); }
                            System.out.println("R7");
                            
                            try 
                            { 
                                tRes = MultiWS.multiWS.checkTransaction(rpm.getUrl(), rpm.getTimeout(), tRpm); 
                                System.out.println("R8");
                            } 
                            catch (Exception ex) 
                            { 
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); 
                                System.out.println("R9");
                            }
                        }
                        
                        System.out.println("R10");
                        
                        if (tRes == null || tRes.getResponseCode().equals("011"))
                        {
                            System.out.println("R11");
                            
                            try { Thread.sleep(5000); } catch (Exception ex) { Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); }
                            System.out.println("R12");
                            
                            try 
                            { 
                                tRes = MultiWS.multiWS.checkTransaction(rpm.getUrl(), rpm.getTimeout(), tRpm); 
                                System.out.println("R13");
                            } 
                            catch (Exception ex) 
                            { 
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); 
                                System.out.println("R14");
                            }
                        }

                        System.out.println("R10A");
                        
                        if (tRes == null || tRes.getResponseCode().equals("011"))
                        {
                            System.out.println("R11A");
                            
                            try { Thread.sleep(5000); } catch (Exception ex) { Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); }
                            System.out.println("R12A");
                            
                            try 
                            { 
                                tRes = MultiWS.multiWS.checkTransaction(rpm.getUrl(), rpm.getTimeout(), tRpm); 
                                System.out.println("R13A");
                            } 
                            catch (Exception ex) 
                            { 
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); 
                                System.out.println("R14A");
                            }
                        }
                        
                        System.out.println("R15");
                        
                        if (tRes != null)
                        {
                            System.out.println("R16");
                            
                            tRpm.setResponseCode(tRes.getResponseCode());
                            tRpm.setResponseMessage(tRes.getResponseMessage());
                            tRpm.setTransactionId(BigInteger.valueOf(tRes.getTransactionId()));
                            tRpm.setTransactionDate(tRes.getTransactionDate().getTime());
                            tRpm.setProviderAuthorization(tRes.getProviderAuthorization());
                            tRpm.setLegalInformation(tRes.getLegalInformation());
                            tRpm.setInfo1(tRes.getAditionalInfo1());
                            tRpm.setInfo2(tRes.getAditionalInfo2());
                            tRpm.setInfo3(tRes.getAditionalInfo3());
                            tRpm.setInfo4(tRes.getAditionalInfo4());
                            tRpm.setInfo5(tRes.getAditionalInfo5());
                            tRpm.setInfo6(tRes.getAditionalInfo6());

                            System.out.println("R17");
                            em.merge(tRpm);
                            System.out.println("R18");
                            
                            String sb = "";
                            
                            try
                            {
                                sb += "------------------------\n";
                                sb += "RECARGA/PAGO DE SERVICIO\n"; 
                                sb += "------------------------\n";

                                if (!tRpm.getReference1().equals(""))
                                {
                                    sb += dv.getArticulo().getServicioRpm().getReference1() + ": " + tRpm.getReference1();
                                    sb += "\n";
                                }

                                if (!tRpm.getReference2().equals(""))
                                {
                                    sb += dv.getArticulo().getServicioRpm().getReference2() + ": " + tRpm.getReference2();
                                    sb += "\n";
                                }

                                if (!tRpm.getReference3().equals(""))
                                {
                                    sb += dv.getArticulo().getServicioRpm().getReference3() + ": " + tRpm.getReference3();
                                    sb += "\n";
                                }

                                sb += "# DE AUTO: " + tRpm.getProviderAuthorization();
                                sb += "\n";
                                sb += tRpm.getResponseMessage();
                                sb += "\n------------------------\n";
                                sb += "FECHA Y HORA"; 
                                sb += "\n";
                                sb += new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(tRpm.getFecha());
                                sb += "\n------------------------";
                            }
                            catch (Exception ex)
                            {
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            
                            dv.setCaracteristicas(sb);
                            
                            em.merge(dv);
                    
                            if (!tRes.getResponseCode().equals("000") && !tRes.getResponseCode().equals("011"))
                            {
                                System.out.println("R19");
                                throw new RPS("Error RPS: " + tRes.getResponseCode() + " - " + tRes.getResponseMessage());
                            }
                            
                            try
                            {
                                if (e == null) e = (Empresa) empresaController.find(1);

                                JalralioWS.jalralioWS.registraRPS(BigInteger.valueOf(tRpm.getProductId()), tRpm.getAmount(), tRpm.getResponseCode(), tRpm.getTransactionId(), tRpm.getTransactionDate(), JalralioException.check(e.getClaveApi()));
                            }
                            catch (Exception ex)
                            {
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            
                            PMultiservicios.recargarSaldos();
                            System.out.println("R20");
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(getMainFrame(), "Es posible que la Recarga/Pago de Servicio no se haya efectuado, revisa desde Consultas - Ventas", "Mensaje", JOptionPane.ERROR_MESSAGE);
                        }

                        System.out.println("R21");
                        break;
                    }
                }

                System.out.println("R22");
                em.getTransaction().commit();
                
                this.camFecha = false;
                
                v = (Venta) ventaController.find(venta.getVenId());

                String doc = getDocumento();

                System.out.println("VENTA: " + v + ", Doc: " + doc);
                
                if (v != null)
                {
                    if (vc.getPreguntarImprimir())
                    {
                        if (JOptionPane.showConfirmDialog(this, "Deseas imprimir el documento?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                        {
                            this.imprimirVenta(v);
                        }
                        else
                        {
                            setDocumento(vc.getDocumento());
                        }
                    }
                    else
                    {
                        this.imprimirVenta(v);
                    }
                     
                }

                if (v != null && v.getVenId() != null && gv.getCambio().compareTo(BigDecimal.ZERO) == 1)
                {
                    DCambio.showDialog(getMainFrame(), true, gv.getFormato(), gv.getCambio(), gv.getCambioMN(), monedaVen);
                }
                
                Impresora imp = PImpresoras.nota;
                
                if (
                       vc.getEnviarMail() 
                    && v != null 
                    && ( 
                            doc.equals("Factura CBB") 
                         || doc.equals("Factura CFDI") 
                         || (imp != null && imp.getFormato() == null && doc.equals("Nota de Venta"))
                        )
                   )
                {
                    if (JOptionPane.showConfirmDialog(this, "Deseas enviar la factura/nota por correo electrónico?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        this.enviarEmail(v, doc);
                        enviarMail = true;
                    }
                }
                
                if (usarMonedas)
                {
                    String docFol = doc + " ";
                    
                    if (v.getTicket() != null)
                    {
                        docFol += v.getTicket().getTicId();
                    }
                    else if (v.getNota() != null)
                    {
                        docFol += v.getNota().getNotId();
                    }
                    else if (v.getRemision() != null)
                    {
                        docFol += v.getRemision().getRemId();
                    }
                    else if (f != null)
                    {
                        docFol += f.getFolio();
                    }
                    else if (fcbb != null)
                    {
                        String serCbb = fcbb.getCodigo().getSerie();
                        docFol += ((serCbb.equals("") ? "" : serCbb+"-") + fcbb.getFolio());
                    }
                    else if (fcfdi != null)
                    {
                        docFol += fcfdi.getSerieFolio();
                    }
                    
                    if (movMon != null)
                    {
                        movMon.setComentario(docFol);
                        movimientoMonController.editar(movMon);
                    }
                    
                    if (movMonSal != null)
                    {
                        movMonSal.setComentario(docFol);
                        movimientoMonController.editar(movMonSal);
                    }
                }
                
                Mail mail = usuarioController.getMailPredeterminado(HistorialAuxiliar.getUsuario());

                if (usarMonedas && mail != null && !cliente.getMail().equals(""))
                {
                    if (e == null) e = (Empresa) empresaController.find(1);
                    
                    MonederoMail.enviarMail(e, mail, cliente, vc, saldoMon, movMon, movMonSal, (Moneda) monedaController.find(1), getEntityManagerFactory());
                }
                
                PCloud.sincronizarMonederoElectronico();

                if (documento.equals("Factura CBB"))
                {
                    long fDisp = PCodigosBB.codigo.getFolioFin()-PCodigosBB.codigo.getFolioIni()+1-facturacbbController.facturasUsadas(PCodigosBB.codigo);
                    NotificationSystem.tryShowCBBMsg(fDisp);
                }
                else if (documento.equals("Factura CFDI"))
                {
                    NotificationSystem.tryShowStampMsg();
                }

                nuevaVenta();
            }
            catch (Exception ex)
            {
                System.out.println("1");
                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                
                try
                {
                    em.getTransaction().rollback();
                    System.out.println("2");
                }
                catch (Exception exc)
                {
                    Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, exc);
                }
                finally
                {
                    System.out.println("3");
                    
                    if (documento.equals(Propiedades.properties.FACTURA.getSingular()))
                    {
                        if (facturaController.existe(this.folio))
                        {
                            JOptionPane.showMessageDialog(getMainFrame(), "Ya existe una factura con el folio: " + this.folio, "Mensaje", JOptionPane.ERROR_MESSAGE);
                        }
                    }

                    if (venta != null)
                    {
                        venta.setTicket(null);
                        venta.setNota(null);
                        venta.setRemision(null);
                        venta.setMonedas(null);
                        venta.setPuntos(null);
                    }
                }

                System.out.println("A");
                
                if (tRpm != null)
                {
                    System.out.println("B");
                    transaccionRpmController.editar(tRpm);

                    for (DetalleV dv : listaDetalle)
                    {
                        if (dv.getTipo() != 0 && dv.getTransaccionRpm() != null)
                        {
                            TransaccionRpm tr = new TransaccionRpm(null, tRpm.getProductId(), tRpm.getProductName(), tRpm.getClientId(), tRpm.getStoreId(), tRpm.getPosId(), tRpm.getClerkCode(), tRpm.getAmount(), tRpm.getReference1(), tRpm.getReference2(), tRpm.getReference3(), tRpm.getFecha());
                            dv.setTransaccionRpm(tr);
                            break;
                        }
                    }
                }

                if (ex instanceof RPS)
                {
                    System.out.println("C");
                    JOptionPane.showMessageDialog(getMainFrame(), ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
                    System.out.println("D");
                }
                
                System.out.println("E");
            }
            finally
            {
                for (DetalleV dv : listaDetalle)
                {
                    if (dv.getIepsActivo())
                    {
                        dv.setPrecioSin(dv.getPrecioSin().subtract(dv.getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                        dv.setPrecioNorSin(dv.getPrecioNorSin().subtract(dv.getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                        dv.setImporteSin(dv.getPrecioSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        dv.setImporteNorSin(dv.getPrecioNorSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                    }
                }
                
                try
                {
                    if (v != null) em.detach(v);
                    em.clear();
                    em.close();
                }
                catch (Exception e) {}

                Thread.currentThread().setContextClassLoader(tcl);

                tfClave.requestFocusInWindow();
            }
        }
    }
}
