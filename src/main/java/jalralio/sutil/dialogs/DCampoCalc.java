/*
 * Small undecorated dialog that evaluates arithmetic typed into one field, using a
 * recursive-descent parser over BigDecimal. Each key release evaluates the text again and shows
 * the value below the field, or a bare "=". Enter evaluates, keeps the result and hides the
 * dialog, while Escape or the bottom label close it without a result. abrir builds and shows the
 * dialog and then returns the stored result, which it has only after the dialog closes when the
 * dialog is modal. suma, producto and factor share the expression and a read position, and each
 * one consumes what it recognises and leaves pos on the next character.
 */
package jalralio.sutil.dialogs;

import java.awt.Frame;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * Field calculator: takes an arithmetic expression (numbers, + - * /, parentheses), e.g.
 * "3*2.5+(10-4)/4", and answers its value rounded half up to the decimals asked for.
 */
public final class DCampoCalc extends javax.swing.JDialog {

    /**
     * Scale of every result; values are rounded half up to it.
     */
    private final int decimales;
    /**
     * Stays null until Enter accepts an expression that parses.
     */
    private BigDecimal resultado;
    /**
     * Parse state shared by the grammar methods; evaluar resets both for each evaluation.
     */
    private String expr;
    private int pos;

    public DCampoCalc(Frame parent, boolean modal, int decimales) {
        super(parent, modal);
        this.decimales = decimales;
        // Escape hides and disposes the dialog, leaving resultado unset.
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
    }

    /** The value of the expression accepted with Enter, or null when closed without one. */
    public static BigDecimal abrir(Frame parent, boolean modal, int decimales) {
        DCampoCalc d = new DCampoCalc(parent, modal, decimales);
        d.setLocationRelativeTo(parent);
        d.tfExp.requestFocusInWindow();
        d.setVisible(true);
        // For a modal dialog this runs only after the dialog is hidden; a non-modal one returns
        // right away, before anything is accepted.
        return d.resultado;
    }

    private void aceptar() {
        try {
            // Any RuntimeException counts as an invalid expression, whether from a malformed
            // number, division by zero or leftover text, and the dialog stays open.
            resultado = evaluar(tfExp.getText());
            setVisible(false);
        } catch (RuntimeException e) {
            JOptionPane.showMessageDialog(this, "La expresión no es válida", "Mensaje", JOptionPane.ERROR_MESSAGE);
            tfExp.requestFocusInWindow();
        }
    }

    /** Shows the value while typing; an incomplete expression shows nothing. */
    private void mostrar() {
        try {
            lRes.setText("= " + evaluar(tfExp.getText()).toPlainString());
        } catch (RuntimeException e) {
            lRes.setText("=");
        }
    }

    private BigDecimal evaluar(String texto) {
        // Whitespace is removed first, so "3 * 2" is read as "3*2".
        expr = texto.replaceAll("\\s+", "");
        pos = 0;
        BigDecimal v = suma();
        // Leftover text means the grammar stopped early, as in "2)", which stops at ")" and is
        // rejected.
        if (pos != expr.length()) {
            throw new IllegalArgumentException(expr);
        }
        // For "10/3" with 2 decimals the quotient 3.333333333333333 (16 digits from DECIMAL64)
        // becomes 3.33.
        return v.setScale(decimales, RoundingMode.HALF_UP);
    }

    /**
     * Lowest precedence, left to right: "10-4-3" gives (10-4)-3 = 3.
     */
    private BigDecimal suma() {
        BigDecimal v = producto();
        while (pos < expr.length() && (expr.charAt(pos) == '+' || expr.charAt(pos) == '-')) {
            // pos++ consumes the operator before the right operand is parsed.
            v = expr.charAt(pos++) == '+' ? v.add(producto()) : v.subtract(producto());
        }
        return v;
    }

    private BigDecimal producto() {
        BigDecimal v = factor();
        while (pos < expr.length() && (expr.charAt(pos) == '*' || expr.charAt(pos) == '/')) {
            // DECIMAL64 keeps quotients such as 1/3 from throwing for a non-terminating expansion;
            // division by zero still throws ArithmeticException.
            v = expr.charAt(pos++) == '*' ? v.multiply(factor()) : v.divide(factor(), MathContext.DECIMAL64);
        }
        return v;
    }

    private BigDecimal factor() {
        // A unary minus applies to the next factor and can repeat: "--2" gives 2 and "-(1+2)"
        // gives -3, and "-2*3" is read as (-2)*3.
        if (pos < expr.length() && expr.charAt(pos) == '-') {
            pos++;
            return factor().negate();
        }
        if (pos < expr.length() && expr.charAt(pos) == '(') {
            pos++;
            BigDecimal v = suma();
            // A ")" missing at the end, or any other character in its place, rejects the
            // expression.
            if (pos >= expr.length() || expr.charAt(pos++) != ')') {
                throw new IllegalArgumentException(expr);
            }
            return v;
        }
        int ini = pos;
        // A number is a run of digits and points; an empty run, as after "3+", or "1.2.3" makes
        // the BigDecimal constructor throw NumberFormatException.
        while (pos < expr.length() && (Character.isDigit(expr.charAt(pos)) || expr.charAt(pos) == '.')) {
            pos++;
        }
        return new BigDecimal(expr.substring(ini, pos));
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        tfExp = new javax.swing.JTextField();
        lRes = new javax.swing.JLabel();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Campo de Cálculo");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setName("pCont"); // NOI18N

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Campo de Cálculo");
        lTit.setName("lTit"); // NOI18N

        tfExp.setFont(new java.awt.Font("Lucida Sans", 1, 18)); // NOI18N
        tfExp.setName("tfExp"); // NOI18N
        tfExp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aceptar();
            }
        });
        tfExp.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                // Runs on every key release, so the shown value follows the text as it is typed.
                mostrar();
            }
        });
        tfExp.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                Focus.gainFocus(evt);
            }
        });

        lRes.setFont(new java.awt.Font("Lucida Sans", 1, 18)); // NOI18N
        lRes.setForeground(new java.awt.Color(0, 102, 0));
        lRes.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lRes.setText("=");
        lRes.setName("lRes"); // NOI18N

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Aceptar (Enter) - Cerrar Ventana (ESC)");
        lCerrar.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lCerrar.setName("lCerrar"); // NOI18N
        lCerrar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // Hides without setting resultado, so abrir returns null unless Enter has already
                // accepted a value.
                setVisible(false);
            }
        });

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lTit, GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                    .addComponent(tfExp)
                    .addComponent(lRes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lCerrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lTit)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(tfExp, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lRes)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lCerrar)
                .addContainerGap())
        );

        getContentPane().add(pCont, java.awt.BorderLayout.CENTER);

        pack();
    }

    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lRes;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfExp;
}
