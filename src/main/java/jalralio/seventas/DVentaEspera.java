/*
 * Shows the parked sales held by a PVentas in a table and lets the user pick one to resume. Beans
 * Binding ties the table rows to listaVentaEspera and the selected row to ventaEspera, and the
 * property setters fire the change events the bindings listen for. abrir copies the PVentas list
 * into the dialog, selects the first row and shows it. A double click or Enter then calls
 * seleccionar, which takes the chosen sale out of the PVentas list, passes it to
 * recuperarVentaEspera and hides the dialog.
 */
package jalralio.seventas;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

import jalralio.sutil.Dialogo;
import jalralio.sutil.renderer.JalralioCellRenderer;

/**
 * Dialogo que lista las Ventas en Espera de PVentas
 */
@SuppressWarnings("serial")
public final class DVentaEspera extends JDialog {

    // Lista de ventas en espera
    private List<VentaEspera> listaVentaEspera = new ArrayList<>();
    /**
     * Must match the EL expression ${listaVentaEspera} in initComponents, because the table
     * binding refreshes on property change events with this name.
     */
    public static final String PROP_LISTAVENTAESPERA = "listaVentaEspera";
    /**
     * Kept in step with the table's selected row by a READ_WRITE binding, so it is null while no
     * row is selected.
     */
    private VentaEspera ventaEspera;
    public static final String PROP_VENTAESPERA = "ventaEspera";
    private PVentas pVentas;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JPanel pCont;
    private JTable tEspera;
    private BindingGroup bindingGroup;

