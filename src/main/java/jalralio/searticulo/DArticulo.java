/*
 * Builds a catalog article from a quote's pre-article and answers the quote through iCotArt.
 * agregarPreArticulo fills the fields and shows the dialog. Enter calls guardar, which checks the
 * input and rejects a key that buscarArticuloEliminado finds. It then builds the article with the
 * shared static nuevo, persists it and sends it to setArticuloAuxiliarRP. When setVisible returns,
 * the guardado flag decides whether cancel is sent instead. The flag and the tax list are per-call
 * state that guardar reads.
 */
package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.CategoriaController;
import jalralio.smodulos.controller.UnidadController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Prearticulo;
import jalralio.smodulos.jpa.Unidad;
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
import java.util.stream.Collectors;
import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;

/**
 * Da de alta en el catálogo el artículo de un pre-artículo de cotización: clave y descripción
 * propuestas por el pre-artículo, el precio con impuestos que se escribe y los impuestos del
 * renglón. Responde por ICotizacionArticulo: setArticuloAuxiliarRP con el artículo guardado, o
 * cancel si se cierra sin guardar.
 */
public final class DArticulo extends javax.swing.JDialog {

    /**
     * Comes in already configured from the caller. Only the three controllers created here get the
     * entity manager factory in the constructor.
     */
    private final ArticuloController articuloController;
    private final ICotizacionArticulo iCotArt;
    private final UnidadController unidadController = new UnidadController();
    private final CategoriaController categoriaController = new CategoriaController();
    private final VentaConfController ventaConfController = new VentaConfController();
    /**
     * Replaced on every agregarPreArticulo call and never null after it; guardar hands this same
     * list to nuevo.
     */
    private List<Impuesto> impuestos;
    /**
     * Cleared at the start of each call and set only after create succeeds, so a failed save still
     * ends in cancel.
     */
    private boolean guardado;

