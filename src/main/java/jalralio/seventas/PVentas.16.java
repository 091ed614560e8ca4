package jalralio.seventas;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.sutil.com.JPanelB;
import jalralio.sutil.converter.BigDecimalDoubleConverter;
import jalralio.sutil.converter.FechaConverter;
import jalralio.sutil.converter.MonedaConverter;

/**
 * Sales panel.
 */
public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo,
        IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {

    /**
     * These are the rows of the current sale. setMonedaVen recalculates each one in place and then
     * hands the whole list to setListaDetalle.
     */
    private List<DetalleV> listaDetalle = new ArrayList<>();
    /**
     * Used by setMonedaVen to load the VentaConf record with id 1 on every currency change.
     */
    private VentaConfController ventaConfController = new VentaConfController();
    /**
     * This same instance converts the exchange rate shown in lTCam. It is a field so the converter
     * stays reachable from the panel.
     */
    private MonedaConverter monTipCamConverter = new MonedaConverter();
    /**
     * Starts at 0.00, meaning scale 2. Because BigDecimal equality includes scale, a later
     * setRetenciones(BigDecimal.ZERO) counts as a change and fires an event.
     */
    private BigDecimal retenciones = BigDecimal.ZERO.setScale(2);
    private Moneda monedaVen;
    /**
     * Starts at 0.00 with scale 2, like retenciones and monTotal. The scale matters for the
     * equality check done before a property event fires.
     */
    private BigDecimal monRetenciones = BigDecimal.ZERO.setScale(2);
    /**
     * Starts at 0.00 with scale 2. Replace it only through setMonTotal so property listeners are
     * notified.
     */
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
    private Vendedor vendedor;
    private JButton bBus;
    private JButton bImp;
    private JButton bMon;
    private JButton bMonedero;
    private JButton bRemVen;
    private JComboBox chbTipoFacCFDI;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel9;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JScrollPane jScrollPane1;

    public BigDecimal getMonTotal() {
        return monTotal;
    }

    public void setMonTotal(BigDecimal monTotal) {
        BigDecimal oldMonTotal = this.monTotal;
        this.monTotal = monTotal;
        // java.awt.Component skips the event when old and new values are equal by equals() and
        // both non-null. BigDecimal equality includes scale, so going from 0.00 to 0 still fires,
        // while setting 0.00 again does not.
        firePropertyChange("monTotal", oldMonTotal, monTotal);
    }

    public BigDecimal getMonRetenciones() {
        return monRetenciones;
    }

    public void setMonRetenciones(BigDecimal monRetenciones) {
        BigDecimal oldMonRetenciones = this.monRetenciones;
        this.monRetenciones = monRetenciones;
        firePropertyChange("monRetenciones", oldMonRetenciones, monRetenciones);
    }

    public BigDecimal getRetenciones() {
        return retenciones;
    }

    public void setRetenciones(BigDecimal retenciones) {
        BigDecimal oldRetenciones = this.retenciones;
        this.retenciones = retenciones;
        firePropertyChange("retenciones", oldRetenciones, retenciones);
    }

    public Moneda getMonedaVen() {
        return monedaVen;
    }

    /**
     * Get the value of vendedor
     *
     * @return the value of vendedor
     */
    public Vendedor getVendedor() {
        return vendedor;
    }

    /**
     * Set the value of vendedor
     *
     * @param vendedor new value of vendedor
     */
    public void setVendedor(Vendedor vendedor) {
        Vendedor oldVendedor = this.vendedor;
        this.vendedor = vendedor;
        // The tfVen binding reads ${vendedor.nombre} and refreshes only when this "vendedor" event
        // fires. A null seller makes the path unreadable, and the field shows "-".
        firePropertyChange("vendedor", oldVendedor, vendedor);
    }

    public void setMoneda(Moneda mon) {
        // Routes to setMonedaVen, so a currency set through this method gets the same row
        // recalculation, table rebind and property event.
        setMonedaVen(mon);
    }

    /**
     * Changing the currency also rescales the sale rows. For a non-null currency whose id is not
     * 1, every row in listaDetalle is recalculated and the list is handed back to setListaDetalle,
     * then the table is rebound with that id. For null, only the icon is cleared: no row is
     * touched and bindTable is not called. The "monedaVen" event is fired last in both cases.
     */
    public void setMonedaVen(Moneda monedaVen) {
        Moneda oldMonedaVen = this.monedaVen;
        this.monedaVen = monedaVen;
        if (monedaVen != null) {
            lMon.setIcon(new ImageIcon(monedaVen.getImg16()));
            // Only currencies other than id 1 trigger the row recalculation. Switching to currency
            // 1 leaves every row as it is, and only bindTable runs for it.
            if (monedaVen.getMonId() != 1) {
                // The decimal count is read once from the VentaConf record with id 1, before the
                // loop, so every row is rounded to the same number of places. The cast assumes the
                // controller returns a VentaConf for that id.
                int dec = ((VentaConf) ventaConfController.find(1)).getDecimales();
                for (DetalleV dv : listaDetalle) {
                    calcularMonedaIndividual(dv, dec);
                }
                // The recalculated rows are moved into a new list and the field is emptied before
                // setListaDetalle receives them. This way the setter gets a list object distinct
                // from the current field, and the old list is empty when the setter runs. With an
                // empty sale, both lists are empty and only the handover happens.
                List<DetalleV> lDet = new ArrayList<>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);
            }
            // bindTable runs for every non-null currency, including id 1, and only after the rows
            // have been recalculated and handed back. The table is therefore rebuilt from already
            // rescaled values.
            bindTable(monedaVen.getMonId());
        } else {
            lMon.setIcon(null);
        }
        // Firing after the rows and the table are updated means listeners see a consistent sale
        // for the new currency. The labels bound to ${monedaVen.abr} and ${monedaVen.tipoCambio}
        // only refresh through this event. Assigning the field directly would leave them stale.
        firePropertyChange("monedaVen", oldMonedaVen, monedaVen);
    }

    private void initComponents() {

        org.jdesktop.beansbinding.Binding binding;

        // The group has to exist before the first addBinding below. Each binding built in this
        // method is registered here and activated together at the end.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        jPopupMenu1 = new javax.swing.JPopupMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tVenta = new JTable();
        jPanel6 = new JPanel();
        lDoc3 = new JLabel();
        jLabel18 = new JLabel();
        lEFolio = new JLabel();
        jLabel17 = new JLabel();
        lESerie = new JLabel();
        tfDoc = new JTextField();
        tfCli = new JTextField();
        tfSer = new JTextField();
        tfFol = new JTextField();
        tfFecha = new JTextField();
        bMonedero = new JButton();
        chbTipoFacCFDI = new JComboBox<>();
        lTipoFormato = new JLabel();
        jPanel7 = new JPanel();
        jPanel9 = new JPanel();
        jPanel5 = new JPanel();
        jLabel19 = new JLabel();
        lTotal = new JLabel();
        tbVentaEspera = new JToolBar();
        jPanel12 = new JPanel();
        jLabel3 = new JLabel();
        lCantidad = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        lPuntos = new JLabel();
        lMonedas = new JLabel();
        jLabel4 = new JLabel();
        lPeso = new JLabel();
        pRet = new JPanel();
        jLabel1 = new JLabel();
        lRet = new JLabel();
        jPanel3 = new JPanel();
        pbImg = new JPanelB();
        jPanel8 = new JPanel();
        bMon = new JButton();
        lTCam = new JLabel();
        lMon1 = new JLabel();
        lMon = new JLabel();
        jLabel20 = new JLabel();
        bBus = new JButton();
        jLabel16 = new JLabel();
        tfClave = new JTextField();
        bImp = new JButton();
        pRet1 = new JPanel();
        jLabel2 = new JLabel();
        tfCom = new JTextField();
        jLabel21 = new JLabel();
        tfVen = new JTextField();
        bRemVen = new JButton();
        pRet2 = new JPanel();
        jLabel7 = new JLabel();
        lDes = new JLabel();

        //======== jPopupMenu1 ========
        {

            //---- jMenuItem1 ----
            jMenuItem1.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            jMenuItem1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/compatible16.png"))); // NOI18N
            jMenuItem1.setText("Mostrar Compatibles");
            jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jMenuItem1ActionPerformed(e);
                }
            });
            jPopupMenu1.add(jMenuItem1);

            //---- jMenuItem2 ----
            jMenuItem2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            jMenuItem2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/tag16.png"))); // NOI18N
            jMenuItem2.setText("Mostrar Tags Relacionados");
            jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jMenuItem2ActionPerformed(e);
                }
            });
            jPopupMenu1.add(jMenuItem2);
        }

        // Non-opaque containers let the enclosing panel's background show through. jPanel7 is left
        // opaque, so its grey background is painted.
        setOpaque(false);
        setLayout(new BorderLayout());

        //======== jPanel1 ========
        {
            jPanel1.setOpaque(false);
            jPanel1.setLayout(new BorderLayout());

            //======== jPanel2 ========
            {
                jPanel2.setOpaque(false);
                jPanel2.setLayout(new BorderLayout());

                //======== jPanel4 ========
                {
                    jPanel4.setOpaque(false);

                    //======== jScrollPane1 ========
                    {

                        //---- tVenta ----
                        tVenta.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                        // The table starts with no columns and no rows. Whatever shows up in it is
                        // supplied after construction.
                        tVenta.setModel(new javax.swing.table.DefaultTableModel(
                                new Object[][]{
                                },
                                new String[]{

                                }
                        ));
                        // The right-click menu offers the compatibles and related tags actions for
                        // the row under the table.
                        tVenta.setComponentPopupMenu(jPopupMenu1);
                        tVenta.setRowHeight(36);
                        // Single selection keeps the selectedElement binding to exactly one row.
                        // With multiple selection, it could only reflect one of the selected rows.
                        tVenta.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                        // Column reordering is disabled, so view column indexes always equal model
                        // column indexes. Code that maps a clicked column can then use either one.
                        tVenta.getTableHeader().setReorderingAllowed(false);
                        // This is a READ_WRITE binding between the table's selected element and
                        // the panel's "detalleV" property. Selecting a row pushes that row's
                        // element into detalleV, and setting detalleV from code moves the
                        // selection. It assumes single selection, which is set above.
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${detalleV}"), tVenta, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
                        bindingGroup.addBinding(binding);

                        tVenta.addMouseMotionListener(new MouseMotionAdapter() {
                            @Override
                            public void mouseMoved(MouseEvent evt) {
                                tVentaMouseMoved(evt);
                            }
                        });
                        tVenta.addFocusListener(new FocusAdapter() {
                            @Override
                            public void focusGained(FocusEvent evt) {
                                tVentaFocusGained(evt);
                            }

                            @Override
                            public void focusLost(FocusEvent evt) {
                                tVentaFocusLost(evt);
                            }
                        });
                        tVenta.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                tVentaMouseClicked(evt);
                            }

                            @Override
                            public void mouseExited(MouseEvent evt) {
                                tVentaMouseExited(evt);
                            }
                        });
                        tVenta.addKeyListener(new KeyAdapter() {
                            @Override
                            public void keyPressed(KeyEvent evt) {
                                tVentaKeyPressed(evt);
                            }
                        });
                        jScrollPane1.setViewportView(tVenta);
                    }

                    //======== jPanel6 ========
                    {
                        jPanel6.setBackground(new java.awt.Color(235, 235, 235));
                        jPanel6.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
                        jPanel6.setOpaque(false);
                        jPanel6.setPreferredSize(new java.awt.Dimension(724, 30));

                        //---- lDoc3 ----
                        lDoc3.setBackground(new java.awt.Color(0, 0, 153));
                        lDoc3.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lDoc3.setHorizontalAlignment(SwingConstants.RIGHT);
                        lDoc3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/down16.png"))); // NOI18N
                        lDoc3.setText("Documento:");

                        //---- jLabel18 ----
                        jLabel18.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        jLabel18.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/client16.png"))); // NOI18N
                        jLabel18.setText("Cliente:");

                        //---- lEFolio ----
                        lEFolio.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lEFolio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/folio16.png"))); // NOI18N
                        lEFolio.setText("Folio:");
                        lEFolio.setToolTipText("El folio aplica para facturas");

                        //---- jLabel17 ----
                        jLabel17.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        jLabel17.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/fecha16.png"))); // NOI18N
                        jLabel17.setText("Fecha:");

                        //---- lESerie ----
                        lESerie.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lESerie.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/serie16.png"))); // NOI18N
                        lESerie.setText("Serie:");
                        lESerie.setToolTipText("El folio aplica para facturas");

                        //---- tfDoc ----
                        tfDoc.setEditable(false);
                        tfDoc.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        tfDoc.setForeground(new java.awt.Color(0, 0, 153));
                        tfDoc.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        // Read-only header fields are non-focusable, so Tab and keyboard focus
                        // never land on them and stay with the key entry field. They still react
                        // to mouse clicks through the listeners below.
                        tfDoc.setFocusable(false);
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${documento}"), tfDoc, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        // "-" is shown both when the value is null and when the path cannot be
                        // resolved. The field is never left blank.
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        bindingGroup.addBinding(binding);

                        tfDoc.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                tfDocMouseClicked(evt);
                            }
                        });
                        tfDoc.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                tfDocActionPerformed(e);
                            }
                        });

                        //---- tfCli ----
                        tfCli.setEditable(false);
                        tfCli.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        tfCli.setForeground(new java.awt.Color(0, 0, 153));
                        tfCli.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        tfCli.setFocusable(false);
                        // The text combines id and name, shown as "[id] name". When there is no
                        // client the path cannot be read, and "-" is shown instead of "[null]
                        // null".
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("[${cliente.cliId}] ${cliente.nombre}"), tfCli, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        bindingGroup.addBinding(binding);

                        tfCli.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                tfCliMouseClicked(evt);
                            }
                        });

                        //---- tfSer ----
                        tfSer.setEditable(false);
                        tfSer.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        tfSer.setForeground(new java.awt.Color(0, 0, 153));
                        tfSer.setFocusable(false);
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${serie}"), tfSer, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        bindingGroup.addBinding(binding);

                        //---- tfFol ----
                        tfFol.setEditable(false);
                        tfFol.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        tfFol.setForeground(new java.awt.Color(0, 0, 153));
                        tfFol.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        tfFol.setFocusable(false);
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${folio}"), tfFol, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        bindingGroup.addBinding(binding);

                        tfFol.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                tfFolMouseClicked(evt);
                            }
                        });

                        //---- tfFecha ----
                        tfFecha.setEditable(false);
                        tfFecha.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        tfFecha.setForeground(new java.awt.Color(0, 0, 153));
                        tfFecha.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        tfFecha.setFocusable(false);
                        // The layout pins this field to 104 pixels wide, so only the preferred
                        // height of 29 set here is actually used.
                        tfFecha.setPreferredSize(new java.awt.Dimension(12, 29));
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${fecha}"), tfFecha, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        // Dates go through FechaConverter both ways, since the binding is
                        // READ_WRITE. The field is not editable, so in practice only the display
                        // direction is used.
                        binding.setConverter(new FechaConverter(1));
                        bindingGroup.addBinding(binding);

                        tfFecha.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                tfFechaMouseClicked(evt);
                            }
                        });

                        //---- bMonedero ----
                        bMonedero.setFont(new java.awt.Font("Liberation Sans", 0, 12)); // NOI18N
                        bMonedero.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/puntos16.png"))); // NOI18N
                        // Alt+P triggers this button even though it is not focusable, matching the
                        // shortcut given in the tooltip.
                        bMonedero.setMnemonic('P');
                        bMonedero.setToolTipText("Puntos/Monedero Electr\u00f3nico (Alt+P)");
                        bMonedero.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        bMonedero.setFocusable(false);
                        bMonedero.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                bMonederoActionPerformed(e);
                            }
                        });

                        //---- chbTipoFacCFDI ----
                        chbTipoFacCFDI.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        // The item order fixes the indexes: 0 is letter size and 1 is ticket. Any
                        // code that reads the selected index depends on this order.
                        chbTipoFacCFDI.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{
                            "Tama\u00f1o Carta",
                            "Ticket"
                        }));
                        chbTipoFacCFDI.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                chbTipoFacCFDIActionPerformed(e);
                            }
                        });

                        //---- lTipoFormato ----
                        lTipoFormato.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        lTipoFormato.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/ticket16.png"))); // NOI18N
                        lTipoFormato.setText("Formato:");

                        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
                        jPanel6.setLayout(jPanel6Layout);
                        jPanel6Layout.setHorizontalGroup(
                                jPanel6Layout.createParallelGroup()
                                        .addGroup(jPanel6Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(jPanel6Layout.createParallelGroup()
                                                        .addComponent(lDoc3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel18, GroupLayout.Alignment.TRAILING))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel6Layout.createParallelGroup()
                                                        .addGroup(jPanel6Layout.createSequentialGroup()
                                                                .addComponent(tfCli, GroupLayout.DEFAULT_SIZE, 592, Short.MAX_VALUE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(bMonedero)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jLabel17)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(tfFecha, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(jPanel6Layout.createSequentialGroup()
                                                                .addComponent(tfDoc, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(lTipoFormato)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(chbTipoFacCFDI, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(lESerie)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(tfSer, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(lEFolio)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(tfFol, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)))
                                                .addContainerGap())
                        );
                        // The series/folio, format and document groups share one row, so they line
                        // up on the same vertical band. The client row sits below them.
                        jPanel6Layout.setVerticalGroup(
                                jPanel6Layout.createParallelGroup()
                                        .addGroup(jPanel6Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(jPanel6Layout.createParallelGroup()
                                                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                .addComponent(lEFolio)
                                                                .addComponent(lESerie)
                                                                .addComponent(tfSer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(tfFol, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                .addComponent(chbTipoFacCFDI, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(lTipoFormato))
                                                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                .addComponent(lDoc3)
                                                                .addComponent(tfDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel18)
                                                        .addComponent(jLabel17)
                                                        .addComponent(tfCli, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(tfFecha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(bMonedero))
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        );
                    }

                    //======== jPanel7 ========
                    {
                        jPanel7.setBackground(new java.awt.Color(235, 235, 235));
                        jPanel7.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(185, 185, 185)));
                        jPanel7.setLayout(new BorderLayout());

                        //======== jPanel9 ========
                        {
                            jPanel9.setOpaque(false);
                            jPanel9.setLayout(new BorderLayout());

                            //======== jPanel5 ========
                            {
                                jPanel5.setOpaque(false);
                                // Right alignment with a 20-pixel gap keeps "Total:" and the
                                // amount pinned to the right edge, whatever width the toolbar on
                                // the left takes.
                                jPanel5.setLayout(new FlowLayout(FlowLayout.RIGHT, 20, 5));

                                //---- jLabel19 ----
                                jLabel19.setFont(new java.awt.Font("Lucida Sans", 1, 30)); // NOI18N
                                jLabel19.setForeground(new java.awt.Color(0, 0, 153));
                                jLabel19.setText("Total:");
                                jPanel5.add(jLabel19);

                                //---- lTotal ----
                                lTotal.setFont(new java.awt.Font("Lucida Sans", 1, 30)); // NOI18N
                                lTotal.setForeground(new java.awt.Color(0, 0, 153));
                                // This is the placeholder total before any sale value is shown.
                                // The label has no binding, so it only changes when code sets its
                                // text.
                                lTotal.setText("0.00");
                                lTotal.setToolTipText("Cambiar el Total de Venta");
                                lTotal.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                                lTotal.addMouseListener(new MouseAdapter() {
                                    @Override
                                    public void mouseClicked(MouseEvent evt) {
                                        lTotalMouseClicked(evt);
                                    }
                                });
                                jPanel5.add(lTotal);
                            }
                            jPanel9.add(jPanel5, BorderLayout.CENTER);

                            //---- tbVentaEspera ----
                            tbVentaEspera.setFloatable(false);
                            tbVentaEspera.setRollover(true);
                            tbVentaEspera.setBorderPainted(false);
                            tbVentaEspera.setOpaque(false);
                            // In BorderLayout a line-start component is stretched to the
                            // container's height, so the 4-pixel height is ignored. Only the
                            // 280-pixel width, which reserves space for the held-sales toolbar,
                            // takes effect.
                            tbVentaEspera.setPreferredSize(new java.awt.Dimension(280, 4));
                            jPanel9.add(tbVentaEspera, BorderLayout.BEFORE_LINE_BEGINS);
                        }
                        jPanel7.add(jPanel9, BorderLayout.CENTER);

                        //======== jPanel12 ========
                        {
                            jPanel12.setOpaque(false);
                            // As a line-start child of jPanel7, only the 200-pixel width matters.
                            // The height follows jPanel7.
                            jPanel12.setPreferredSize(new java.awt.Dimension(200, 10));

                            //---- jLabel3 ----
                            jLabel3.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
                            jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/unit16.png"))); // NOI18N
                            jLabel3.setToolTipText("Cantidad Total");

                            //---- lCantidad ----
                            lCantidad.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            lCantidad.setForeground(new java.awt.Color(0, 0, 153));
                            lCantidad.setHorizontalAlignment(SwingConstants.LEFT);
                            // A null or unreadable value shows "0.0" without passing through the
                            // converter. Non-null values are formatted by
                            // BigDecimalDoubleConverter.
                            binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${unidades}"), lCantidad, org.jdesktop.beansbinding.BeanProperty.create("text"));
                            binding.setSourceNullValue("0.0");
                            binding.setSourceUnreadableValue("0.0");
                            binding.setConverter(new BigDecimalDoubleConverter());
                            bindingGroup.addBinding(binding);

                            //---- jLabel5 ----
                            jLabel5.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
                            jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/puntos16.png"))); // NOI18N
                            jLabel5.setToolTipText("Puntos");

                            //---- jLabel6 ----
                            jLabel6.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
                            jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/monedero16.png"))); // NOI18N
                            jLabel6.setToolTipText("Monedero");

                            //---- lPuntos ----
                            lPuntos.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            lPuntos.setHorizontalAlignment(SwingConstants.LEFT);
                            // No converter is set here, so the value's own text form is shown. "0"
                            // is displayed when there is no value.
                            binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${puntos}"), lPuntos, org.jdesktop.beansbinding.BeanProperty.create("text"));
                            binding.setSourceNullValue("0");
                            binding.setSourceUnreadableValue("0");
                            bindingGroup.addBinding(binding);

                            //---- lMonedas ----
                            lMonedas.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            lMonedas.setHorizontalAlignment(SwingConstants.LEFT);
                            binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${monedas}"), lMonedas, org.jdesktop.beansbinding.BeanProperty.create("text"));
                            binding.setSourceNullValue("0.00");
                            binding.setSourceUnreadableValue("0.00");
                            bindingGroup.addBinding(binding);

                            //---- jLabel4 ----
                            jLabel4.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
                            jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/weight16.png"))); // NOI18N
                            jLabel4.setToolTipText("Peso Total");

                            //---- lPeso ----
                            lPeso.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            lPeso.setForeground(new java.awt.Color(0, 0, 153));
                            lPeso.setHorizontalAlignment(SwingConstants.LEFT);
                            // Same treatment as the quantity label: "0.0" when missing, converter
                            // otherwise.
                            binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${peso}"), lPeso, org.jdesktop.beansbinding.BeanProperty.create("text"));
                            binding.setSourceNullValue("0.0");
                            binding.setSourceUnreadableValue("0.0");
                            binding.setConverter(new BigDecimalDoubleConverter());
                            bindingGroup.addBinding(binding);

                            GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
                            jPanel12.setLayout(jPanel12Layout);
                            jPanel12Layout.setHorizontalGroup(
                                    jPanel12Layout.createParallelGroup()
                                            .addGroup(jPanel12Layout.createSequentialGroup()
                                                    .addContainerGap()
                                                    .addGroup(jPanel12Layout.createParallelGroup()
                                                            .addGroup(jPanel12Layout.createSequentialGroup()
                                                                    .addComponent(jLabel3)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(lCantidad, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(jLabel5)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(lPuntos, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                                            .addGroup(jPanel12Layout.createSequentialGroup()
                                                                    .addComponent(jLabel4)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(lPeso, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(jLabel6)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(lMonedas, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                                                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            );
                            jPanel12Layout.setVerticalGroup(
                                    jPanel12Layout.createParallelGroup()
                                            .addGroup(jPanel12Layout.createSequentialGroup()
                                                    .addContainerGap()
                                                    .addGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                            .addComponent(jLabel3)
                                                            .addComponent(lCantidad)
                                                            .addGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                    .addComponent(jLabel5)
                                                                    .addComponent(lPuntos)))
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                            .addComponent(lMonedas)
                                                            .addComponent(jLabel6)
                                                            .addGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                    .addComponent(jLabel4)
                                                                    .addComponent(lPeso)))
                                                    .addGap(7, 7, 7))
                            );
                        }
                        jPanel7.add(jPanel12, BorderLayout.BEFORE_LINE_BEGINS);

                        //======== pRet ========
                        {
                            pRet.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(185, 185, 185)));
                            pRet.setOpaque(false);
                            pRet.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 10));

                            //---- jLabel1 ----
                            jLabel1.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                            jLabel1.setText("Retenciones: ");
                            pRet.add(jLabel1);

                            //---- lRet ----
                            lRet.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                            // Like the total, this label is not bound to the retention properties.
                            // Its text changes only when code sets it.
                            lRet.setText("0.00");
                            pRet.add(lRet);
                        }
                    }

                    //======== jPanel3 ========
                    {
                        jPanel3.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(205, 205, 205)));
                        jPanel3.setOpaque(false);
                        jPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 7));

                        //======== pbImg ========
                        {
                            pbImg.setBackground(new java.awt.Color(255, 255, 255));
                            pbImg.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(205, 205, 205)));
                            pbImg.setMaximumSize(new java.awt.Dimension(115, 115));
                            pbImg.setMinimumSize(new java.awt.Dimension(115, 115));
                            // Minimum, maximum and preferred are all 115, so layouts can neither
                            // grow nor shrink the image box. The inner gap of 113 is 115 minus the
                            // 1-pixel border on each side.
                            pbImg.setPreferredSize(new java.awt.Dimension(115, 115));

                            GroupLayout pbImgLayout = new GroupLayout(pbImg);
                            pbImg.setLayout(pbImgLayout);
                            pbImgLayout.setHorizontalGroup(
                                    pbImgLayout.createParallelGroup()
                                            .addGap(0, 113, Short.MAX_VALUE)
                            );
                            pbImgLayout.setVerticalGroup(
                                    pbImgLayout.createParallelGroup()
                                            .addGap(0, 113, Short.MAX_VALUE)
                            );
                        }
                        jPanel3.add(pbImg);
                    }

                    //======== jPanel8 ========
                    {
                        jPanel8.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(205, 205, 205)));
                        jPanel8.setOpaque(false);

                        //---- bMon ----
                        bMon.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        bMon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/banxico24.png"))); // NOI18N
                        // Alt+B triggers this button, matching the tooltip. It is not focusable,
                        // so clicking it does not take focus away from the key field.
                        bMon.setMnemonic('B');
                        bMon.setToolTipText("Consultar Tipos de Cambio en Banco de M\u00e9xico (Alt+B)");
                        bMon.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        bMon.setFocusable(false);
                        bMon.setHorizontalTextPosition(SwingConstants.CENTER);
                        bMon.setPreferredSize(new java.awt.Dimension(52, 47));
                        bMon.setVerticalTextPosition(SwingConstants.BOTTOM);
                        bMon.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                bMonActionPerformed(e);
                            }
                        });

                        //---- lTCam ----
                        lTCam.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lTCam.setForeground(new java.awt.Color(0, 0, 153));
                        lTCam.setHorizontalAlignment(SwingConstants.LEFT);
                        lTCam.setToolTipText("Cambiar Tipo de Cambio");
                        lTCam.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        lTCam.setHorizontalTextPosition(SwingConstants.LEFT);
                        // "$ 0.00" appears both with no currency selected and when the currency
                        // has no exchange rate. It is not a real rate of zero.
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${monedaVen.tipoCambio}"), lTCam, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("$ 0.00");
                        binding.setSourceUnreadableValue("$ 0.00");
                        binding.setConverter(monTipCamConverter);
                        bindingGroup.addBinding(binding);

                        lTCam.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                lTCamMouseClicked(evt);
                            }
                        });

                        //---- lMon1 ----
                        lMon1.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lMon1.setHorizontalAlignment(SwingConstants.LEFT);
                        lMon1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/wallet16.png"))); // NOI18N
                        lMon1.setText("T. Cambio:");

                        //---- lMon ----
                        lMon.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lMon.setForeground(new java.awt.Color(0, 0, 153));
                        lMon.setHorizontalAlignment(SwingConstants.LEFT);
                        lMon.setToolTipText("Cambiar Moneda");
                        lMon.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${monedaVen.abr}"), lMon, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        bindingGroup.addBinding(binding);

                        lMon.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                lMonMouseClicked(evt);
                            }
                        });

                        //---- jLabel20 ----
                        jLabel20.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        jLabel20.setHorizontalAlignment(SwingConstants.RIGHT);
                        jLabel20.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/coin16.png"))); // NOI18N
                        jLabel20.setText("Moneda:");

                        //---- bBus ----
                        bBus.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/search24.png"))); // NOI18N
                        bBus.setToolTipText("Buscar art\u00edculo (F2)");
                        bBus.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        bBus.setFocusable(false);
                        bBus.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                bBusActionPerformed(e);
                            }
                        });

                        //---- jLabel16 ----
                        jLabel16.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        jLabel16.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/barcode24.png"))); // NOI18N
                        jLabel16.setText("Clave:");

                        //---- tfClave ----
                        tfClave.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                        tfClave.addFocusListener(new FocusAdapter() {
                            @Override
                            public void focusGained(FocusEvent evt) {
                                // This call is qualified with PVentas.this on purpose. Inside this
                                // anonymous FocusAdapter, an unqualified focusGained(evt) resolves
                                // to the adapter's own method and would call itself instead of the
                                // panel's handler.
                                PVentas.this.focusGained(evt);
                            }

                            @Override
                            public void focusLost(FocusEvent evt) {
                                tfClaveFocusLost(evt);
                            }
                        });
                        tfClave.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                tfClaveActionPerformed(e);
                            }
                        });
                        tfClave.addKeyListener(new KeyAdapter() {
                            @Override
                            public void keyReleased(KeyEvent evt) {
                                tfClaveKeyReleased(evt);
                            }
                        });

                        //---- bImp ----
                        bImp.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        bImp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/print24.png"))); // NOI18N
                        bImp.setToolTipText("Imprimir \u00faltima venta (Ctrl+P)");
                        bImp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        bImp.setFocusable(false);
                        bImp.setHorizontalTextPosition(SwingConstants.CENTER);
                        bImp.setVerticalTextPosition(SwingConstants.BOTTOM);
                        bImp.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                bImpActionPerformed(e);
                            }
                        });

                        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
                        jPanel8.setLayout(jPanel8Layout);
                        jPanel8Layout.setHorizontalGroup(
                                jPanel8Layout.createParallelGroup()
                                        .addGroup(jPanel8Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(bMon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel8Layout.createParallelGroup()
                                                        .addComponent(jLabel20)
                                                        .addComponent(lMon1))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel8Layout.createParallelGroup()
                                                        .addComponent(lTCam, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(lMon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addGap(8, 8, 8)
                                                .addComponent(jLabel16)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(tfClave, GroupLayout.PREFERRED_SIZE, 263, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(bBus)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(bImp)
                                                .addContainerGap())
                        );
                        jPanel8Layout.setVerticalGroup(
                                jPanel8Layout.createParallelGroup()
                                        .addGroup(jPanel8Layout.createSequentialGroup()
                                                .addGroup(jPanel8Layout.createParallelGroup()
                                                        .addComponent(bBus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(tfClave)
                                                        .addComponent(jLabel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addGroup(jPanel8Layout.createSequentialGroup()
                                                                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                        .addComponent(bMon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addGroup(jPanel8Layout.createSequentialGroup()
                                                                                .addContainerGap()
                                                                                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                        .addComponent(jLabel20)
                                                                                        .addComponent(lMon))
                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                        .addComponent(lMon1)
                                                                                        .addComponent(lTCam)))
                                                                        .addComponent(bImp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                .addGap(0, 0, Short.MAX_VALUE)))
                                                .addContainerGap())
                        );
                    }

                    //======== pRet1 ========
                    {
                        pRet1.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(185, 185, 185)));
                        pRet1.setOpaque(false);

                        //---- jLabel2 ----
                        jLabel2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/onebit16.png"))); // NOI18N
                        jLabel2.setText("Comentario:");

                        //---- tfCom ----
                        tfCom.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        // This is the only editable field bound READ_WRITE. Typed text is written
                        // back into venta.comentario, and a null comment shows as an empty field
                        // instead of "-".
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${venta.comentario}"), tfCom, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("");
                        binding.setSourceUnreadableValue("");
                        bindingGroup.addBinding(binding);

                        GroupLayout pRet1Layout = new GroupLayout(pRet1);
                        pRet1.setLayout(pRet1Layout);
                        pRet1Layout.setHorizontalGroup(
                                pRet1Layout.createParallelGroup()
                                        .addGroup(pRet1Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(jLabel2)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(tfCom)
                                                .addContainerGap())
                        );
                        pRet1Layout.setVerticalGroup(
                                pRet1Layout.createParallelGroup()
                                        .addGroup(pRet1Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(pRet1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel2)
                                                        .addComponent(tfCom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        );
                    }

                    //---- jLabel21 ----
                    jLabel21.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                    jLabel21.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/vendedores16.png"))); // NOI18N
                    jLabel21.setText("Vendedor:");

                    //---- tfVen ----
                    tfVen.setEditable(false);
                    tfVen.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                    tfVen.setForeground(new java.awt.Color(0, 0, 153));
                    tfVen.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    tfVen.setFocusable(false);
                    binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${vendedor.nombre}"), tfVen, org.jdesktop.beansbinding.BeanProperty.create("text"));
                    binding.setSourceNullValue("-");
                    binding.setSourceUnreadableValue("-");
                    bindingGroup.addBinding(binding);

                    tfVen.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evt) {
                            tfVenMouseClicked(evt);
                        }
                    });

                    //---- bRemVen ----
                    bRemVen.setFont(new java.awt.Font("Lucida Sans", 0, 12)); // NOI18N
                    bRemVen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/remove16.png"))); // NOI18N
                    bRemVen.setToolTipText("Remover Vendedor");
                    bRemVen.addActionListener(new java.awt.event.ActionListener() {
                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent e) {
                            bRemVenActionPerformed(e);
                        }
                    });

                    //======== pRet2 ========
                    {
                        pRet2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(185, 185, 185)));
                        pRet2.setOpaque(false);
                        pRet2.setLayout(new FlowLayout(FlowLayout.RIGHT));

                        //---- jLabel7 ----
                        jLabel7.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                        jLabel7.setForeground(new java.awt.Color(153, 0, 0));
                        jLabel7.setText("Descuento: ");
                        pRet2.add(jLabel7);

                        //---- lDes ----
                        lDes.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                        lDes.setForeground(new java.awt.Color(153, 0, 0));
                        // It shows "-" until code sets a discount. There is no binding behind it.
                        lDes.setText("-");
                        pRet2.add(lDes);
                    }

                    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
                    jPanel4.setLayout(jPanel4Layout);
                    jPanel4Layout.setHorizontalGroup(
                            jPanel4Layout.createParallelGroup()
                                    .addGroup(jPanel4Layout.createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(jPanel4Layout.createParallelGroup()
                                                    .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(jScrollPane1)
                                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                                            .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                    .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                    .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, 947, Short.MAX_VALUE)))
                                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                                            .addComponent(pRet1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(pRet, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE))
                                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                                            .addGap(12, 12, 12)
                                                            .addComponent(jLabel21)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(tfVen)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(bRemVen)
                                                            .addGap(16, 16, 16)
                                                            .addComponent(pRet2, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE)))
                                            .addContainerGap())
                    );
                    jPanel4Layout.setVerticalGroup(
                            jPanel4Layout.createParallelGroup()
                                    .addGroup(jPanel4Layout.createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                    .addGroup(jPanel4Layout.createSequentialGroup()
                                                            .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                    .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE))
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                                                    .addComponent(jLabel21)
                                                    .addComponent(tfVen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                    .addComponent(bRemVen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(pRet2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                    .addComponent(pRet, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(pRet1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addContainerGap())
                    );
                }
                jPanel2.add(jPanel4, BorderLayout.CENTER);
            }
            jPanel1.add(jPanel2, BorderLayout.CENTER);
        }
        // Everything is nested in jPanel1 → jPanel2 → jPanel4, each added at CENTER, so the whole
        // form fills the panel.
        add(jPanel1, BorderLayout.CENTER);

        // All bindings above were only collected into the group; none of them copies a value until
        // this call. It has to stay after every addBinding and after all components exist. A
        // binding added to the group after this point is not bound by this call.
        bindingGroup.bind();
    }

    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel8;
    private javax.swing.JLabel lCantidad;
    private javax.swing.JLabel lDes;
    private javax.swing.JLabel lDoc3;
    private javax.swing.JLabel lEFolio;
    private javax.swing.JLabel lESerie;
    private javax.swing.JLabel lMon;
    private javax.swing.JLabel lMon1;
    private javax.swing.JLabel lMonedas;
    private javax.swing.JLabel lPeso;
    private javax.swing.JLabel lPuntos;
    private javax.swing.JLabel lRet;
    private javax.swing.JLabel lTCam;
    private javax.swing.JLabel lTipoFormato;
    private javax.swing.JLabel lTotal;
    private javax.swing.JPanel pRet;
    private javax.swing.JPanel pRet1;
    private javax.swing.JPanel pRet2;
    private JPanelB pbImg;
    private JTable tVenta;
    private JToolBar tbVentaEspera;
    private JTextField tfClave;
    private JTextField tfCli;
    private JTextField tfCom;
    private JTextField tfDoc;
    private JTextField tfFecha;
    private JTextField tfFol;
    private JTextField tfSer;
    private JTextField tfVen;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;

}
