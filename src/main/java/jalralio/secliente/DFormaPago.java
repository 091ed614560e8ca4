/*
 * Asks whether an invoice is paid in a single payment or in instalments, and returns the choice as
 * a number. Each showDialog call builds a new dialog, shows it, and reads resultado once
 * setVisible returns. Enter runs aceptar, which stores 1 for the single payment or 2 for
 * instalments and hides the dialog.
 */
package jalralio.secliente;

import jalralio.sutil.Dialogo;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

/**
 * Pregunta la forma de pago de una factura: en una sola exhibición o en parcialidades.
 * showDialog devuelve 1 o 2, o -1 si se cancela.
 */
public final class DFormaPago extends javax.swing.JDialog {

    /**
     * Stays -1 unless aceptar runs, so closing the dialog any other way returns -1.
     */
    private int resultado = -1;

    public DFormaPago(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
    }

    /**
     * setVisible blocks only when modal is true. With false, this returns resultado at once, still
     * -1.
     */
    public static int showDialog(Frame parent, boolean modal) {
        DFormaPago d = new DFormaPago(parent, modal);
        d.setLocationRelativeTo(parent);
        d.rbUna.requestFocusInWindow();
        d.setVisible(true);
        return d.resultado;
    }

    private void aceptar() {
        // Both buttons share a ButtonGroup, so rbPar is selected whenever rbUna is not.
        resultado = rbUna.isSelected() ? 1 : 2;
        setVisible(false);
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        rbUna = new javax.swing.JRadioButton();
        rbPar = new javax.swing.JRadioButton();
        lCerrar = new javax.swing.JLabel();

        // Disposing is enough because each showDialog call builds a new instance.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Forma de Pago");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Forma de Pago");
        pCont.add(lTit, BorderLayout.NORTH);

        javax.swing.ButtonGroup bg = new javax.swing.ButtonGroup();
        javax.swing.JPanel pOpc = new javax.swing.JPanel(new GridLayout(2, 1));
        pOpc.setOpaque(false);
        rbUna.setText("Pago en una sola exhibición");
        rbPar.setText("Pago en parcialidades");
        for (javax.swing.JRadioButton rb : new javax.swing.JRadioButton[]{rbUna, rbPar}) {
            rb.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            rb.setOpaque(false);
            bg.add(rb);
            pOpc.add(rb);
        }
        // Preselected, so pressing Enter right away answers 1.
        rbUna.setSelected(true);
        pCont.add(pOpc, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Aceptar (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        getRootPane().registerKeyboardAction(evt -> aceptar(), javax.swing.KeyStroke.getKeyStroke("ENTER"), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        pack();
    }

    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JRadioButton rbPar;
    private javax.swing.JRadioButton rbUna;
}
