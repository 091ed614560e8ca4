/*
 * A price checker that looks up one article by key and shows its description, four prices and
 * stock. abrir stores the decimals, runs a first lookup with the key it is given, and shows the
 * dialog. Each Enter in the key field looks up again. Each lookup rewrites every value label and
 * repacks the dialog.
 */
package jalralio.searticulo;

import jalralio.selemento.LazyElement;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.persistence.EntityManagerFactory;

/**
 * Checador de precios: con la clave (o clave alterna) de un artículo muestra su descripción, sus
 * cuatro precios con impuestos y su existencia (ésta sólo con el permiso de verla).
 */
public final class DChecador extends javax.swing.JDialog {

    /**
     * Gets the entity manager factory in the constructor and is used for both the lookup and the
     * stock query.
     */
    private final ArticuloController articuloController = new ArticuloController();
    /**
     * Set by abrir before the first lookup, because each price label is rounded with it.
     */
    private int decimales;

    public DChecador(Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
        articuloController.setEntityManagerFactory(emf);
    }

    /** Con clave la consulta de una vez. */
    public void abrir(int decimales, String clave) {
        // Must come before consultar, which reads the decimals.
        this.decimales = decimales;
        tfClave.setText(clave);
        // Runs before setVisible so the dialog opens with the result. An empty key just clears the
        // labels.
        consultar();
        setLocationRelativeTo(getParent());
        tfClave.requestFocusInWindow();
        setVisible(true);
    }

    private void consultar() {
        String clave = tfClave.getText().trim();
        // An empty key skips the query and is treated like no article.
        Articulo a = clave.isEmpty() ? null : articuloController.buscarArticulo(clave, 3);
        // An empty key writes a single space rather than "", so the label keeps its height when
        // the dialog is packed.
        lDesc.setText(a != null ? a.getDescripcion() : clave.isEmpty() ? " " : "No existe el artículo " + clave);
        for (int i = 0; i < 4; i++) {
            // Row i shows price number i + 1 as computed by ArticuloAuxiliar; all four rows go
            // blank when nothing is found.
            lPrecios[i].setText(a != null ? new ArticuloAuxiliar(a, i + 1, decimales).getPrecioSel().toPlainString() : "");
        }
        // Without the stock permission a "*" replaces the figure. With it, trailing zeros are
        // dropped, so 5.000 shows as "5" and 2.500 as "2.5".
        lExis.setText(a == null ? "" : LazyElement.tienePermiso(PArticulos.class.getName(), "existencia")
                ? articuloController.obtenerExistencia(a.getArtId()).stripTrailingZeros().toPlainString() : "*");
        // Repacks to fit the new texts; the minimum width set in initComponents keeps it from
        // getting narrower.
        pack();
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        tfClave = new javax.swing.JTextField();
        lDesc = new javax.swing.JLabel(" ");
        lExis = new javax.swing.JLabel();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Checador de Precios");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Checador de Precios");
        tfClave.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        // Enter in the key field fires the action event that runs the lookup again.
        tfClave.addActionListener(evt -> consultar());
        tfClave.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                Focus.gainFocus(evt);
            }
        });
        javax.swing.JPanel pTit = new javax.swing.JPanel(new BorderLayout(5, 5));
        pTit.setOpaque(false);
        pTit.add(lTit, BorderLayout.NORTH);
        pTit.add(tfClave, BorderLayout.SOUTH);
        pCont.add(pTit, BorderLayout.NORTH);

        lDesc.setFont(new java.awt.Font("Lucida Sans", 1, 16)); // NOI18N
        lDesc.setForeground(new java.awt.Color(0, 0, 102));
        // Five rows: the four prices and then the stock.
        javax.swing.JPanel pDatos = new javax.swing.JPanel(new GridLayout(5, 2, 10, 4));
        pDatos.setOpaque(false);
        for (int i = 0; i < 4; i++) {
            lPrecios[i] = new javax.swing.JLabel();
            dato(pDatos, "Precio " + (i + 1) + ":", lPrecios[i]);
        }
        dato(pDatos, "Existencia:", lExis);
        javax.swing.JPanel pCentro = new javax.swing.JPanel(new BorderLayout(5, 5));
        pCentro.setOpaque(false);
        pCentro.add(lDesc, BorderLayout.NORTH);
        pCentro.add(pDatos, BorderLayout.CENTER);
        pCont.add(pCentro, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Consultar (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        // The minimum width of 420 stops short descriptions from shrinking the dialog on each
        // pack.
        setMinimumSize(new java.awt.Dimension(420, 0));
        pack();
    }

    /**
     * Adds one label and value pair to the grid, with the value in a larger, right-aligned font.
     */
    private static void dato(javax.swing.JPanel p, String etiqueta, javax.swing.JLabel valor) {
        javax.swing.JLabel l = new javax.swing.JLabel(etiqueta);
        l.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        l.setForeground(new java.awt.Color(0, 0, 102));
        valor.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        valor.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        p.add(l);
        p.add(valor);
    }

    /**
     * Created in its declaration because field initializers run before the constructor body, so
     * the array exists when initComponents fills it.
     */
    private final javax.swing.JLabel[] lPrecios = new javax.swing.JLabel[4];
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lDesc;
    private javax.swing.JLabel lExis;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfClave;
}
