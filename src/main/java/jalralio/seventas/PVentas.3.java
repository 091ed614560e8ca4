package jalralio.seventas;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import jalralio.searticulo.DSelArticulo;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secodigosbb.PCodigosBB;
import jalralio.secotizacion.ICotizacion;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.seperifericos.PPerifericos;
import jalralio.seseriescfdi.PSeriesCFDI;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.CategoriaController;
import jalralio.smodulos.controller.FacturaController;
import jalralio.smodulos.controller.FacturacbbController;
import jalralio.smodulos.controller.FacturacfdiController;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.controller.LoteController;
import jalralio.smodulos.controller.UnidadController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Categoria;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Unidad;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Calculador;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.Imagen;
import jalralio.sutil.com.JPanelB;

public final class PVentas
  extends PanelElement
  implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral
{
  private ArticuloController articuloController = new ArticuloController();
  private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList();
  private List<DetalleV> listaDetalle = new ArrayList();
  private Venta venta = new Venta(null, null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "", "", BigDecimal.ONE, "", 2, false, false, 1);
  private ArticuloAuxiliar articuloAuxiliar;
  private DSelArticulo dSArt;
  private BigDecimal total = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
  private Calculador calc = new Calculador();
  private ImpuestoController impuestoController = new ImpuestoController();
  private FacturaController facturaController = new FacturaController();
  private VentaConfController ventaConfController = new VentaConfController();
  private FacturacbbController facturacbbController = new FacturacbbController();
  private FacturacfdiController facturacfdiController = new FacturacfdiController();
  private UnidadController unidadController = new UnidadController();
  private CategoriaController categoriaController = new CategoriaController();
  private BigDecimal subtotal = BigDecimal.ZERO;
  private BigDecimal descuento = BigDecimal.ZERO;
  private String documento = Propiedades.properties.TICKET.getSingular();
  private Cliente cliente;
  private int ren = -1;
  private Moneda monedaVen;
  private DetalleV detalleV;
  private byte[] imgEmp = null;
  private LoteController loteController = new LoteController();
  private JComboBox chbTipoFacCFDI;
  private JLabel lEFolio;
  private JLabel lESerie;
  private JLabel lTipoFormato;
  private JPanelB pbImg;
  private JTextField tfClave;
  private JTextField tfFol;
  private JTextField tfSer;
  
  public void setDocumento(String documento)
  {
    String oldDocumento = this.documento;
    this.documento = documento;
    // Listeners are notified before the folio and series fields are updated.
    firePropertyChange("documento", oldDocumento, documento);
    // Each document type sets its own folio source. Factura CBB and Factura CFDI also take their
    // series and show the series fields. A null or other document resets folio to 0 and series to
    // empty.
    if ((documento != null) && (documento.equals(Propiedades.properties.FACTURA.getSingular())))
    {
      setFolio(facturaController.getNextFolio());
      setSerie("");
      tfFol.setVisible(true);
      lEFolio.setVisible(true);
      tfSer.setVisible(false);
      lESerie.setVisible(false);
      chbTipoFacCFDI.setVisible(false);
      lTipoFormato.setVisible(false);
    }
    else if ((documento != null) && (documento.equals("Factura CBB")))
    {
      setFolio(facturacbbController.getNextFolio(PCodigosBB.codigo));
      setSerie(PCodigosBB.codigo.getSerie());
      tfFol.setVisible(true);
      lEFolio.setVisible(true);
      tfSer.setVisible(true);
      lESerie.setVisible(true);
      chbTipoFacCFDI.setVisible(false);
      lTipoFormato.setVisible(false);
    }
    else if ((documento != null) && (documento.equals("Factura CFDI")))
    {
      setFolio(facturacfdiController.getNextFolio(PSeriesCFDI.serieCfdi));
      setSerie(PSeriesCFDI.serieCfdi.getSerie());
      tfFol.setVisible(true);
      lEFolio.setVisible(true);
      tfSer.setVisible(true);
      lESerie.setVisible(true);
      System.out.println("Index(CFDI): " + PImpresoras.tipoFacturaCFDI);
      // The CFDI format combo is set from the printer settings each time this document is chosen.
      chbTipoFacCFDI.setSelectedIndex(PImpresoras.tipoFacturaCFDI);
      chbTipoFacCFDI.setVisible(true);
      lTipoFormato.setVisible(true);
    }
    else
    {
      setFolio(0L);
      setSerie("");
      tfFol.setVisible(false);
      lEFolio.setVisible(false);
      tfSer.setVisible(false);
      lESerie.setVisible(false);
      chbTipoFacCFDI.setVisible(false);
      lTipoFormato.setVisible(false);
    }
  }
  
