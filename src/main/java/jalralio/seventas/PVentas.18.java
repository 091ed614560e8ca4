package jalralio.seventas;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.aspectj.lang.JoinPoint;
import jalralio.searticulo.DArticuloRap;
import jalralio.searticulo.DChecador;
import jalralio.searticulo.DSelArticulo;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secaja.PCajas;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.DSelCotizacion;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.seperifericos.PPerifericos;
import jalralio.seperifericos.util.BasculaReceptor;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.UsuarioController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.controller.VentaController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;

public final class PVentas extends PanelElement
  implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral
{

  private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<>();
  private List<DetalleV> listaDetalle = new ArrayList<>();

  private DSelArticulo dSArt;
  private DNumeroPrecio dNPre;
  private DCantidad dCan;
  private DEditar dEdi;

  private VentaController ventaController = new VentaController();
  private VentaConfController ventaConfController = new VentaConfController();
  private UsuarioController usuarioController = new UsuarioController();
  private Cliente cliente;
  private DPrecioGeneral dNPreG; 
  private int ren = -1;
  private DSelCotizacion dSCot;
  private DArticuloRap dARap;
  private DArticuloImp dAImp;
  private DChecador dCheck;
  private DImporte dImp;
  private Moneda monedaVen;
  DCantidadGeneral dCantGral;
  private JTable tVenta;
  private JTextField tfClave;

  @Override
  public void persistirCambio(List<DetalleV> listaCambiar, BigDecimal cantidad) {
    // Each row's importe is rebuilt from its own price and the new quantity, e.g. price 12.50 ×
    // quantity 3 gives 37.50.
    listaCambiar.stream().forEach(dv->{
      dv.setCantidad(cantidad);
      dv.setImporteCon(dv.getPrecioCon().multiply(dv.getCantidad()));
    });
    verificarMayoreoGlobal((VentaConf) ventaConfController.find(1));
    calcularTotales();
    List<DetalleV> lDet = new ArrayList<>();
    lDet.addAll(listaDetalle);
    listaDetalle.clear();
     // The rows are copied before the field is cleared so that setListaDetalle gets the full set
     // back; passing listaDetalle itself would hand it an emptied list.
     setListaDetalle(lDet); //reseteo de datos sin borrar lista
  }

  static final void imprimir_aroundBody0(PVentas pv, JoinPoint point) {
    Venta v = pv.ventaController.obtenerUltimaVenta(PCajas.cajaSel);
    if (v != null)
    {
      System.out.println("Ultima Venta: ["+v.getCaja().getNombre()+"] del "+v.getFecha()+" Total: "+v.getTotal());
      // 0 is YES_OPTION, so only a "yes" answer prints.
      if (JOptionPane.showConfirmDialog(pv.getMainFrame(), "Estás seguro de imprimir la última venta?", "Mensaje", JOptionPane.YES_NO_OPTION) == 0)
      {
        pv.imprimirVenta(v);
      }
    }
  }

  static final void arapido_aroundBody2(PVentas pv, JoinPoint point) {
    if (pv.dARap == null)
    {
      pv.dARap = new DArticuloRap(pv.getMainFrame(), true, pv.getEntityManagerFactory(), pv);
    }
    int n = 0;
    // The next quick-article key is one above the highest number already used, e.g. ARTRAP1 and
    // ARTRAP4 in the list give ARTRAP5. An empty list gives ARTRAP1.
    for (ArticuloAuxiliar aa : pv.listaArticulosAux)
    {
      String cla = aa.getArticulo().getClave();
      if (cla.indexOf("ARTRAP") != -1)
      {
        // The key is read as "ARTRAP" followed only by digits; any other text after the first six
        // characters throws NumberFormatException.
        int v = Integer.parseInt(cla.substring(6));
        if (v > n)
        {
          n = v;
        }
      }
    }
    pv.dARap.agregar("ARTRAP" + (n + 1), ((VentaConf) pv.ventaConfController.find(1)).getDecimales());
  }

