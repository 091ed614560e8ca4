package jalralio.seventas;
import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JLabel;
import javax.swing.JTable;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.converter.MonedaConverter;

/**
 * Sales panel. Its lines live in listaDetalle, shown in tVenta by one of two table bindings: one
 * for the national currency and one for a foreign currency.
 */
public final class PVentas extends PanelElement implements IArticuloAuxiliar,
        ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito,
        UsuarioListener, ICantidadGeneral {

    /**
     * Matched to listaDetalle by index. setCliente reads entry i for line i, so both lists must
     * keep the same length and order.
     */
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<ArticuloAuxiliar>();
    private List<DetalleV> listaDetalle = new ArrayList<DetalleV>();
    private VentaConfController ventaConfController = new VentaConfController();
    private String documento = Propiedades.properties.TICKET.getSingular();
    private Cliente cliente;
    private Date fecha = new Date();
    private long folio = 0;
    private DPrecioCliente dPreCli;
    private List<VentaEspera> listaVentaEspera = new ArrayList<VentaEspera>();
    private String serie;
    private MonedaConverter monedaConverter = new MonedaConverter();
    private Moneda monedaVen;
    private JTableBinding jTableBindingB;
    private JTableBinding jTableBindingB2;
    private Binding bindTot;
    private Binding bindTot2;
    private Binding bindRet;
    private Binding bindRet2;
    private Binding bindDes;
    private Binding bindDes2;
    private MiRenderer miRen = new MiRenderer();
    private Color cRojo = Color.RED;
    private Color cAzul = new Color(0, 0, 153);
    private JLabel lDes;
    private JLabel lMonedas;
    private JLabel lPuntos;
    private JLabel lRet;
    private JLabel lTotal;
    private JTable tVenta;
    private BindingGroup bindingGroup;

    /**
     * Builds both binding sets but does not bind them; bindTable chooses which set goes into
     * bindingGroup. The two table bindings have the same twelve columns in the same order, because
     * columnSize sets widths and renderers by position 0 to 11. Adding, removing or reordering a
     * column in one set means changing the other set and columnSize too.
     */
    private void crearBindings() {
        JTableBinding.ColumnBinding columnBindingB;

        //INICIA CREACION DE BINDINGS PARA NACIONAL
        ELProperty eLPropertyB1 = ELProperty.create("${listaDetalle}");
        jTableBindingB = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLPropertyB1, tVenta);
        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBindingB.setColumnName("Cant");
        columnBindingB.setColumnClass(BigDecimal.class);
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${sinGravar?'*':''}"));
        columnBindingB.setColumnName("I");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("<html>${clave}<br>${descripcion}${transaccionRpm == null ? '' : ' &lt;REF: '}${transaccionRpm == null ? '' : transaccionRpm.reference1}${transaccionRpm == null ? '' : '&gt;'}</html>"));
        columnBindingB.setColumnName("Descripción");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${empty articulo.paqueteList1 == true ? '' : '<html><u>P</u></html>'}"));
        columnBindingB.setColumnName("P");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${empty caracteristicas ? '<html><u>C</u></html>' : '<html><u>C</u></html>'}"));
        columnBindingB.setColumnName("C");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${empty numeroDocAduanero ? '' : '<html>A</html>'}"));
        columnBindingB.setColumnName("A");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${receta == true ? '<html>R</html>' : ''}"));
        columnBindingB.setColumnName("R");

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${articulo.lote == true ? '<html><u>L</u></html>' : ''}"));
        columnBindingB.setColumnName("L");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBindingB.setColumnName("Exis.");
        columnBindingB.setEditable(false);
        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${descPorcentaje}"));
        columnBindingB.setColumnName("% Desc");
        columnBindingB.setColumnClass(BigDecimal.class);
        columnBindingB.setEditable(false);

        // National set shows precioCon and importeCon. The foreign set uses monPrecioCon and
        // monImporteCon in these positions.
        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${precioCon}"));
        columnBindingB.setColumnName("Precio U.");
        columnBindingB.setColumnClass(BigDecimal.class);
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${importeCon}"));
        columnBindingB.setColumnName("Importe");
        columnBindingB.setColumnClass(BigDecimal.class);
        columnBindingB.setEditable(false);

        //INICIA CREACION DE BINDINGS PARA EXTRANJERA
        ELProperty eLPropertyB2 = ELProperty.create("${listaDetalle}");
        // Targets the same tVenta and listaDetalle as jTableBindingB. Only one of the two should
        // be bound at a time.
        jTableBindingB2 = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLPropertyB2, tVenta);
        JTableBinding.ColumnBinding columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBindingB2.setColumnName("Cant");
        columnBindingB2.setColumnClass(BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${sinGravar?'*':''}"));
        columnBindingB2.setColumnName("I");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("<html>${clave}<br>${descripcion}${transaccionRpm == null ? '' : ' &lt;REF: '}${transaccionRpm == null ? '' : transaccionRpm.reference1}${transaccionRpm == null ? '' : '&gt;'}</html>"));
        columnBindingB2.setColumnName("Descripción");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${empty articulo.paqueteList1 == true ? '' : '<html><u>P</u></html>'}"));
        columnBindingB2.setColumnName("P");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${empty caracteristicas ? '<html><u>C</u></html>' : '<html><u>C</u></html>'}"));
        columnBindingB2.setColumnName("C");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${empty numeroDocAduanero ? '' : '<html>A</html>'}"));
        columnBindingB2.setColumnName("A");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${receta == true ? '<html>R</html>' : ''}"));
        columnBindingB2.setColumnName("R");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${articulo.lote == true ? '<html><u>L</u></html>' : ''}"));
        columnBindingB2.setColumnName("L");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBindingB2.setColumnName("Exis.");
        columnBindingB2.setEditable(false);
        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${descPorcentaje}"));
        columnBindingB2.setColumnName("% Desc");
        columnBindingB2.setColumnClass(BigDecimal.class);
        columnBindingB2.setEditable(false);
        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${monPrecioCon}"));
        columnBindingB2.setColumnName("Precio U.");
        columnBindingB2.setColumnClass(BigDecimal.class);
        columnBindingB2.setEditable(false);
        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${monImporteCon}"));
        columnBindingB2.setColumnName("Importe");
        columnBindingB2.setColumnClass(BigDecimal.class);
        columnBindingB2.setEditable(false);

        // Each label has two bindings, for example total and monTotal for lTotal. A null or
        // unreadable source shows "$ 0.00" instead of going through the converter.
        bindTot = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${total}"), lTotal, BeanProperty.create("text"));
        bindTot.setSourceNullValue("$ 0.00");
        bindTot.setSourceUnreadableValue("$ 0.00");
        bindTot.setConverter(monedaConverter);
        bindTot2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monTotal}"), lTotal, BeanProperty.create("text"));
        bindTot2.setSourceNullValue("$ 0.00");
        bindTot2.setSourceUnreadableValue("$ 0.00");
        bindTot2.setConverter(monedaConverter);

        bindRet = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${retenciones}"), lRet, BeanProperty.create("text"));
        bindRet.setSourceNullValue("$ 0.00");
        bindRet.setSourceUnreadableValue("$ 0.00");
        bindRet.setConverter(monedaConverter);
        bindRet2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monRetenciones}"), lRet, BeanProperty.create("text"));
        bindRet2.setSourceNullValue("$ 0.00");
        bindRet2.setSourceUnreadableValue("$ 0.00");
        bindRet2.setConverter(monedaConverter);

        bindDes = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${descuento}"), lDes, BeanProperty.create("text"));
        bindDes.setSourceNullValue("$ 0.00");
        bindDes.setSourceUnreadableValue("$ 0.00");
        bindDes.setConverter(monedaConverter);
        bindDes2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monDescuento}"), lDes, BeanProperty.create("text"));
        bindDes2.setSourceNullValue("$ 0.00");
        bindDes2.setSourceUnreadableValue("$ 0.00");
        bindDes2.setConverter(monedaConverter);

    }

    /**
     * monId 1 selects the national bindings; any other value selects the foreign ones. The label
     * bindings of the other set are removed and unbound first, so each label has one active
     * source. Every remove and unbind is wrapped because a binding may be in neither state yet,
     * for example on the first call. Errors are ignored so the switch carries on.
     */
    private void bindTable(int monId) {

        // Built from monedaVen on every call, so monedaVen must be set before this runs. Each
        // label binding gets the new converter before bind(), because Beans Binding will not let a
        // converter change while the binding is bound.
        monedaConverter = new MonedaConverter(monedaVen.getCaracter(), monedaVen.getAbr());
        if (monId == 1) {
            if (bindingGroup.getBindings().indexOf(jTableBindingB) == -1) {
                if (bindingGroup.getBindings().indexOf(jTableBindingB2) != -1) {
                    try {
                        bindingGroup.removeBinding(jTableBindingB2);
                    } catch (Exception e) {
                    }
                    try {
                        jTableBindingB2.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindTot2);
                    } catch (Exception e) {
                    }
                    try {
                        bindTot2.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindRet2);
                    } catch (Exception e) {
                    }
                    try {
                        bindRet2.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDes2);
                    } catch (Exception e) {
                    }
                    try {
                        bindDes2.unbind();
                    } catch (Exception e) {
                    }
                }
                bindingGroup.addBinding(jTableBindingB);
                bindingGroup.addBinding(bindTot);
                bindingGroup.addBinding(bindRet);
                bindingGroup.addBinding(bindDes);

                jTableBindingB.bind();
                bindTot.setConverter(monedaConverter);
                bindRet.setConverter(monedaConverter);
                bindDes.setConverter(monedaConverter);
                bindTot.bind();
                bindRet.bind();
                bindDes.bind();
            }
        } else {
            // Foreign table not bound yet: swap the whole national set out.
            if (bindingGroup.getBindings().indexOf(jTableBindingB2) == -1) {
                if (bindingGroup.getBindings().indexOf(jTableBindingB) != -1) {
                    try {
                        bindingGroup.removeBinding(jTableBindingB);
                    } catch (Exception e) {
                    }
                    try {
                        jTableBindingB.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindTot);
                    } catch (Exception e) {
                    }
                    try {
                        bindTot.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindRet);
                    } catch (Exception e) {
                    }
                    try {
                        bindRet.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDes);
                    } catch (Exception e) {
                    }
                    try {
                        bindDes.unbind();
                    } catch (Exception e) {
                    }
                }
                bindingGroup.addBinding(jTableBindingB2);
                bindingGroup.addBinding(bindTot2);
                bindingGroup.addBinding(bindRet2);
                bindingGroup.addBinding(bindDes2);
                bindRet2.setConverter(monedaConverter);
                bindTot2.setConverter(monedaConverter);
                bindDes2.setConverter(monedaConverter);
                jTableBindingB2.bind();
                bindTot2.bind();
                bindRet2.bind();
                bindDes2.bind();
            } else {
                try {
                    bindingGroup.removeBinding(bindTot2);
                } catch (Exception e) {
                }
                try {
                    bindingGroup.removeBinding(bindRet2);
                } catch (Exception e) {
                }
                try {
                    bindingGroup.removeBinding(bindDes2);
                } catch (Exception e) {
                }
                try {
                    bindTot2.unbind();
                } catch (Exception e) {
                }
                try {
                    bindRet2.unbind();
                } catch (Exception e) {
                }
                try {
                    bindDes2.unbind();
                } catch (Exception e) {
                }
                bindingGroup.addBinding(bindTot2);
                bindingGroup.addBinding(bindRet2);
                bindingGroup.addBinding(bindDes2);
                bindRet2.setConverter(monedaConverter);
                bindTot2.setConverter(monedaConverter);
                bindDes2.setConverter(monedaConverter);
                bindTot2.bind();
                bindRet2.bind();
                bindDes2.bind();
            }
        }
        // Binding the table gives it a new model. When JTable builds columns from its model, the
        // old widths and renderers are lost, so they are applied again after each switch.
        columnSize();
    }

    /**
     * Flag columns I, P, C, A and R (1, 3 to 6) are fixed at 21 px by setting min, preferred and
     * max to it. Column 7 (L) gets only a preferred and max width of 21, with no min. Every column
     * uses miRen.
     */
    private void columnSize() {
        tVenta.getColumnModel().getColumn(0).setPreferredWidth(40);
        tVenta.getColumnModel().getColumn(1).setMinWidth(21);
        tVenta.getColumnModel().getColumn(1).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(1).setMaxWidth(21);
        tVenta.getColumnModel().getColumn(2).setPreferredWidth(232);

        tVenta.getColumnModel().getColumn(3).setMinWidth(21);
        tVenta.getColumnModel().getColumn(3).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(3).setMaxWidth(21);

        tVenta.getColumnModel().getColumn(4).setMinWidth(21);
        tVenta.getColumnModel().getColumn(4).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(4).setMaxWidth(21);

        tVenta.getColumnModel().getColumn(5).setMinWidth(21);
        tVenta.getColumnModel().getColumn(5).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(5).setMaxWidth(21);

        tVenta.getColumnModel().getColumn(6).setMinWidth(21);
        tVenta.getColumnModel().getColumn(6).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(6).setMaxWidth(21);

        tVenta.getColumnModel().getColumn(7).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(7).setMaxWidth(21);
        tVenta.getColumnModel().getColumn(8).setPreferredWidth(40);
        tVenta.getColumnModel().getColumn(9).setPreferredWidth(40);
        tVenta.getColumnModel().getColumn(10).setPreferredWidth(86);
        tVenta.getColumnModel().getColumn(11).setPreferredWidth(86);

        tVenta.getColumnModel().getColumn(0).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(1).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(2).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(3).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(4).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(5).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(6).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(7).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(8).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(9).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(10).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(11).setCellRenderer(miRen);
    }

    public List<VentaEspera> getListaVentaEspera() {
        return listaVentaEspera;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        String oldSerie = this.serie;
        this.serie = serie;
        firePropertyChange("serie", oldSerie, serie);
    }

    public long getFolio() {
        return folio;
    }

    public void setFolio(long folio) {
        long oldFolio = this.folio;
        this.folio = folio;
        firePropertyChange("folio", oldFolio, folio);
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        Date oldFecha = this.fecha;
        this.fecha = fecha;
        firePropertyChange("fecha", oldFecha, fecha);
    }

    /**
     * && binds tighter than ||. So a client with a huella always qualifies. Any other client
     * qualifies only when getMonederofp() is false and the client id is not 1. Example: id 1 with
     * no huella gives false; id 5 with no huella and monederofp false gives true. c and vc must
     * not be null.
     */
    public static boolean monederoValido(Cliente c, VentaConf vc) {
        if (!vc.getMonederofp() && c.getCliId().intValue() != 1 || c.getHuella() != null) {
            return true;
        }
        return false;
    }

    public Cliente getCliente() {
        return cliente;
    }

    /**
     * Fires the property change first, then works on the current lines. Passing null only fires
     * the change.
     */
    @Override
    public void setCliente(Cliente cliente) {
        Cliente oldCliente = this.cliente;
        this.cliente = cliente;
        firePropertyChange("cliente", oldCliente, cliente);
        if (cliente != null) {
            calcularTotales();
            // Reads the configuration row with id 1.
            VentaConf vc = (VentaConf) ventaConfController.find(1);
            // Blue means the client can use the wallet or points; red means not.
            lMonedas.setForeground(monederoValido(cliente, vc) ? cAzul : cRojo);
            lPuntos.setForeground(monederoValido(cliente, vc) ? cAzul : cRojo);
            //Se quita de la venta el articulo de monedero/puntos si ya estaba
            for (int i = 0; i < listaDetalle.size(); i++) {
                DetalleV dv = listaDetalle.get(i);
                if (dv.getArticulo().getClave().equals("ARTMONPTS")) {
                    eliminarDetalle(i);
                    break;
                }
            }
        }
        // Checks whether the new client's price list gives a different unit price for any line.
        if (cliente != null && !listaDetalle.isEmpty()) {
            //Comprobar lista de precios
            boolean camb = false;
            for (int i = 0; i < listaDetalle.size(); i++) {
                DetalleV dv = listaDetalle.get(i);
                ArticuloAuxiliar aa = listaArticulosAux.get(i);
                // The auxiliary line is switched to the client's price list for the comparison. It
                // is put back only when the prices match. On the first difference the loop stops,
                // and that line keeps the client's price list.
                int p = aa.getPrecio();
                aa.setPrecio(cliente.getPrecio());
                System.out.println("PrecioCon: " + dv.getPrecioCon());
                System.out.println("PrecioSel: " + aa.getPrecioSel());
                // compareTo ignores scale, so 10.0 and 10.00 count as the same price.
                if (dv.getPrecioCon().compareTo(aa.getPrecioSel()) != 0) {
                    camb = true;
                    break;
                } else {
                    aa.setPrecio(p);
                }
            }
            if (camb) {
                // The dialog is made once, on first need, and reused for later clients.
                if (dPreCli == null) {
                    dPreCli = new DPrecioCliente(getMainFrame(), true, this);
                }
                // Passes the client's price list; the dialog opens with it.
                dPreCli.abrir(cliente.getPrecio());
            }
        }
    }

    public String getDocumento() {
        return documento;
    }

}