    public DArticulo(Frame parent, boolean modal, EntityManagerFactory emf, ArticuloController ac, ICotizacionArticulo ica) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
        articuloController = ac;
        iCotArt = ica;
        unidadController.setEntityManagerFactory(emf);
        categoriaController.setEntityManagerFactory(emf);
        ventaConfController.setEntityManagerFactory(emf);
    }

    /** Modal: responde antes de volver. */
    public void agregarPreArticulo(Prearticulo pa, List<Impuesto> impuestos) {
        // A null list becomes an empty one, so the tax label and nuevo always get a list.
        this.impuestos = impuestos != null ? impuestos : new ArrayList<>();
        guardado = false;
        lTit.setText("Alta del artículo de la cotización: " + pa.getDescripcion());
        tfClave.setText(pa.getClave());
        tfDesc.setText(pa.getDescripcion());
        tfPrecio.setText("");
        // Names are joined with a comma and a space, so taxes named A and B show as "A, B".
        lImp.setText(this.impuestos.isEmpty() ? "Ninguno"
                : this.impuestos.stream().map(Impuesto::getNombre).collect(Collectors.joining(", ")));
        // Packs after the texts change, because the title and tax label decide the width.
        pack();
        setLocationRelativeTo(getParent());
        tfClave.requestFocusInWindow();
        // With a modal dialog this blocks until guardar, Escape or the close button hides it;
        // guardado then tells which one happened.
        setVisible(true);
        if (!guardado) {
            iCotArt.cancel();
        }
    }

    private void guardar() {
        String clave = tfClave.getText().trim();
        String desc = tfDesc.getText().trim();
        BigDecimal precio;
        try {
            // Text that is not a plain decimal, such as "12,50" or an empty field, becomes zero
            // and fails the greater-than-zero check below.
            precio = new BigDecimal(tfPrecio.getText().trim());
        } catch (NumberFormatException e) {
            precio = BigDecimal.ZERO;
        }
        // The duplicate lookup runs only when the first check passes, so an empty key never
        // reaches the controller.
        String error = clave.isEmpty() || desc.isEmpty() || precio.signum() <= 0 ? "Escribe la clave, la descripción y un precio mayor a cero"
                : articuloController.buscarArticuloEliminado(clave, 3) != null ? "Ya existe un artículo con la clave " + clave : null;
        if (error != null) {
            // Returns with the dialog still open so the user can correct the fields.
            JOptionPane.showMessageDialog(this, error, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Passes rapido false, so the article gets status 1 instead of the quick-article flags.
        Articulo a = nuevo(clave, desc, precio, impuestos, false, unidadController, categoriaController);
        try {
            // A RuntimeException from create is logged and shown, and the dialog stays open with
            // guardado still false.
            articuloController.create(a);
        } catch (RuntimeException ex) {
            Logger.getLogger(DArticulo.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "No se pudo guardar el artículo: " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // guardado must be true before hiding, because hiding lets setVisible return in
        // agregarPreArticulo, which then skips cancel.
        guardado = true;
        setVisible(false);
        // Uses price number 1 and the decimals of sale configuration 1. That find must return a
        // row, or this line throws after the article is already stored.
        iCotArt.setArticuloAuxiliarRP(new ArticuloAuxiliar(a, 1, ventaConfController.find(1).getDecimales()), 0);
    }

    /**
     * Un artículo sin guardar con el precio dado (con impuestos) en sus cuatro precios, la primera
     * unidad y la primera categoría; el rápido es a granel, servicio y con status -1.
     */
    static Articulo nuevo(String clave, String desc, BigDecimal precio, List<Impuesto> imps, boolean rapido, UnidadController uc,
            CategoriaController cc) {
        // The typed price includes taxes. Calculador derives the tax-free amount from it using the
        // same imps that go on the article.
        BigDecimal sin = new Calculador().calcularPrecioSinImpuestos(precio, imps, false, BigDecimal.ZERO, 6);
        // One tax-free amount fills all four prices and the id stays null. rapido goes into three
        // flags and picks status -1 instead of 1.
        Articulo a = new Articulo(null, clave, "", desc, rapido, "", 0, 0, BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ZERO,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, sin, sin, sin, sin,
                BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                "", false, BigDecimal.ZERO, "", false, false, rapido, 0, BigDecimal.ZERO, rapido ? -1 : 1);
        // The same first unit is set in both unit fields.
        Unidad u = uc.obtenerPrimerUnidad();
        a.setUnidad(u);
        a.setUnidad1(u);
        a.setCategoria(cc.obtenerPrimerCategoria());
        a.setImpuestoList(imps);
        return a;
    }

    /**
     * Builds the label and field grid. Enter is bound for the whole window, so it saves from any
     * field.
     */
    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        tfClave = new javax.swing.JTextField(25);
        tfDesc = new javax.swing.JTextField();
        tfPrecio = new javax.swing.JTextField();
        lImp = new javax.swing.JLabel();
        lCerrar = new javax.swing.JLabel();

        // HIDE_ON_CLOSE keeps the instance for the next agregarPreArticulo. Hiding also ends the
        // modal wait.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Artículo");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pCont.add(lTit, BorderLayout.NORTH);

        // Four rows of label and value, filled in the loop below.
        javax.swing.JPanel pCampos = new javax.swing.JPanel(new GridLayout(4, 2, 5, 5));
        pCampos.setOpaque(false);
        for (javax.swing.JTextField tf : new javax.swing.JTextField[]{tfClave, tfDesc, tfPrecio}) {
            tf.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            tf.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent evt) {
                    Focus.gainFocus(evt);
                }
            });
        }
        tfPrecio.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        lImp.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        // etiquetas and campos are parallel arrays; entry i of each makes one row, so their order
        // must match.
        String[] etiquetas = {"Clave:", "Descripción:", "Precio (con impuestos):", "Impuestos:"};
        java.awt.Component[] campos = {tfClave, tfDesc, tfPrecio, lImp};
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
        lCerrar.setText("Guardar (Enter) - Cancelar (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        // WHEN_IN_FOCUSED_WINDOW fires Enter whatever component holds the focus.
        getRootPane().registerKeyboardAction(evt -> guardar(), javax.swing.KeyStroke.getKeyStroke("ENTER"), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        pack();
    }

    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lImp;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfClave;
    private javax.swing.JTextField tfDesc;
    private javax.swing.JTextField tfPrecio;
}