  static final void cotizacion_aroundBody4(PVentas pv, JoinPoint point) {
    if (pv.dSCot == null)
    {
      pv.dSCot = new DSelCotizacion(pv.getMainFrame(), true, pv.getEntityManagerFactory(), pv);
    }
    pv.dSCot.abrir();
  }

  static final void checador_aroundBody6(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    if (pv.dCheck == null)
    {
      pv.dCheck = new DChecador(pv.getMainFrame(), true, pv.getEntityManagerFactory());
    }
    // With no row selected, the checker opens with an empty key; otherwise it opens with the key
    // of the selected row.
    if (pv.ren < 0)
    {
      pv.dCheck.abrir(((VentaConf) pv.ventaConfController.find(1)).getDecimales(), "");
    }
    else
    {
      pv.dCheck.abrir(((VentaConf) pv.ventaConfController.find(1)).getDecimales(), pv.listaDetalle.get(pv.ren).getClave());
    }
  }

  static final void buscar_aroundBody8(PVentas pv, JoinPoint point) {
    if (pv.dSArt == null)
    {
      pv.dSArt = new DSelArticulo(pv.getMainFrame(), true, pv.getEntityManagerFactory(), pv, true);
    }
    // The selection is cleared first so that the search is not tied to a table row.
    pv.tVenta.clearSelection();
    pv.ren = -1;
    pv.tfClave.requestFocusInWindow();
    int dec = ((VentaConf) pv.ventaConfController.find(1)).getDecimales();
    // Mode 2 searches only packages and mode 1 only articles. Holding both permissions or neither
    // gives mode 3.
    if ((LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (!LazyElement.tienePermiso(PVentas.class.getName(), "articulo")))
    {
      pv.dSArt.abrir(pv.cliente.getPrecio(), 2, dec, "");
    }
    else
    {
      if ((!LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (LazyElement.tienePermiso(PVentas.class.getName(), "articulo")))
      {
        pv.dSArt.abrir(pv.cliente.getPrecio(), 1, dec, "");
      }
      else 
      {
        pv.dSArt.abrir(pv.cliente.getPrecio(), 3, dec, "");
      }
    }
  }

  static final void paquete_aroundBody10(PVentas pvs, JoinPoint point) {
  }

  static final void articulo_aroundBody12(PVentas pvs, JoinPoint point) {
  }

  static final void abonar_aroundBody14(PVentas pv, JoinPoint point) {
  }

  static final void cambiar_aroundBody16(PVentas pv, JoinPoint point) {
    // With no rows there is nothing to change, so no authentication is asked for.
    if (pv.listaDetalle.isEmpty())
    {
      return;
    }
    if (!LazyElement.tienePermiso(PVentas.class.getName(), "descuentox"))
    {
      boolean r = DUsuAutenticar.showDialog(pv.getMainFrame(), true,
        pv.getNombreMenu(), pv.getNombreSubmenu(), pv.getNombreElemento(), "cambiar", true, pv.getEntityManagerFactory());
      if (!r)
      {
        return;
      }
    }
    pv.ren = pv.tVenta.getSelectedRow();
    // With no row selected, the dialog changes the price of the whole sale instead of one row.
    if (pv.ren == -1)
    {
      if (pv.dNPreG == null)
      {
        pv.dNPreG = new DPrecioGeneral(pv.getMainFrame(), true, pv);
      }
      pv.dNPreG.abrir();
      return;
    }
    // Rows tied to a recharge or service payment, or restricted rows, stop the action before the
    // dialog opens.
    if (pv.revisarRPS(pv.ren))
    {
      return;
    }
    if (pv.revisarRestriccion(pv.ren))
    {
      return;
    }
    if (pv.dNPre == null)
    {
      pv.dNPre = new DNumeroPrecio(pv.getMainFrame(), true, pv);
    }
    pv.dNPre.abrir(pv.ren, pv.listaArticulosAux.get(pv.ren), pv.listaDetalle.get(pv.ren).getDescripcion());
  }

  static final void cambiarx_aroundBody18(PVentas pv, JoinPoint point) {
  }

  static final void cantidad_aroundBody20(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    // With no row selected, the general quantity dialog is used; this panel applies its result in
    // persistirCambio.
    if (pv.ren < 0)
    {
      if (pv.dCantGral == null)
      {
        pv.dCantGral = new DCantidadGeneral(pv.getMainFrame(), true, pv);
      }
      pv.dCantGral.abrir(); 
    }
    else
    {
      if (pv.revisarRPS(pv.ren))
      {
        return;
      }
      if (pv.dCan == null)
      {
        pv.dCan = new DCantidad(pv.getMainFrame(), true, pv);
      }

      pv.dCan.abrir(pv.ren, pv.listaDetalle.get(pv.ren).getArticulo().getGranel(), pv.listaDetalle.get(pv.ren).getCantidad());
    }
  }

  static final void cerrarSistema_aroundBody22(PVentas pv, JoinPoint point) {
  }

  static final void bascula_aroundBody24(PVentas pv, JoinPoint point) {
    if ((PPerifericos.basculaP.isObtenerPeso()) && (PPerifericos.basculaP.getBascula() != null))
    {
      try
      {
        String val = BasculaReceptor.obtenerDato(PPerifericos.basculaP.getBascula());
        BigDecimal cant = null;
        try
        {
          cant = new BigDecimal(val);
        }
        catch (NumberFormatException e)
        {
          JOptionPane.showMessageDialog(pv.getMainFrame(), "Error al leer peso desde la báscula [Cadena=" + val + "]", "Mensaje", JOptionPane.ERROR_MESSAGE);
          return;
        }
        if (pv.tfClave.isFocusOwner())
        {
          boolean exe = false;
          // A weight read while a key is already typed is placed in front of it, and the search
          // runs at once. For example, 1.250 with "ABC" typed becomes "1.250*ABC".
          if ((pv.tfClave.getCaretPosition() > 0) && (pv.tfClave.getSelectedText() == null))
          {
            pv.tfClave.setCaretPosition(0);
            exe = true;
          }
          // The text goes in through the system clipboard, so whatever the clipboard held before
          // is replaced.
          StringSelection data = new StringSelection(cant.toString() + "*");
          Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
          clipboard.setContents(data, data);
          pv.tfClave.paste();
          if (exe)
          {
            pv.buscarArticulo();
          }
        }
        else
        {
          // With neither the key field nor the table focused, the reading is dropped with no
          // message.
          if (!pv.tVenta.isFocusOwner())
          {
            return;
          }
          pv.ren = pv.tVenta.getSelectedRow();
          if (pv.ren < 0)
          {
            JOptionPane.showMessageDialog(pv.getMainFrame(), "Debes seleccionar un artículo de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          if (pv.revisarRPS(pv.ren))
          {
            return;
          }
          // With the table focused, the weight becomes the new quantity of the selected row.
          pv.cambiarCantidad(pv.ren, cant);
        }
      }
      catch (Exception e)
      {
      }
    }
    else
    {
      JOptionPane.showMessageDialog(pv.getMainFrame(), "Debes de configurar una báscula para utilizar esta función", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  static final void importe_aroundBody26(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    // The permission check comes before the row check, so authentication is asked for even when no
    // row is selected.
    if (!LazyElement.tienePermiso(PVentas.class.getName(), "importex"))
    {
      boolean r = DUsuAutenticar.showDialog(pv.getMainFrame(), true,
        pv.getNombreMenu(), pv.getNombreSubmenu(), pv.getNombreElemento(), "importe", true, pv.getEntityManagerFactory());
      if (!r)
      {
        return;
      }
    }
    if (pv.ren < 0)
    {
      JOptionPane.showMessageDialog(pv.getMainFrame(), "Debes seleccionar un artículo de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    if (pv.revisarRPS(pv.ren))
    {
      return;
    }
    if (pv.revisarRestriccion(pv.ren))
    {
      return;
    }
    if (pv.dImp == null)
    {
      pv.dImp = new DImporte(pv.getMainFrame(), true, pv);
    }
    // Currency id 1 edits the importe in the base currency; any other currency edits the importe
    // in the sale currency.
    if (pv.monedaVen.getMonId().intValue() == 1)
    {
      pv.dImp.abrir(pv.ren, pv.listaDetalle.get(pv.ren).getImporteCon());
    }
    else
    {
      pv.dImp.abrir(pv.ren, pv.listaDetalle.get(pv.ren).getMonImporteCon());
    }
  }

  static final void importex_aroundBody28(PVentas pv, JoinPoint point) {
  }

  static final void permitirRps_aroundBody30(PVentas pv, JoinPoint point) {
  }

  static final void editarImpuestos_aroundBody32(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    if (pv.ren < 0)
    {
      return;
    }
    if (pv.revisarRPS(pv.ren))
    {
      return;
    }
    if (pv.revisarRestriccion(pv.ren))
    {
      return;
    }
    if (pv.dAImp == null)
    {
      pv.dAImp = new DArticuloImp(pv.getMainFrame(), true, pv);
    }
    pv.dAImp.abrir(pv.ren, pv.listaDetalle.get(pv.ren), ((VentaConf) pv.ventaConfController.find(1)).getDecimales());
  }

  static final void editar_aroundBody34(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    if (pv.ren < 0)
    {
      JOptionPane.showMessageDialog(pv.getMainFrame(), "Debes seleccionar un artículo para editarlo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    if (pv.revisarRPS(pv.ren))
    {
      return;
    }
    if (pv.revisarRestriccion(pv.ren))
    {
      return;
    }
    if (pv.dEdi == null)
    {
      pv.dEdi = new DEditar(pv.getMainFrame(), true, pv);
    }
    pv.dEdi.abrir(pv.ren, pv.listaDetalle.get(pv.ren).getPrecioCon(), pv.listaDetalle.get(pv.ren).getDescripcion());
  }

  static final void remover_aroundBody36(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    if (!LazyElement.tienePermiso(PVentas.class.getName(), "removerx"))
    {
      boolean r = DUsuAutenticar.showDialog(pv.getMainFrame(), true,
        pv.getNombreMenu(), pv.getNombreSubmenu(), pv.getNombreElemento(), "remover", true, pv.getEntityManagerFactory());
      if (!r)
      {
        return;
      }
    }
    if ((pv.ren == -1) && (!pv.listaDetalle.isEmpty()))
    {
      if (JOptionPane.showConfirmDialog(pv.getMainFrame(), "Estás seguro de remover todos los artículos de la lista?", "Mensaje", JOptionPane.YES_NO_OPTION) == 0)
      {
        // Rows are always taken from index 0, because each removal shifts the remaining rows down.
        while (!pv.listaDetalle.isEmpty())
        {
          pv.ren = 0;
          pv.eliminarDetalle(pv.ren);
        }
        // After clearing the sale, the seller goes back to the one linked to the user in the
        // history, when there is one.
        if (HistorialAuxiliar.getUsuario() != null)
        {
          pv.setVendedor(((Usuario) pv.usuarioController.find(HistorialAuxiliar.getUsuario().getUsuId())).getVendedor());
        }
      }
    }
    else if ((pv.ren != -1) && (pv.listaArticulosAux.get(pv.ren).getArticulo().getClave().equals("ARTCOMRPS")))
    {
      JOptionPane.showMessageDialog(pv.getMainFrame(), "No puedes remover la comisión hasta que remuevas la Recarga/Pago de Servicio", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
    }
    else
    {
      pv.eliminarDetalle(pv.ren);
    }
  }

  static final void removerx_aroundBody38(PVentas pv, JoinPoint point) {
  }

}
