/*
 * Lets the cashier switch one sale line to another of the article's four price numbers. abrir
 * fills the list by stepping the line's ArticuloAuxiliar through numbers 1 to 4, reading each
 * taxed price, then putting the line's own number back. The taxed prices stay in precios, and the
 * list shows them converted to the sale's currency. seleccionar runs on a double click or Enter in
 * the list; it refuses a number whose price is zero or negative, otherwise sets the number on the
 * ArticuloAuxiliar and asks PVentas to reprice row indice. abrir must run first, since it sets
 * indice, articuloAuxiliar and precios.
 */
package jalralio.seventas;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Moneda;
import jalralio.sutil.Dialogo;

/**
 * Dialog for picking the price number (1 to 4) of one sale line. The list shows each price of the
 * article with taxes; the chosen number is set on the line's ArticuloAuxiliar and PVentas reprices
 * the line in cambiarNumeroPrecio.
 */
public final class DNumeroPrecio extends JDialog {

    /**
     * Owner of the sale table; cambiarNumeroPrecio is called on it once a valid number is chosen.
     */
    private PVentas pVentas;
    /**
     * Row of the line in the sale, set by abrir and handed back unchanged to cambiarNumeroPrecio.
     */
    private int indice;
    private ArticuloAuxiliar articuloAuxiliar;
    /**
     * Taxed price of each number, index 0 for Precio 1 up to index 3 for Precio 4, kept before
     * currency conversion; seleccionar tests these values, not the list text.
     */
    private final BigDecimal[] precios = new BigDecimal[4];

    /**
     * Closing without choosing leaves the line's price number as it was, because only seleccionar
     * sets a new one.
     */
    public DNumeroPrecio(Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        pVentas = pv;
    }

    public void abrir(int i, ArticuloAuxiliar aa, String descripcion) {
        indice = i;
        articuloAuxiliar = aa;
        lDesc.setText(descripcion);
        // Prices are shown in the sale's currency, the same as the table.
        Moneda mon = pVentas.getMonedaVen();
        // actual is saved because the loop below overwrites the number on the shared
        // ArticuloAuxiliar; without the restore the line would be left on Precio 4.
        int actual = aa.getPrecio();
        DefaultListModel<String> m = new DefaultListModel<>();
        for (int p = 1; p <= 4; p++) {
            aa.setPrecio(p);
            precios[p - 1] = aa.getPrecioSel();
            // Currency id 1 shows the taxed price as it is; any other currency divides it by its
            // exchange rate, rounded half up to two places, e.g. 116.00 at a rate of 20 shows as
            // 5.80.
            BigDecimal pre = mon.getMonId() == 1 ? aa.getPrecioSel() : aa.getPrecioSel().divide(mon.getTipoCambio(), 2, RoundingMode.HALF_UP);
            // setScale makes every entry show two decimals, so 5.8 prints as 5.80 and a missing
            // price as 0.00; toPlainString keeps exponent notation out of the text.
            m.addElement("Precio " + p + ":   " + mon.getCaracter() + pre.setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
        // Only reading: the line keeps its price number until one is chosen.
        aa.setPrecio(actual);
        lPre.setModel(m);
        // Preselects the line's current number; a number outside 1 to 4, which ArticuloAuxiliar
        // prices at zero, selects Precio 1 instead.
        lPre.setSelectedIndex(actual >= 1 && actual <= 4 ? actual - 1 : 0);
        lPre.requestFocusInWindow();
        pack();
        setLocationRelativeTo(getParent());
        // When the dialog was built modal, this call blocks until seleccionar or a close hides it.
        setVisible(true);
    }

    /**
     * The dialog stays open on every path except a valid choice, so the cashier can pick again
     * after the message.
     */
    public void seleccionar() {
        int i = lPre.getSelectedIndex();
        if (i == -1) {
            return;
        }
        // A price number the article has no price for would leave the line at zero.
        if (precios[i].signum() <= 0) {
            JOptionPane.showMessageDialog(this, "El artículo no tiene asignado el Precio " + (i + 1), "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The number is set on the ArticuloAuxiliar before cambiarNumeroPrecio runs, since that
        // call receives only the row index.
        articuloAuxiliar.setPrecio(i + 1);
        pVentas.cambiarNumeroPrecio(indice);
        setVisible(false);
    }

    private void initComponents() {

        pCont = new JPanel();
        jPanel2 = new JPanel();
        lBuscar2 = new JLabel();
        lDesc = new JLabel();
        jScrollPane2 = new JScrollPane();
        lPre = new JList<>();
        jSeparator1 = new JSeparator();

        // A disposed dialog can still be shown again by a later abrir, because setVisible makes
        // the window displayable again.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Num de Precio");
        setResizable(false);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new Font("Lucida Sans", 1, 12));
        lBuscar2.setForeground(new Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(SwingConstants.CENTER);
        lBuscar2.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/numberp16.png")));
        lBuscar2.setText("Seleccionar Número de Precio");
        lBuscar2.setName("lBuscar2"); // NOI18N

        lDesc.setFont(new Font("Lucida Sans", 0, 12));
        lDesc.setHorizontalAlignment(SwingConstants.CENTER);
        lDesc.setName("lDesc"); // NOI18N

        jScrollPane2.setName("jScrollPane2"); // NOI18N

        lPre.setFont(new Font("Lucida Sans", 1, 12));
        lPre.setName("lPre"); // NOI18N
        lPre.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                // Single clicks only move the selection; the second click of a double click
                // confirms it.
                if (evt.getClickCount() == 2) {
                    seleccionar();
                }
            }
        });
        lPre.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    seleccionar();
                }
            }
        });
        jScrollPane2.setViewportView(lPre);

        jSeparator1.setName("jSeparator1"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                        .addComponent(jScrollPane2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
                        .addComponent(lBuscar2, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
                        .addComponent(lDesc, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
                        .addComponent(jSeparator1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE))
                    .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(lBuscar2)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lDesc)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                    .addContainerGap())
        );

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pContLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(pContLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
        );

        getContentPane().add(pCont, java.awt.BorderLayout.CENTER);

        pack();
    }

    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JLabel lBuscar2;
    private JLabel lDesc;
    private JList<String> lPre;
    private JPanel pCont;
}
