package jalralio.seventas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManagerFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import jalralio.searticulo.DSelArticulo;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.seusuario.PUsuarios;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.AbrirCajonController;
import jalralio.smodulos.controller.AntifraudeRpmController;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.CajaController;
import jalralio.smodulos.controller.CategoriaController;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.controller.CreditoClienteController;
import jalralio.smodulos.controller.EmpresaController;
import jalralio.smodulos.controller.FacturaController;
import jalralio.smodulos.controller.FacturacbbController;
import jalralio.smodulos.controller.FacturacfdiController;
import jalralio.smodulos.controller.FormatoController;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.controller.LoteController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.MonederoController;
import jalralio.smodulos.controller.MovimientoController;
import jalralio.smodulos.controller.MovimientoMonController;
import jalralio.smodulos.controller.NotaCreditoController;
import jalralio.smodulos.controller.PrearticuloController;
import jalralio.smodulos.controller.SelloDigitalController;
import jalralio.smodulos.controller.TipoPagoController;
import jalralio.smodulos.controller.TransaccionRpmController;
import jalralio.smodulos.controller.UnidadController;
import jalralio.smodulos.controller.UsuarioController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.controller.VentaController;
import jalralio.smodulos.controller.XmlCfdiController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Facturacbb;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.print.ImprimirTicket;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.Focus;
import jalralio.sutil.Imagen;
import jalralio.sutil.com.GlassPaneWorker;
import jalralio.sutil.com.JPanelB;

/**
 * Sale-entry panel. The lines of the sale are kept as two parallel lists, shown row by row in
 * tVenta.
 */