    /**
     * Constructor
     *
     * @param parent Formulario padre
     * @param modal  true si es modal
     * @param pv     PVentas padre
     */
    public DVentaEspera(Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        // Poder cerrar con Escape
        Dialogo.addEscapeListener(this);
        // Must run before the next lines, because tEspera is only created inside initComponents.
        initComponents();
        tEspera.getTableHeader().setFont(tEspera.getFont());
        // In a JTable, Enter is mapped by default to selectNextRowCell, which moves the selection
        // down a row; the empty action keeps the highlighted row selected so the Enter handler
        // picks that row.
        tEspera.getActionMap().put("selectNextRowCell", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        // Assigned only after initComponents; abrir and seleccionar dereference it, so neither may
        // run before the constructor finishes.
        pVentas = pv;
    }

    public VentaEspera getVentaEspera() {
        return ventaEspera;
    }

    public void setVentaEspera(VentaEspera ventaEspera) {
        VentaEspera oldVentaEspera = this.ventaEspera;
        this.ventaEspera = ventaEspera;
        // Component.firePropertyChange sends nothing when old and new are equal, so setting the
        // same value twice does not update the binding.
        firePropertyChange(PROP_VENTAESPERA, oldVentaEspera, ventaEspera);
    }

    public List<VentaEspera> getListaVentaEspera() {
        return listaVentaEspera;
    }

    public void setListaVentaEspera(List<VentaEspera> listaVentaEspera) {
        List<VentaEspera> oldListaVentaEspera = this.listaVentaEspera;
        this.listaVentaEspera = listaVentaEspera;
        // The equality check applies here too, and List.equals compares elements, so passing a
        // list equal to the current one produces no event.
        firePropertyChange(PROP_LISTAVENTAESPERA, oldListaVentaEspera, listaVentaEspera);
    }


    /**
     * Accion para recuperar una Venta en Espera
     */

    public void seleccionar() {
        // Null when no row is selected, and then nothing happens and the dialog stays open.
        if (ventaEspera != null) {
            // abrir sets the dialog's list to this same list object, so the removal also drops the
            // entry from the list behind the table.
            pVentas.getListaVentaEspera().remove(ventaEspera);
            pVentas.recuperarVentaEspera(ventaEspera);
            // Hidden, not disposed, so the same instance can be shown again through abrir.
            this.setVisible(false);
        }
    }

    /**
     * Lista venta en espera para seleccionar una
     */
    public void abrir() {
        // With nothing parked, only an information message appears and the dialog is never shown.
        if (pVentas.getListaVentaEspera().isEmpty()) {
            JOptionPane.showMessageDialog(this.getParent(), "No hay ventas en espera", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Setting an empty list first makes the next call fire an event. Example: if the current
        // list already holds A and B and the PVentas list also holds A and B, setting it directly
        // would be equal and send nothing; going through the empty list makes both changes differ,
        // so the table always reloads.
        setListaVentaEspera(new ArrayList<>());
        setListaVentaEspera(pVentas.getListaVentaEspera());
        tEspera.requestFocusInWindow();
        // Selects the first row so Enter or a double click has a target; the selection binding
        // then copies that row into ventaEspera.
        if (tEspera.getRowCount() > 0) {
            tEspera.getSelectionModel().setSelectionInterval(0, 0);
        }
        this.setLocationRelativeTo(getParent());
        // When the dialog is modal, this call blocks until seleccionar hides it or the window is
        // closed.
        this.setVisible(true);
    }


    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        bindingGroup = new BindingGroup();

        pCont = new JPanel();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        tEspera = new JTable();

        // Closing from the title bar disposes the dialog, while a selection only hides it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Recuperar Venta");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(235, 235, 235));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(153, 153, 153)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        tEspera.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tEspera.setName("tEspera"); // NOI18N
        // Single selection keeps selectedElement down to one VentaEspera for the ventaEspera
        // binding.
        tEspera.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tEspera.getTableHeader().setReorderingAllowed(false);

        ELProperty eLProperty = ELProperty.create("${listaVentaEspera}");
        // Each element of listaVentaEspera on this dialog becomes one table row.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this,
                eLProperty, tEspera);
        // Columns read fecha, documento, cliente.nombre and total from each VentaEspera; every
        // column is set not editable, so the table only displays.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${fecha}"));
        columnBinding.setColumnName("Fecha");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${documento}"));
        columnBinding.setColumnName("Documento");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cliente.nombre}"));
        columnBinding.setColumnName("Cliente");
        columnBinding.setColumnClass(String.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${total}"));
        columnBinding.setColumnName("Total");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        // Binding here builds the table's columns, which the column 0 renderer lookup further down
        // depends on.
        jTableBinding.bind();
        // Connects the table's selected element to the ventaEspera property in both directions.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this,
                ELProperty.create("${ventaEspera}"), tEspera, BeanProperty.create("selectedElement"));
        bindingGroup.addBinding(binding);
        tEspera.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tEsperaMouseClicked(evt);
            }
        });
        tEspera.addKeyListener(new java.awt.event.KeyAdapter() {
            @Override
            public void keyPressed(java.awt.event.KeyEvent evt) {
                tEsperaKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(tEspera);
        // Column 0 is the Fecha column; it works only because the table binding above has already
        // created the columns.
        tEspera.getColumnModel().getColumn(0).setCellRenderer(new JalralioCellRenderer(1));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 233, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pContLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(pContLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Activates the group's bindings, including the ventaEspera selection binding, which was
        // added but not bound individually.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    // Seleccionar con doble click
    private void tEsperaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_tEsperaMouseClicked
        // getSelectedRow returns -1 when no row is selected, so a double click on an empty area
        // does nothing.
        if (evt.getClickCount() == 2 && tEspera.getSelectedRow() != -1) {
            seleccionar();
        }
    }//GEN-LAST:event_tEsperaMouseClicked

    // Seleccionar con Enter
    private void tEsperaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_tEsperaKeyPressed
        // Enter only acts when a row is selected; the no-op selectNextRowCell action keeps that
        // row from moving first.
        if (evt.getKeyCode() == KeyEvent.VK_ENTER && tEspera.getSelectedRow() != -1) {
            seleccionar();
        }
    }//GEN-LAST:event_tEsperaKeyPressed

}
