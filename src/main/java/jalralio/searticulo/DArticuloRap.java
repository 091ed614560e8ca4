/*
 * Saves a quick article under a key chosen by the caller and hands it to the sale through
 * iAgregar. agregar stores the key and decimals and reloads the active taxes into one checkbox per
 * tax before showing the dialog. Enter runs aceptar, which collects the checked taxes by index and
 * either creates the article with DArticulo.nuevo or updates the stored one with that key. Closing
 * with Escape notifies no one.
 */
package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.CategoriaController;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.controller.UnidadController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.util.Calculador;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.persistence.EntityManagerFactory;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Artículo rápido: un artículo fuera del catálogo (status -1, servicio) con la clave ARTRAP<n> que
 * se le da, la descripción y el precio con impuestos que se escriben, y los impuestos marcados. Se
 * guarda (reusando el de esa clave si ya existe) y se agrega a la venta por IAgregarArticulo.
 */
public final class DArticuloRap extends javax.swing.JDialog {

    /**
     * Receives the article only after it is saved; nothing is sent on close.
     */
    private final IAgregarArticulo iAgregar;
    private final ArticuloController articuloController = new ArticuloController();
    private final UnidadController unidadController = new UnidadController();
    private final CategoriaController categoriaController = new CategoriaController();
    private final ImpuestoController impuestoController = new ImpuestoController();
    /**
     * Kept index-aligned with impuestoController.getListaImpuestosActivos(); checkbox i stands for
     * active tax i.
     */
    private final List<JCheckBox> cbImpuestos = new ArrayList<>();
    /**
     * Set by agregar and read by aceptar for the lookup and the new article's key.
     */
    private String clave;
    /**
     * The decimals passed to the ArticuloAuxiliar sent to the sale.
     */
    private int decimales;

    public DArticuloRap(Frame parent, boolean modal, EntityManagerFactory emf, IAgregarArticulo ia) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
        articuloController.setEntityManagerFactory(emf);
        unidadController.setEntityManagerFactory(emf);
        categoriaController.setEntityManagerFactory(emf);
        impuestoController.setEntityManagerFactory(emf);
        iAgregar = ia;
    }

    /**
     * Each call starts with empty text fields and freshly built, unchecked tax checkboxes.
     */
    public void agregar(String clave, int decimales) {
        this.clave = clave;
        this.decimales = decimales;
        lClave.setText(clave);
        tfDesc.setText("");
        tfPrecio.setText("");
        // The tax list is reloaded only here, so it cannot change between building the checkboxes
        // and reading them in aceptar.
        impuestoController.updateListaImpuestosActivos();
        // The panel and the checkbox list are cleared together to keep the index alignment.
        pImp.removeAll();
        cbImpuestos.clear();
        for (Impuesto imp : impuestoController.getListaImpuestosActivos()) {
            // A rate of 16.00 shows as "16%" and 8.50 as "8.5%" after stripTrailingZeros and
            // toPlainString.
            JCheckBox cb = new JCheckBox(imp.getNombre() + " " + imp.getImpuesto().stripTrailingZeros().toPlainString() + "%");
            cb.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            cb.setOpaque(false);
            cbImpuestos.add(cb);
            pImp.add(cb);
        }
        // Packs again, because the number of checkboxes changes the dialog's size.
        pack();
        setLocationRelativeTo(getParent());
        tfDesc.requestFocusInWindow();
        setVisible(true);
    }

    private void aceptar() {
        String desc = tfDesc.getText().trim();
        BigDecimal precio;
        try {
            // Unparseable text becomes zero and is rejected by the check below.
            precio = new BigDecimal(tfPrecio.getText().trim());
        } catch (NumberFormatException e) {
            precio = BigDecimal.ZERO;
        }
        if (desc.isEmpty() || precio.signum() <= 0) {
            JOptionPane.showMessageDialog(this, "Escribe la descripción y un precio mayor a cero", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        List<Impuesto> imps = new ArrayList<>();
        // Checkbox i maps to active tax i from the list loaded in agregar.
        for (int i = 0; i < cbImpuestos.size(); i++) {
            if (cbImpuestos.get(i).isSelected()) {
                imps.add(impuestoController.getListaImpuestosActivos().get(i));
            }
        }
        // Looks up the key with mode 3; when an article already uses this key, it is reused.
        Articulo a = articuloController.buscarArticuloEliminado(clave, 3);
        try {
            if (a == null) {
                // rapido true makes nuevo build a status -1 article with the quick-article flags
                // set.
                a = DArticulo.nuevo(clave, desc, precio, imps, true, unidadController, categoriaController);
                articuloController.create(a);
            } else {
                // On reuse only the description, the first price and the taxes are set; the other
                // three prices keep their stored values.
                a.setDescripcion(desc);
                // Derives the tax-free price from the typed one with the taxes checked now, as
                // nuevo does for a new article.
                a.setPrecio1(new Calculador().calcularPrecioSinImpuestos(precio, imps, false, BigDecimal.ZERO, 6));
                a.setImpuestoList(imps);
                articuloController.edit(a);
            }
        } catch (RuntimeException ex) {
            // On failure nothing is sent to the sale and the dialog stays open.
            Logger.getLogger(DArticuloRap.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "No se pudo guardar el artículo: " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Hides before handing off, so the sale sees the dialog already closed.
        setVisible(false);
        // Sends price number 1 with the decimals stored by agregar.
        iAgregar.agregarArticulo(new ArticuloAuxiliar(a, 1, decimales), BigDecimal.ONE, true, null, null);
    }

    /**
     * The key is shown in a label, so the user can change only the description, price and taxes.
     */
    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        lClave = new javax.swing.JLabel();
        tfDesc = new javax.swing.JTextField(25);
        tfPrecio = new javax.swing.JTextField();
        pImp = new javax.swing.JPanel();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Artículo Rápido");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Artículo Rápido");
        pCont.add(lTit, BorderLayout.NORTH);

        // The fourth row holds pImp, which agregar fills with the tax checkboxes.
        javax.swing.JPanel pCampos = new javax.swing.JPanel(new GridLayout(4, 2, 5, 5));
        pCampos.setOpaque(false);
        pImp.setOpaque(false);
        lClave.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        for (javax.swing.JTextField tf : new javax.swing.JTextField[]{tfDesc, tfPrecio}) {
            tf.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            tf.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent evt) {
                    Focus.gainFocus(evt);
                }
            });
        }
        tfPrecio.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Parallel to campos below; row i pairs etiquetas[i] with campos[i].
        String[] etiquetas = {"Clave:", "Descripción:", "Precio (con impuestos):", "Impuestos:"};
        java.awt.Component[] campos = {lClave, tfDesc, tfPrecio, pImp};
        for (int i = 0; i < etiquetas.length; i++) {
            javax.swing.JLabel l = new javax.swing.JLabel(etiquetas[i]);
            l.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            l.setForeground(new java.awt.Color(0, 0, 102));
            pCampos.add(l);
            pCampos.add(campos[i]);
        }
        pCont.add(pCampos, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Agregar (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        // Enter anywhere in the window runs aceptar.
        getRootPane().registerKeyboardAction(evt -> aceptar(), javax.swing.KeyStroke.getKeyStroke("ENTER"), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        pack();
    }

    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lClave;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JPanel pImp;
    private javax.swing.JTextField tfDesc;
    private javax.swing.JTextField tfPrecio;
}