public final class PVentas extends  PanelElement
                            implements IArticuloAuxiliar, 
                                       ICliente,ICotizacion,
                                       IAgregarArticulo,
                                       IMonedaBanxico,
                                       ISelNotaCredito,
                                       UsuarioListener,
                                       ICantidadGeneral{

    private ArticuloController articuloController = new ArticuloController();
    private NotaCreditoController notaCreditoController = new NotaCreditoController();
    /**
     * Parallel to listaDetalle by row. Row r of tVenta is index r in both lists, so any reorder
     * must be applied to both in the same way.
     */
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<ArticuloAuxiliar>();
    private List<DetalleV> listaDetalle = new ArrayList<DetalleV>();
    
    private ArticuloAuxiliar articuloAuxiliar;
    
    private DSelArticulo dSArt;
    
    private VentaController ventaController =  new VentaController();
    private TipoPagoController tipoPagoController = new TipoPagoController();
    private ImpuestoController impuestoController = new ImpuestoController();
    private FormatoController formatoController = new FormatoController();
    EmpresaController empresaController = new EmpresaController();
    private ClienteController clienteController = new ClienteController();
     
    private CajaController cajaController = new CajaController();
    MovimientoController movimientoController = new MovimientoController();
    
    private CreditoClienteController creditoClienteController = new CreditoClienteController();
    
    private FacturaController facturaController = new FacturaController();
    
    private VentaConfController ventaConfController = new  VentaConfController();
    
    private UsuarioController usuarioController = new UsuarioController();
    
    private FacturacbbController facturacbbController = new FacturacbbController();
    
    AbrirCajonController abrirCajonController = new AbrirCajonController();
    
    private PrearticuloController prearticuloController = new PrearticuloController();
    
    private SelloDigitalController selloDigitalController =  new SelloDigitalController();
    
    private FacturacfdiController facturacfdiController = new FacturacfdiController();
    
    private XmlCfdiController xmlCfdiController = new XmlCfdiController();
    
    private MonedaController monedaController = new MonedaController();
    
    private TransaccionRpmController transaccionRpmController = new TransaccionRpmController();
    
    private AntifraudeRpmController antifraudeRpmController = new AntifraudeRpmController();

    private UnidadController unidadController = new UnidadController();
    
    private CategoriaController categoriaController = new CategoriaController();
    
    private MonederoController monederoController = new MonederoController();
    
    private MovimientoMonController movimientoMonController = new MovimientoMonController();
    private String documento = Propiedades.properties.TICKET.getSingular();
    private Cliente cliente;
    
    private DCliente dCli;
    
    private Date fecha = new Date();
    
    /**
     * Row to reselect when focus returns; -1 means the key field gets focus instead.
     */
    private int ren = -1;
    
    private long folio = 0;
    
    
    private DFolio dFol;
    
    private DPrecioCliente dPreCli;
    
    
    private Cursor cDefCur = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor cHanCur = new Cursor(Cursor.HAND_CURSOR);
    
    private DMosPaquete dMPaq;
    
    ImprimirTicket imprimirTicket;
    
    
    
    private Moneda monedaVen;
    private byte[] imgEmp = null;
    
    private DRecarga dRec;
    
    private DPagoServicio dPagSer;
    
    private DSolCantidad dSolCan;
    
    private LoteController loteController =new LoteController();
    
    private Vendedor vendedor;
    
    private boolean enviarMail = false;
    
    /**
     * Row under the last right click, or -1. Only mostrarVinculados reads it.
     */
    private int index = -1;
    
    private JPanelB pbImg;
    private JTable tVenta;
    private JTextField tfClave;

    private void tVentaKeyPressed(java.awt.event.KeyEvent evt) {
        int r = tVenta.getSelectedRow();
        if(evt.getKeyCode() == KeyEvent.VK_BACK_SPACE){
            tVenta.clearSelection();
            tfClave.requestFocusInWindow();
        }else if(r != -1 && evt.getKeyCode() == KeyEvent.VK_ENTER){
            editarRPS(r);
        }else if(r != -1 && evt.getKeyChar() == '+'){
            if(revisarRPS(r))return;
            DetalleV dv = listaDetalle.get(r);
            BigDecimal cant = dv.getCantidad();
            // BigDecimal arithmetic keeps the scale, so 2.50 becomes 3.50.
            cambiarCantidad(r,cant.add(BigDecimal.ONE));
        }else if(r != -1 && evt.getKeyChar() == '-'){
            // Decreasing needs the "cantidad" permission. Both keys stop if revisarRPS returns
            // true for the row.
            if(!LazyElement.tienePermiso(PVentas.class.getName(), "cantidad"))return;
            if(revisarRPS(r))return;
            DetalleV dv = listaDetalle.get(r);
            BigDecimal cant = dv.getCantidad();
            cambiarCantidad(r, cant.subtract(BigDecimal.ONE));
        }else  if(r != -1 && (evt.getModifiers() == KeyEvent.ALT_MASK) && evt.getKeyCode() == KeyEvent.VK_DOWN){
            // Alt + arrow keys move the selected line within the sale
            if(r + 1 < listaArticulosAux.size()){
                    System.out.println("BAJAR ARTICULO");
                    
                    // The auxiliary list is swapped in place. The detail list is swapped on a copy
                    // that goes through setListaDetalle, so both lists end up in the same order.
                    Collections.swap(listaArticulosAux, r, r + 1);
                    List<DetalleV> lDet = new ArrayList<DetalleV>();
                    lDet.addAll(listaDetalle);
                    Collections.swap(lDet, r, r + 1);
                    setListaDetalle(lDet);
                    tVenta.requestFocusInWindow();
                    // The selection follows the moved line, so pressing Alt+Down again keeps
                    // moving the same article.
                    tVenta.getSelectionModel().setSelectionInterval(r + 1, r + 1);
            }
        }
        else  if(r != -1 && (evt.getModifiers() == KeyEvent.ALT_MASK) && evt.getKeyCode() == KeyEvent.VK_UP){
                // The first row cannot move up.
                if(r - 1>= 0){
                    System.out.println("SUBIR ARTICULO");
                    
                    Collections.swap(listaArticulosAux, r, r - 1);
                    List<DetalleV> lDet = new ArrayList<DetalleV>();
                    lDet.addAll(listaDetalle);
                    Collections.swap(lDet, r, r - 1);
                    setListaDetalle(lDet);
                    
                    tVenta.requestFocusInWindow();
                    tVenta.getSelectionModel().setSelectionInterval(r - 1, r - 1);
                }
        }
        
    }

    
    private void tVentaMouseClicked(java.awt.event.MouseEvent evt) {
        System.out.println("MOUSE BUTT: " + evt.getButton());
        // A right click only records the row for the context menu actions in mostrarVinculados.
        // rowAtPoint gives -1 below the last row, which makes mostrarVinculados do nothing.
        if(evt.getButton() == MouseEvent.BUTTON3){
            Point p = evt.getPoint();
            index = tVenta.rowAtPoint(p);
            System.out.println("INDEX POINT: " + index);
            return;
        }
        if(evt.getClickCount() == 1){
            Point p = evt.getPoint();
            int r = tVenta.rowAtPoint(p);
            int c = tVenta.columnAtPoint(p);
            
            // Columns are looked up by their header identifier, which gives the view index that
            // columnAtPoint also returns, so this keeps working after columns are dragged.
            // getColumnIndex throws IllegalArgumentException if the identifier is absent.
            int col = tVenta.getTableHeader().getColumnModel().getColumnIndex("P");
            int col2 = tVenta.getTableHeader().getColumnModel().getColumnIndex("C");
            int col3 = tVenta.getTableHeader().getColumnModel().getColumnIndex("L");
            if(c == col && !tVenta.getValueAt(r, c).equals("")){
                if(dMPaq==null)
                    dMPaq = new DMosPaquete(getMainFrame(), true, this);
                // Configuration is read again from record 1 on each use rather than cached.
                dMPaq.abrir(listaDetalle.get(r),((VentaConf)ventaConfController.find(1)).getSalidaLote());
                
            }else if(c == col2 && !tVenta.getValueAt(r, c).equals("")){
                if(revisarRPS(r))return;
                editarCarac(listaDetalle.get(r));
                
            }else if(c == col3 && !tVenta.getValueAt(r, c).equals("")){
                DetalleV dv = listaDetalle.get(r);
                // The last argument is true only when salidaLote equals 1.
                procesarLotesMan(dv, dv.getCantidad(), null, null,
                        ((VentaConf)ventaConfController.find(1)).getSalidaLote() == 1);
            }
        }
        else if(evt.getClickCount() == 2){
            Point p = evt.getPoint();
            int r = tVenta.rowAtPoint(p);
            int c = tVenta.columnAtPoint(p);
            if(r!=-1){
            ArticuloAuxiliar a = listaArticulosAux.get(r);
            // Lines with a non-zero tipo and an RPM service open the RPS editor whatever column
            // was clicked. Lines with key "ARTCOMRPS" ignore double clicks entirely.
            if(a.getArticulo().getTipo() != 0 && a.getArticulo().getServicioRpm() != null){
                editarRPS(r);
                return;
            }
            if(a.getArticulo().getClave().equals("ARTCOMRPS"))
                return;
            // Unlike the single-click branch, these cases use fixed view column positions, so they
            // depend on the column order. Columns 9 and 10 both open the discount editor.
            switch (c){
                    case 0:
                       cantidad();
                        break;
                    case 1:
                        editarImpuestos();
                        break;
                    case 2:
                        editar();
                        break;
                    case 5:
                        informacionAduanera(listaDetalle.get(r),r);
                        break;
                    case 9:
                        descuentoClick();
                        break;
                    case 10:
                        descuentoClick();
                        break;
                    case 11:
                        importe();
                        break;
            }
            }
        }
    }

    private void tfClaveActionPerformed(java.awt.event.ActionEvent evt) {
        buscarArticulo();
    }

    private void focusGained(java.awt.event.FocusEvent evt) {
        Focus.gainFocus(evt);
    }

    /**
     * Focusing a table with no selection selects row 0. An empty table sends focus straight back
     * to the key field.
     */
    private void tVentaFocusGained(java.awt.event.FocusEvent evt) {
        if(tVenta.getRowCount() > 0 && tVenta.getSelectedRow() == -1
                ){
            tVenta.getSelectionModel().setSelectionInterval(0, 0);
        }else if(tVenta.getRowCount() == 0){
            tfClave.requestFocusInWindow();
        }
        
        
    }

    /**
     * Every focus loss clears the selection and returns focus to the key field.
     */
    private void tVentaFocusLost(java.awt.event.FocusEvent evt) {
        tVenta.clearSelection();
        tfClave.requestFocusInWindow();
    }

    private void tfClaveKeyReleased(java.awt.event.KeyEvent evt) {
        // Arrows only act with no modifier held. Down relies on tVentaFocusGained to select row 0;
        // Up selects the last row.
        if(evt.getModifiers() == 0){
            switch (evt.getKeyCode()){
                case KeyEvent.VK_DOWN:
                    tVenta.requestFocusInWindow();
                    // The scroll is queued with invokeLater so it runs after the events already
                    // pending, including the focus gain that selects the row.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                           Rectangle r = tVenta.getCellRect(0, 0, true);
                            tVenta.scrollRectToVisible(r);
                        }
                    });
                    
                    break;
                case KeyEvent.VK_UP:
                    tVenta.requestFocusInWindow();
                    int u = tVenta.getRowCount();
                    // With an empty table the focus request alone applies, and tVentaFocusGained
                    // then sends focus back.
                    if(u > 0){
                    tVenta.getSelectionModel().setSelectionInterval(u - 1, u - 1);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                           Rectangle r = tVenta.getCellRect(tVenta.getRowCount() - 1, 0, true);
                            tVenta.scrollRectToVisible(r);
                        }
                    });
                    }
            }
        }
    }

    /**
     * The opening mode depends on permissions: 2 when only "paquete" is granted, 1 when only
     * "articulo" is granted, and 3 when both or neither are. caso is passed through unchanged; the
     * menu items send 0 and 1.
     */
    public void mostrarVinculados(int caso){
        System.out.println("INDEX MOS: " + index);
        if(index == -1)
            return;
        if(dSArt == null)
        dSArt = new DSelArticulo(getMainFrame(), true, getEntityManagerFactory(), this,true);
        int dec = ((VentaConf)ventaConfController.find(1)).getDecimales(); 
        ArticuloAuxiliar articuloAuxiliar = listaArticulosAux.get(index);
        if(LazyElement.tienePermiso(PVentas.class.getName(), "paquete") && !LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))
            this.dSArt.abrir(cliente.getPrecio(),2,dec,articuloAuxiliar,caso);
        else if(!LazyElement.tienePermiso(PVentas.class.getName(), "paquete") && LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))
            dSArt.abrir(cliente.getPrecio(),1,dec,articuloAuxiliar,caso);
        else
            dSArt.abrir(cliente.getPrecio(),3,dec,articuloAuxiliar,caso);
    }
    
    private void tVentaMouseExited(java.awt.event.MouseEvent evt) {
        setCursor(cDefCur);
    }

    private void tVentaMouseMoved(java.awt.event.MouseEvent evt) {
        Point p = evt.getPoint();
        int r = tVenta.rowAtPoint(p);
        int c = tVenta.columnAtPoint(p);
        int col = tVenta.getTableHeader().getColumnModel().getColumnIndex("P");
        int col2 = tVenta.getTableHeader().getColumnModel().getColumnIndex("C");
        int col3 = tVenta.getTableHeader().getColumnModel().getColumnIndex("L");
        if(r  >= 0 && c >= 0){
            // The hand cursor marks exactly the cells that the single-click branch of
            // tVentaMouseClicked acts on: non-empty P, C and L cells.
            if((c == col || c == col2 || c == col3) && !tVenta.getValueAt(r, c).equals(""))
                setCursor(cHanCur);
            else
                setCursor(cDefCur);
        }else{
            setCursor(cDefCur);
        }
    }

    private void tfDocMouseClicked(java.awt.event.MouseEvent evt) {
        if(evt.getClickCount() == 1){
            documento();
        }
    }

    private void tfCliMouseClicked(java.awt.event.MouseEvent evt) {
        if(evt.getClickCount() == 1)
            cliente();
    }

    private void tfFechaMouseClicked(java.awt.event.MouseEvent evt) {
        if(evt.getClickCount() == 1)
            fecha();
    }

    private void bBusActionPerformed(java.awt.event.ActionEvent evt) {
        buscar();
    }

    
    private void lMonMouseClicked(java.awt.event.MouseEvent evt) {
        cambiarMon();
    }

    private void lTCamMouseClicked(java.awt.event.MouseEvent evt) {
        tipoCambio();
    }

    private void bMonActionPerformed(java.awt.event.ActionEvent evt) {
        // The Banxico query runs in the worker's background method, with the glass pane shown
        // until it finishes.
        GlassPaneWorker worker = new GlassPaneWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                consultaBanxico();
                return null;
            }};
        worker.execute(new Color(235,235,235,180),getMainFrame(),"Consultando Banco de México...", null);
    }

     private void tfClaveFocusLost(java.awt.event.FocusEvent evt) {
        Focus.looseFocus(evt);
    }

     private void bImpActionPerformed(java.awt.event.ActionEvent evt) {
         imprimir();
     }

     private void tfFolMouseClicked(java.awt.event.MouseEvent evt) {
         if(evt.getClickCount() == 1)
            folio();
     }

     private void bMonederoActionPerformed(java.awt.event.ActionEvent evt)  {
            pagoPuntos();
     }

     private void tfVenMouseClicked(java.awt.event.MouseEvent evt) {
         if(evt.getClickCount() == 1)
            vendedor();
     }

     private void bRemVenActionPerformed(java.awt.event.ActionEvent evt) {
        removerVendedor();
     }

     private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
        mostrarVinculados(0);
     }

     private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {
         mostrarVinculados(1);
     }

     private void lTotalMouseClicked(java.awt.event.MouseEvent evt) {
        if(evt.getClickCount() == 1)
                cambiarTotal();
     }

     private void tfDocActionPerformed(java.awt.event.ActionEvent evt) {
     }

     private void chbTipoFacCFDIActionPerformed(java.awt.event.ActionEvent evt) {

     }

    /**
     * Does nothing while any of these dialogs is visible, so the panel does not take focus away
     * from an open dialog.
     */
    public void recuperarFocus() {
        if(dCli != null && dCli.isVisible())
            return;
        if(dSolCan != null && dSolCan.isVisible())
            return;
        if(dFol != null && dFol.isVisible())
            return;
        if(dPreCli != null && dPreCli.isVisible())
            return;
        if(dRec != null && dRec.isVisible())
            return;
        if(dPagSer != null && dPagSer.isVisible())
            return;
        
        // ren is checked against the current row count because lines may have been removed since
        // it was stored.
        if(ren != -1 && ren <tVenta.getRowCount()){
            tVenta.requestFocusInWindow();
            tVenta.getSelectionModel().setSelectionInterval(ren, ren);
        }else{
            tfClave.requestFocusInWindow();
        }
        // enviarMail is consumed here, so the mail window is brought to the front once per
        // request.
        if(enviarMail && PUsuarios.fEMail != null && PUsuarios.fEMail.isVisible()){
            PUsuarios.fEMail.toFront();
            enviarMail = false;
        }
    }

    public void onSelected() {
        
    }
    
    /**
     * Every controller must receive the factory before any find call below. imprimirTicket stays
     * null until this method runs.
     */
    public void initEntityManagerFactory(EntityManagerFactory emf) {
        articuloController.setEntityManagerFactory(emf);
        ventaController.setEntityManagerFactory(emf);
        tipoPagoController.setEntityManagerFactory(emf);
        impuestoController.setEntityManagerFactory(emf);
        formatoController.setEntityManagerFactory(emf);
        empresaController.setEntityManagerFactory(emf);
        clienteController.setEntityManagerFactory(emf);
        movimientoController.setEntityManagerFactory(emf);
        cajaController.setEntityManagerFactory(emf);
        creditoClienteController.setEntityManagerFactory(emf);
        facturaController.setEntityManagerFactory(emf);
        ventaConfController.setEntityManagerFactory(emf);
        usuarioController.setEntityManagerFactory(emf);
        facturacbbController.setEntityManagerFactory(emf);
        abrirCajonController.setEntityManagerFactory(emf);
        prearticuloController.setEntityManagerFactory(emf);
        
        imprimirTicket = new ImprimirTicket(emf);
        selloDigitalController.setEntityManagerFactory(emf);
        facturacfdiController.setEntityManagerFactory(emf);
        xmlCfdiController.setEntityManagerFactory(emf);
        monedaController.setEntityManagerFactory(emf);
        transaccionRpmController.setEntityManagerFactory(emf);
        antifraudeRpmController.setEntityManagerFactory(emf);
        loteController.setEntityManagerFactory(emf);
        unidadController.setEntityManagerFactory(emf);
        categoriaController.setEntityManagerFactory(emf);
        notaCreditoController.setEntityManagerFactory(emf);
        monederoController.setEntityManagerFactory(emf);
        movimientoMonController.setEntityManagerFactory(emf);

        // The sale starts with client 1 and with the logged-in user's vendor.
        setCliente((Cliente)clienteController.find(1));
        setVendedor(((Usuario)usuarioController.find(HistorialAuxiliar.getUsuario().getUsuId())).getVendedor());
        VentaConf vc = (VentaConf)ventaConfController.find(1);
        // Any exception while reading the configured document falls back to the singular ticket
        // name.
        try{
        setDocumento(vc.getDocumento());
        }catch(Exception e){
            setDocumento(Propiedades.properties.TICKET.getSingular());
        }
        setMonedaVen(null);
        setMonedaVen((Moneda)monedaController.find(vc.getMoneda()));
        // If the configured currency is not found, currency 1 is used.
        if(monedaVen == null)
            setMonedaVen((Moneda)monedaController.find(1));
        
        imgEmp = ((Empresa)empresaController.find(1)).getLogo();
        
        Imagen.loadByteImageToPanel(imgEmp, pbImg);
        if(HistorialAuxiliar.getUsuario() != null){
           setVendedor(((Usuario)usuarioController.find(HistorialAuxiliar.getUsuario().getUsuId())).getVendedor());
        }
        
    }

    /**
     * Compares each sale's vendor with the next one. With zero or one sale the loop does not run
     * and the result is true. For vendors A, A, B it returns false at k = 1.
     */
    public boolean vendedorUnico(Facturacbb fcbb) {
        for(int k = 0; k < fcbb.getVentaList().size() - 1;k++){
            System.out.println("Vendedor " + k + ": " + fcbb.getVentaList().get(k));
            System.out.println("Vendedor " + (k + 1) + ": " + fcbb.getVentaList().get(k + 1));
            if(!((Venta)fcbb.getVentaList().get(k)).getVendedor().equals(((Venta)fcbb.getVentaList().get(k + 1)).getVendedor()))
                return false;
        }
        return true;
    }

    @Override
    public void verificarCambioCantidad(BigDecimal cantidad) {
        List<String> articulosNoCambiables = new ArrayList<String>();
        List<DetalleV> articulosCambiables = new ArrayList<DetalleV>();
        for(DetalleV dv : listaDetalle){
            if(((VentaConf)ventaConfController.find(1)).getVentaGranel() || dv.getArticulo().getGranel() || cantidad.stripTrailingZeros().scale()<= 0){
                articulosCambiables.add(dv);
            }else{
                articulosNoCambiables.add("[" + dv.getClave() + "] " + dv.getDescripcion());
            }
        }
        DConfirmarCambioCantidad dConfirm = new DConfirmarCambioCantidad(getMainFrame(), true, this);
        dConfirm.abrir(articulosCambiables,articulosNoCambiables,cantidad);
    }
                      
}