  public BigDecimal getDescuento()
  {
    return descuento;
  }
  
  public void setDescuento(BigDecimal descuento)
  {
    BigDecimal oldDescuento = this.descuento;
    this.descuento = descuento;
    firePropertyChange("descuento", oldDescuento, descuento);
  }
  
  public BigDecimal getSubtotal()
  {
    return subtotal;
  }
  
  public void setSubtotal(BigDecimal subtotal)
  {
    BigDecimal oldSubtotal = this.subtotal;
    this.subtotal = subtotal;
    firePropertyChange("subtotal", oldSubtotal, subtotal);
  }
  
  public BigDecimal getTotal()
  {
    return total;
  }
  
  public void setTotal(BigDecimal total)
  {
    BigDecimal oldTotal = this.total;
    this.total = total;
    firePropertyChange("total", oldTotal, total);
  }
  
  public ArticuloAuxiliar getArticuloAuxiliar()
  {
    return articuloAuxiliar;
  }
  
  public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar)
  {
    ArticuloAuxiliar oldArticuloAuxiliar = this.articuloAuxiliar;
    this.articuloAuxiliar = articuloAuxiliar;
    firePropertyChange("articuloAuxiliar", oldArticuloAuxiliar, articuloAuxiliar);
    // Setting a non-null item adds one unit to the sale at once, so it is not a plain setter.
    if (articuloAuxiliar != null)
    {
      tfClave.setText(articuloAuxiliar.getArticulo().getClave());
      agregarArticulo(articuloAuxiliar, BigDecimal.ONE, true, null, null);
    }
  }
  
  public Venta getVenta()
  {
    return venta;
  }
  
  public void setVenta(Venta venta)
  {
    Venta oldVenta = this.venta;
    this.venta = venta;
    firePropertyChange("venta", oldVenta, venta);
  }
  
  public DetalleV getDetalleV()
  {
    return detalleV;
  }
  
  public void setDetalleV(DetalleV detalleV)
  {
    DetalleV oldDetalleV = this.detalleV;
    this.detalleV = detalleV;
    firePropertyChange("detalleV", oldDetalleV, detalleV);
    if (detalleV != null)
    {
      // listaDetalle and listaArticulosAux must stay parallel, index for index. A line missing
      // from listaDetalle gives index -1 and get throws.
      int r = listaDetalle.indexOf(detalleV);
      
      imagenArticulo(listaArticulosAux.get(r).getArticulo());
    }
    else
    {
      // With no line selected, the stored company image is shown.
      Imagen.loadByteImageToPanel(imgEmp, pbImg);
    }
  }
  
  public List<DetalleV> getListaDetalle()
  {
    return listaDetalle;
  }
  
  public void setListaDetalle(List<DetalleV> listaDetalle)
  {
    List<DetalleV> oldListaDetalle = this.listaDetalle;
    this.listaDetalle = listaDetalle;
    firePropertyChange("listaDetalle", oldListaDetalle, listaDetalle);
    // Replacing the detail list recalculates the totals. Replacing the auxiliary list does not.
    calcularTotales();
  }
  
  public List<ArticuloAuxiliar> getListaArticulosAux()
  {
    return listaArticulosAux;
  }
  
  public void setListaArticulosAux(List<ArticuloAuxiliar> listaArticulosAux)
  {
    List<ArticuloAuxiliar> oldListaArticulosAux = this.listaArticulosAux;
    this.listaArticulosAux = listaArticulosAux;
    firePropertyChange("listaArticulosAux", oldListaArticulosAux, listaArticulosAux);
  }
  
  public void buscarArticulo()
  {
    String clave = tfClave.getText().trim();
    String lotId = "";
    Lote lote = null;
    if (!clave.equals(""))
    {
      // Formato "lote..clave"
      if (clave.contains(".."))
      {
        // A split on "..": "12..ABC" gives lot 12 and key ABC. A trailing ".." leaves one part, so
        // the text is used unchanged as the key. A blank or non-numeric lot makes Long.valueOf
        // throw, which shows the same "Lote no encontrado" message and stops.
        String[] cl = clave.split("\\.\\.");
        if (cl.length > 1 && cl[1] != null)
        {
          lotId = cl[0];
          clave = cl[1];
          try
          {
            lote = (Lote)loteController.find(Long.valueOf(lotId));
            if (lote == null)
            {
              JOptionPane.showMessageDialog(getMainFrame(), "Lote no encontrado", "Mensaje", 1);
              return;
            }
          }
          catch (Exception e)
          {
            JOptionPane.showMessageDialog(getMainFrame(), "Lote no encontrado", "Mensaje", 1);
            return;
          }
        }
      }
      // "cantidad*clave" o "importe/clave"
      String tipo = "";
      // Limit 2 splits only at the first '*': "2*AB*C" gives quantity "2" and key "AB*C". Without
      // '*', "/" is tried the same way for an amount. Both checks run after the lot split, so
      // "5..3*ABC" is valid.
      String[] c = clave.split("\\*", 2);
      if (c.length == 2)
      {
        clave = c[1];
        tipo = "CANT";
      }
      else
      {
        c = clave.split("/", 2);
        if (c.length == 2)
        {
          clave = c[1];
          tipo = "IMPO";
        }
      }
      // Codigo de bascula con cantidad embebida
      if ((c.length != 2) && (PPerifericos.codBas0.getActivo()) && (clave.length() == 13) && (clave.startsWith("" + PPerifericos.codBas0.getInicio())))
      {
        int pos = PPerifericos.codBas0.getInicio() < 10 ? 1 : 2;
        c = new String[] { "", "" };
        if (PPerifericos.codBas0.getAntecede()) {
          // With getAntecede() the key follows the start digits and the weight follows the key.
          // Otherwise the weight comes first and the key after it.
          c[1] = clave.substring(pos, pos + PPerifericos.codBas0.getPosCla());
        } else {
          c[1] = clave.substring(pos + PPerifericos.codBas0.getPosPI(), pos + PPerifericos.codBas0.getPosPI() + PPerifericos.codBas0.getPosCla());
        }
        System.out.println("CLAVE: " + c[1]);
        
        Articulo a = articuloController.buscarArticulo(c[1], 3);
        if (a == null)
        {
          System.out.println("LA CLAVE NO EXISTE");
          // An unknown embedded key turns the whole barcode back into a plain key, so the amount
          // barcode check below can still try it.
          c = new String[] { clave };
        }
        else
        {
          try
          {
            if (PPerifericos.codBas0.getAntecede()) {
              // Weight digits are in thousandths: "01250" becomes 1.25.
              c[0] = new BigDecimal(clave.substring(pos + PPerifericos.codBas0.getPosCla(), pos + PPerifericos.codBas0.getPosCla() + PPerifericos.codBas0.getPosPI())).divide(new BigDecimal("1000")).toString();
            } else {
              c[0] = new BigDecimal(clave.substring(pos, pos + PPerifericos.codBas0.getPosPI())).divide(new BigDecimal("1000")).toString();
            }
            System.out.println("CANTIDAD: " + c[1]);
            tipo = "CANT";
            clave = c[1];
          }
          catch (Exception e)
          {
            System.out.println("ERROR EN CANTIDAD");
            c = new String[] { clave };
          }
        }
      }
      // Codigo de bascula con importe embebido
      if ((c.length != 2) && (PPerifericos.codBas1.getActivo()) && (clave.length() == 13))
      {
        System.out.println("Cod Bas 1 Activo y 13 CHAR");
        if (clave.startsWith("" + PPerifericos.codBas1.getInicio()))
        {
          int pos = PPerifericos.codBas1.getInicio() < 10 ? 1 : 2;
          System.out.println("POS: " + pos);
          c = new String[] { "", "" };
          if (PPerifericos.codBas1.getAntecede()) {
            c[1] = clave.substring(pos, pos + PPerifericos.codBas1.getPosCla());
          } else {
            c[1] = clave.substring(pos + PPerifericos.codBas1.getPosPI(), pos + PPerifericos.codBas1.getPosPI() + PPerifericos.codBas1.getPosCla());
          }
          System.out.println("CLAVE: " + c[1]);
          
          Articulo a = articuloController.buscarArticulo(c[1], 3);
          if (a == null)
          {
            System.out.println("LA CLAVE NO EXISTE");
            c = new String[] { clave };
          }
          else
          {
            try
            {
              if (PPerifericos.codBas1.getAntecede()) {
                c[0] = new BigDecimal(clave.substring(pos + PPerifericos.codBas1.getPosCla(), pos + PPerifericos.codBas1.getPosCla() + PPerifericos.codBas1.getPosPI())).divide(new BigDecimal("100")).toString();
              } else {
                c[0] = new BigDecimal(clave.substring(pos, pos + PPerifericos.codBas1.getPosPI())).divide(new BigDecimal("100")).toString();
              }
              System.out.println("IMPORTE: " + c[1]);
              tipo = "IMPO";
              clave = c[1];
            }
            catch (Exception e)
            {
              System.out.println("ERROR EN IMPORTE");
              c = new String[] { clave };
            }
          }
        }
      }
      Articulo a = null;
      // The search mode follows the permissions: only "paquete" gives 2, only "articulo" gives 1,
      // both or neither gives 3. The same choice is repeated below and for the selection dialog.
      if ((LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (!LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
        a = articuloController.buscarArticulo(clave, 2);
      } else if ((!LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
        a = articuloController.buscarArticulo(clave, 1);
      } else {
        a = articuloController.buscarArticulo(clave, 3);
      }
      // A prefixed key with no match is retried with the raw field text, since a key may itself
      // contain '*' or '/'. Emptying c makes a match found this way add one unit.
      if ((a == null) && (c.length == 2))
      {
        clave = tfClave.getText();
        c = new String[0];
        if ((LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (!LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
          a = articuloController.buscarArticulo(clave, 2);
        } else if ((!LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
          a = articuloController.buscarArticulo(clave, 1);
        } else {
          a = articuloController.buscarArticulo(clave, 3);
        }
      }
      // Sale settings are always read from record 1. Its decimal count sets price rounding for
      // every line added here.
      VentaConf vc = (VentaConf)ventaConfController.find(Integer.valueOf(1));
      int dec = vc.getDecimales();
      if (a != null)
      {
        if (c.length == 2)
        {
          if (tipo.equals("CANT"))
          {
            try
            {
              BigDecimal cant = new BigDecimal(c[0]);
              // A negative quantity without the "cantidad" permission is dropped with no message.
              if ((cant.compareTo(BigDecimal.ZERO) == -1) && (!LazyElement.tienePermiso(PVentas.class.getName(), "cantidad"))) {
                return;
              }
              // Unless bulk sale is on globally or for the item, only whole quantities pass.
              // stripTrailingZeros lets 3.000 through but rejects 2.500.
              if ((!vc.getVentaGranel()) && (!a.getGranel()) && (cant.stripTrailingZeros().scale() > 0))
              {
                JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", 1);
                
                return;
              }
              // Any exception in this block, including a null client or a failure inside
              // agregarArticulo, is reported as "Cantidad incorrecta".
              agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), dec), cant, false, null, null);
            }
            catch (Exception e)
            {
              JOptionPane.showMessageDialog(getMainFrame(), "Cantidad incorrecta", "Mensaje", 0);
            }
            tfClave.requestFocusInWindow();
            return;
          }
          if (tipo.equals("IMPO"))
          {
            try
            {
              BigDecimal imp = new BigDecimal(c[0]);
              ArticuloAuxiliar aa = new ArticuloAuxiliar(a, cliente.getPrecio(), dec);
              BigDecimal cant = BigDecimal.ZERO;
              // Currency 1 divides the amount straight by the price: 50 / 20 = 2.5000. For other
              // currencies the price is first divided by the exchange rate: a price of 200 at rate
              // 20 is 10.00, so an amount of 5 gives 0.5000.
              if (monedaVen.getMonId().intValue() == 1) {
                cant = imp.divide(aa.getPrecioSel(), 4, RoundingMode.HALF_UP);
              } else {
                cant = imp.divide(aa.getPrecioSel().divide(monedaVen.getTipoCambio(), dec, RoundingMode.HALF_UP), 4, RoundingMode.HALF_UP);
              }
              // The quotient always has 4 decimals, so trailing zeros must be stripped before
              // checking for a fraction.
              if ((!vc.getVentaGranel()) && (!a.getGranel()) && (cant.stripTrailingZeros().scale() > 0))
              {
                JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", 1);
                
                return;
              }
              agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), dec), cant, false, null, null);
            }
            catch (Exception e)
            {
              JOptionPane.showMessageDialog(getMainFrame(), "Importe incorrecto", "Mensaje", 0);
            }
            tfClave.requestFocusInWindow();
            return;
          }
        }
        else
        {
          // A lot parsed from "lote..clave" reaches agregarArticulo only on this plain-key path.
          agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), dec), BigDecimal.ONE, true, lote, null);
        }
      }
      else
      {
        if (!LazyElement.tienePermiso(PVentas.class.getName(), "buscar")) {
          return;
        }
        // The selection dialog is created once and reused. It calls back into this panel with the
        // chosen item.
        if (dSArt == null) {
          dSArt = new DSelArticulo(getMainFrame(), true, getEntityManagerFactory(), this, true);
        }
        ren = -1;
        if ((LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (!LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
          dSArt.abrir(cliente.getPrecio(), 2, dec, tfClave.getText());
        } else if ((!LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
          dSArt.abrir(cliente.getPrecio(), 1, dec, tfClave.getText());
        } else {
          dSArt.abrir(cliente.getPrecio(), 3, dec, tfClave.getText());
        }
      }
    }
  }
  
  private void pagoPuntos()
  {
    // Client id 1 has no electronic wallet.
    if (cliente.getCliId().intValue() == 1)
    {
      JOptionPane.showMessageDialog(getMainFrame(), "El cliente no tiene monedero electrónico", "Mensaje", 1);
      
      return;
    }
    // Only one wallet discount line per sale is allowed. It is found by its fixed key.
    for (DetalleV dv : listaDetalle) {
      if (dv.getArticulo().getClave().equals("ARTMONPTS"))
      {
        JOptionPane.showMessageDialog(getMainFrame(), "Ya tienes agregado un descuento de tipo monedero electrónico, remuévelo para volverlo a agregar", "Mensaje", 0);
        
        return;
      }
    }
    BigDecimal monPts = DMonedero.revisarMonedas(getMainFrame(), true, cliente, getEntityManagerFactory());
    // A null result means no wallet amount was chosen, and the sale is left unchanged.
    if (monPts == null) {
      return;
    }
    String clave = "ARTMONPTS";
    // The discount item is looked up even if it was deleted, so the record is reused. It is
    // created only if absent.
    Articulo a = articuloController.buscarArticuloEliminado(clave, 3);
    if (a == null)
    {
      a = new Articulo(null, clave, "", clave, Boolean.valueOf(true), "", Integer.valueOf(0), Integer.valueOf(0), BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "", Boolean.valueOf(false), BigDecimal.ZERO, "", Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(true), Integer.valueOf(0), BigDecimal.ZERO, Integer.valueOf(-1));
      
      Unidad u = unidadController.obtenerPrimerUnidad();
      Categoria cat = categoriaController.obtenerPrimerCategoria();
      a.setUnidad(u);
      a.setUnidad1(u);
      a.setCategoria(cat);
      try
      {
        articuloController.create(a);
      }
      catch (Exception ex)
      {
        // A failed create is only logged, and the discount is still added with the unsaved item.
        Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    impuestoController.updateListaImpuestosActivos();
    List<Impuesto> lImp = new ArrayList();
    // The discount carries every distinct transferred tax found on the current lines, so its
    // pre-tax price is computed against the same taxes.
    for (DetalleV dv : listaDetalle) {
      
      for (Impuesto imp : dv.getArticulo().getImpuestoList()) {
        if ((imp.getTras().booleanValue()) && (lImp.indexOf(imp) == -1)) {
          lImp.add(imp);
        }
      }
    }
    a.setImpuestoList(lImp);
    
    int dec = ((VentaConf)ventaConfController.find(Integer.valueOf(1))).getDecimales();
    a.setDescripcion("DESCUENTO MONEDERO ELECTRÓNICO ");
    // The price is stored as price level 1 and negated, so the line lowers the total. Price level
    // 1 is then chosen when the line is added below.
    a.setPrecio1(calc.calcularPrecioSinImpuestos(monPts, a.getImpuestoList(), false, BigDecimal.ZERO, dec).negate());
    agregarArticulo(new ArticuloAuxiliar(a, 1, dec), BigDecimal.ONE, false, null, null);
  }
}
