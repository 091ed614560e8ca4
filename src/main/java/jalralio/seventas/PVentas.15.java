package jalralio.seventas;
import java.awt.Cursor;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import org.jdesktop.application.Action;
import jalralio.searticulo.DArticuloRap;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.ActionValidator;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.semoneda.MonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.NotaCreditoAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.CategoriaController;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.controller.LoteController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.UnidadController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Categoria;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleN;
import jalralio.smodulos.jpa.DetalleP;
import jalralio.smodulos.jpa.DetallePLote;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.NotaCreditoImp;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Unidad;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;

/**
 * Panel for the current sale. listaArticulosAux and listaDetalle hold the added articles and their
 * sale lines, and the totals below are bound properties announced through firePropertyChange.
 */
public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito,UsuarioListener, ICantidadGeneral {

    private ArticuloController articuloController = new ArticuloController();
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<ArticuloAuxiliar>();
    private List<DetalleV> listaDetalle = new ArrayList<DetalleV>();
    private Calculador calc = new Calculador();
    private ImpuestoController impuestoController = new ImpuestoController();
    private VentaConfController ventaConfController = new VentaConfController();
    private MonedaController monedaController = new MonedaController();
    private UnidadController unidadController = new UnidadController();
    private CategoriaController categoriaController = new CategoriaController();
    private Cliente cliente;
    private List<VentaEspera> listaVentaEspera = new ArrayList<VentaEspera>();
    private VentaEsperaActionListener alVenEsp = new VentaEsperaActionListener();
    private Cursor cHanCur = new Cursor(Cursor.HAND_CURSOR);
    private Moneda monedaVen;
    private LoteController loteController = new LoteController();
    private BigDecimal unidades = BigDecimal.ZERO;
    private BigDecimal peso = BigDecimal.ZERO;
    private BigInteger puntos = BigInteger.ZERO;
    /**
     * Zero with scale 2, so the first value shown has two decimals.
     */
    private BigDecimal monedas = BigDecimal.ZERO.setScale(2);
    private JToolBar tbVentaEspera;

    // se revisan cambios en los articulos de la lista de agregados
    public String revisarCambiosArticulo(){
        // si hay un cambio en alguna de las propiedades que afectan el manejo de lotes se regresa un mensaje con el o los articulos que tienen cambios

        for(DetalleV dv : listaDetalle){
            // An article with an empty getPaqueteList1 is checked on its own. Otherwise each
            // component of the package is checked against the lots stored in the line's DetalleP
            // entries.
            if(dv.getArticulo().getPaqueteList1().isEmpty()){
                System.out.println("ARTICULO");
                // The article is read again through the controller so its current lot setting is
                // compared with what the sale line captured when it was added.
                Articulo a = (Articulo) articuloController.find(dv.getArticulo().getArtId());

                if(a.getLote()){
                    List<Lote> lLot = loteController.getLotesDisponibles(a);
                    // A lot-managed article is flagged only if lots are available now and the line
                    // has none. With no available lots the line passes.
                    if(!lLot.isEmpty() && (dv.getDetalleVLoteList()==null || dv.getDetalleVLoteList().isEmpty()) ){
                        System.out.println("Deberia Tener Lotes.");
                        return "Las propiedades del artículo ["+a.getClave()+"] "+a.getDescripcion()+" han cambiado \n"
                                + "elimínelo y vuelva a agregarlo para poder continuar.";
                    }
                }else if(!a.getLote() && (dv.getDetalleVLoteList()!=null && !dv.getDetalleVLoteList().isEmpty())){
                    System.out.println("No Deberia Tener Lotes.");
                    return "Las propiedades del artículo ["+a.getClave()+"] "+a.getDescripcion()+" han cambiado \n"
                            + "elimínelo y vuelva a agregarlo para poder continuar.";
                }

            }else{
                System.out.println("PAQUETE");
                for(Paquete p : dv.getArticulo().getPaqueteList1()){
                    Articulo a = (Articulo) articuloController.find(p.getPaquetePK().getArticulo());
                    if(a.getLote()){
                        // For a lot-managed component, at least one DetallePLote in any DetalleP
                        // must belong to it.
                        boolean found = false;
                        if(dv.getDetallePList()!=null){
                            for(DetalleP dpt : dv.getDetallePList()){
                                loteController.getLotesDisponibles(a);
                                for (DetallePLote dpl : dpt.getDetallePLoteList()) {
                                    if(dpl.getLote().getArticulo().getArtId().equals(a.getArtId())){
                                        found = true;
                                        // This break only leaves the inner loop, and the remaining
                                        // DetalleP entries are still visited.
                                        break;
                                    }
                                }
                            }
                        }
                        if(!found){
                            return "Las propiedades del artículo ["+a.getClave()+"] "+a.getDescripcion()+"\n"
                                + "que está dentro dentro del paquete "+dv.getArticulo().getDescripcion()+" han cambiado \n"
                                + "elimínelo y vuelva a agregarlo para poder continuar.";
                        }
                    }else{
                        // For a component without lots, the opposite rule applies: finding any lot
                        // of it is a change.
                        boolean found = false;
                        if(dv.getDetallePList()!=null){
                            for(DetalleP dpt : dv.getDetallePList()){
                                loteController.getLotesDisponibles(a);
                                for (DetallePLote dpl : dpt.getDetallePLoteList()) {
                                    if(dpl.getLote().getArticulo().getArtId().equals(a.getArtId())){
                                        found = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if(found){
                            return "Las propiedades del artículo ["+a.getClave()+"] "+a.getDescripcion()+"\n"
                                + "que está dentro dentro del paquete "+dv.getArticulo().getDescripcion()+" han cambiado \n"
                                + "elimínelo y vuelva a agregarlo para poder continuar.";
                        }
                    }
                }
            }
        }
        // Callers get "OK" when no line has changed. Otherwise the method returns at the first
        // mismatch, so only one article is reported at a time.
        return "OK";
    }

    private long folio = 0;
    private DCliente dCli;

    public void mostrarCliente(boolean mostrarFolio) {
        if (dCli == null) {
            // The dialog is created once and reused on later calls.
            dCli = new DCliente(getMainFrame(), true, this, getEntityManagerFactory());
        }
        ren = -1;
        // Decimals come from the configuration with id 1.
        dCli.abrir(cliente, mostrarFolio, ((VentaConf) ventaConfController.find(1)).getDecimales());
    }

    @Action
    public void caja() {
    }

    @Action
    public void folio() {
    }

    @Action
    public void notaCredito() {
    }

    @Override
    public void agregarNotasCredito(List<NotaCreditoAuxiliar> listaNotas) {
        // Notes already present as a sale line are skipped, so adding the same note twice produces
        // one line.
        for (NotaCreditoAuxiliar nca : listaNotas) {
            boolean enc = false;
            for (DetalleV dv : listaDetalle) {
                if (nca.getNotaCredito().equals(dv.getNotaCredito())) {
                    enc = true;
                    break;
                }
            }
            if (!enc) {
                int n = 0;
                // The new clave is the highest ARTNCR number among the added articles plus one.
                // For example, ARTNCR1 and ARTNCR3 give ARTNCR4, and no such articles give
                // ARTNCR1. The text after the first six characters must parse as an int or
                // parseInt throws.
                for (ArticuloAuxiliar aa : listaArticulosAux) {
                    // Se busca el mayor numero de las claves ARTNCR para generar la siguiente
                    String cla = aa.getArticulo().getClave();
                    if (cla.contains("ARTNCR")) {
                        int v = Integer.parseInt(cla.substring(6));
                        if (v > n) {
                            n = v;
                        }
                    }
                }
                String clave = "ARTNCR" + (n + 1);
                // A deleted article with this clave is reused before a new one is created.
                Articulo a = articuloController.buscarArticuloEliminado(clave, 3);
                if (a == null) {
                    a = new Articulo(null, clave, "", clave, true, "", 0, 0, BigDecimal.ONE,
                            BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                            BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                            "", false, BigDecimal.ZERO, "", false, false, true, 0, BigDecimal.ZERO, -1);

                    Unidad u = unidadController.obtenerPrimerUnidad();
                    Categoria cat = categoriaController.obtenerPrimerCategoria();
                    a.setUnidad(u);
                    a.setUnidad1(u);
                    a.setCategoria(cat);
                    // The active tax list is refreshed first, so only taxes active now can be
                    // attached.
                    impuestoController.updateListaImpuestosActivos();
                    List<Impuesto> lImp = new ArrayList<Impuesto>();
                    for (NotaCreditoImp nci : nca.getNotaCredito().getNotaCreditoImpList()) {
                        // Taxes with a zero or negative total on the note are not attached to the
                        // article.
                        if (nci.getTotal().compareTo(BigDecimal.ZERO) <= 0) {
                            continue;
                        }
                        for (Impuesto imp : impuestoController.getListaImpuestosActivos()) {
                            // The active instance is added, so the article references the
                            // controller's list objects.
                            if (imp.equals(nci.getImpuesto())) {
                                lImp.add(imp);
                                break;
                            }
                        }
                    }
                    a.setImpuestoList(lImp);
                    // Se guarda el nuevo articulo
                    try {
                        articuloController.create(a);
                    } catch (Exception ex) {
                        Logger.getLogger(DArticuloRap.class.getName()).log(Level.SEVERE, null, ex);
                    }

                }
                // The description and prices are set on every call, for reused articles as well as
                // new ones.
                int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();
                a.setDescripcion("DESCUENTO NOTA DE CRÉDITO FOLIO " + (nca.getNotaCredito().getFolio() != null ? nca.getNotaCredito().getFolio() : nca.getNotaCredito().getFolioNC()));
                // The price is the note total without taxes, negated so the line reduces the sale.
                // It uses one more decimal than the configuration, while the purchase price below
                // uses exactly that many.
                a.setPrecio1(calc.calcularPrecioSinImpuestos(nca.getNotaCredito().getTotal(), a.getImpuestoList(), false, BigDecimal.ZERO, dec + 1).negate());
                BigDecimal com = BigDecimal.ZERO;
                // The purchase cost is the sum of importeCompra over the note's details.
                for (DetalleN dn : nca.getNotaCredito().getDetalleNList()) {
                    com = com.add(dn.getImporteCompra());
                }
                a.setPrecioCompra(calc.calcularPrecioSinImpuestos(com, a.getImpuestoList(), false, BigDecimal.ZERO, dec).negate());
                a.setPreCompraProm(a.getPrecioCompra());
                // The note is attached to the line, which is what the duplicate check above looks
                // for on later calls.
                agregarArticulo(new ArticuloAuxiliar(a, 1, dec), BigDecimal.ONE, false,null,nca.getNotaCredito());
            }
        }
    }

    private Date fecha = new Date();

    @Action
    public void fecha() {
    }

    @Action
    public void espera() {
    }
    private int ren = -1;

    @Action
    public void recuperar() {
    }

    @Action(message = "No tienes permisos para modificar las características")
    public void editarCarac(DetalleV dv) {
    }

    @Action(message = "No tienes permisos para modificar la información aduanera del artículo")
    public void informacionAduanera(DetalleV dv, int r) {
    }

    @Action(message = "No tienes permisos para cambiar de moneda")
    public void cambiarMon() {
    }

    @Action(message = "No tienes permisos para cambiar el tipo de cambio")
    public void tipoCambio() {
    }

    public void cerrarCotizacion() {
    }

    @Override
    public void modificarTipoCambio(BigDecimal tc) {
        // compareTo ignores scale, so 17.5 and 17.50 count as equal and nothing is updated.
        if (tc.compareTo(monedaVen.getTipoCambio()) != 0) {
            monedaController.updateTipoCambio(monedaVen.getMonId(), tc);
            // The currency is read again so it carries the rate just stored.
            Moneda mon = (Moneda) monedaController.find(monedaVen.getMonId());
            // Passing through null makes the following set differ from the previous value even
            // when the reloaded currency equals the current one.
            setMoneda(null);
            setMoneda(mon);
        }
    }

    public void recuperarVentaEspera(VentaEspera ve) {
        setCliente(ve.getCliente());
        setVenta(ve.getVenta());
        // The lists are restored before counting, because contarUnidadesPeso works on the
        // recovered sale.
        setListaArticulosAux(ve.getListaArticulosAux());
        setListaDetalle(ve.getListaDetalle());
        setFecha(ve.getFecha());
        setDocumento(ve.getDocumento());
        setMoneda(ve.getMoneda());
        setVendedor(ve.getVenta().getVendedor());
        contarUnidadesPeso((VentaConf) ventaConfController.find(1));
        actualizarBotonesVE();
    }

    public void actualizarBotonesVE() {
        // The toolbar is emptied first so each waiting sale has exactly one button.
        tbVentaEspera.removeAll();
        for (VentaEspera ve : listaVentaEspera) {
            JButton b = new JButton(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/restore32.png")));
            b.setPreferredSize(new Dimension(37, 37));
            // All buttons share one listener.
            b.addActionListener(alVenEsp);
            b.setFocusable(false);
            b.setToolTipText("<html>Doc: <b>"+ve.getDocumento()+"</b><br>"
                    + "Cli: <b>"+ve.getCliente().getNombre()+"</b><br>Tot: <b>"
                    + ""+(ve.getMoneda().getMonId().intValue()==1?ve.getTotal():ve.getMonTotal())+" "+ve.getMoneda().getAbr()+"</b>");
            tbVentaEspera.add(b);
            b.setCursor(cHanCur);
        }
        // Components were added and removed, so the toolbar's UI is refreshed to show them.
        tbVentaEspera.updateUI();
    }

    @ActionValidator(clazz = "jalralio.semoneda.PMoneda",action = "banxico", message = "No tienes permiso para consultar los precios en el Banco de México")
    private void consultaBanxico() {
    }

    @Override
    public void setMonedaBanxicoList(List<MonedaBanxico> lMonBan) {
        for (MonedaBanxico mb : lMonBan) {
            monedaController.updateTipoCambio(mb.getMoneda().getMonId(), mb.getTipoDeCambio());
            // Only the currency of the current sale is also updated in memory and set again. Every
            // rate is stored regardless.
            if (monedaVen.equals(mb.getMoneda())) {
                mb.getMoneda().setTipoCambio(mb.getTipoDeCambio());
                setMoneda(null);
                setMoneda(mb.getMoneda());
            }
        }
        // The cached currency list is refreshed once, after all rates are stored.
        monedaController.updateListaMonedas();
    }

    /**
     * @return the unidades
     */
    public BigDecimal getUnidades() {
        return unidades;
    }

    /**
     * @param unidades the unidades to set
     */
    @Override
    public void setUnidades(BigDecimal unidades) {
        BigDecimal oldUnidades = this.unidades;
        this.unidades = unidades;
        // Listeners receive both the old and the new value. No check is done here, so any value,
        // including null, is accepted.
        firePropertyChange("unidades", oldUnidades, unidades);
    }

    /**
     * @return the peso
     */
    public BigDecimal getPeso() {
        return peso;
    }

    /**
     * @param peso the peso to set
     */
    public void setPeso(BigDecimal peso) {
        BigDecimal oldPeso = this.peso;
        this.peso = peso;
        firePropertyChange("peso", oldPeso, peso);
    }

    /**
     * @return the monedas
     */
    public BigDecimal getMonedas() {
        return monedas;
    }

    /**
     * @param monedas the monedas to set
     */
    public void setMonedas(BigDecimal monedas) {
        BigDecimal oldMonedas = this.monedas;
        this.monedas = monedas;
        firePropertyChange("monedas", oldMonedas, monedas);
    }

    /**
     * @return the puntos
     */
    public BigInteger getPuntos() {
        return puntos;
    }

    /**
     * @param puntos the puntos to set
     */
    public void setPuntos(BigInteger puntos) {
        BigInteger oldPuntos = this.puntos;
        this.puntos = puntos;
        firePropertyChange("puntos", oldPuntos, puntos);
    }

    private BigDecimal monDescuento = BigDecimal.ZERO.setScale(2);

    public BigDecimal getMonDescuento() {
        return monDescuento;
    }

    public void setMonDescuento(BigDecimal monDescuento) {
        BigDecimal oldMonDescuento = this.monDescuento;
        this.monDescuento = monDescuento;
        firePropertyChange("monDescuento", oldMonDescuento, monDescuento);
    }

    private BigDecimal monSubtotal = BigDecimal.ZERO.setScale(2);

    public BigDecimal getMonSubtotal() {
        return monSubtotal;
    }

    public void setMonSubtotal(BigDecimal monSubtotal) {
        BigDecimal oldMonSubtotal = this.monSubtotal;
        this.monSubtotal = monSubtotal;
        firePropertyChange("monSubtotal", oldMonSubtotal, monSubtotal);
    }

}
