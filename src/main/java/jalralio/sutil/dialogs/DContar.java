/*
 * Counts cash by denomination in a dialog that is built once and reused. abrir sets every count to
 * zero for a currency and shows the dialog. Each change to a count reaches the model listener,
 * which calls calcular to rebuild the row amounts, the total held in contado and the total label.
 * aceptar commits any open edit, hides the dialog and hands contado at two decimals to the IContar
 * given to the constructor; the lCerrar label hides the dialog without handing anything over.
 * Table rows and DENOMINACIONES share one index, so row r always counts the value at
 * DENOMINACIONES[r].
 */
package jalralio.sutil.dialogs;

import java.awt.Frame;
import java.math.BigDecimal;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;
import jalralio.sutil.Dialogo;
import jalralio.sutil.converter.MonedaConverter;

/**
 * Counts cash by denomination: the number of bills and coins of each value is typed in the table
 * and the counted total goes to the IContar when accepted. The dialog is kept and reused; each
 * abrir starts from zero.
 */
public final class DContar extends javax.swing.JDialog {

    /**
     * Table rows in this order, largest value first; the model is built with one row per entry.
     * calcular parses each string as an exact BigDecimal, and none has more than two decimals,
     * which is why aceptar can set the scale to 2 without a rounding mode.
     */
    private static final String[] DENOMINACIONES = {"1000", "500", "200", "100", "50", "20", "10", "5", "2", "1",
        "0.50", "0.25", "0.20", "0.10", "0.05", "0.01"};
    private final IContar iContar;
    private MonedaConverter monedaConverter = new MonedaConverter();
    /**
     * Sum from the last calcular; each pass starts it again from zero, so amounts from an earlier
     * opening are not kept once abrir has reset the counts.
     */
    private BigDecimal contado = BigDecimal.ZERO;

    public DContar(Frame parent, boolean modal, IContar iContar) {
        super(parent, modal);
        this.iContar = iContar;
        Dialogo.addEscapeListener(this, false);
        setUndecorated(true);
        initComponents();
    }

    /** Shows the dialog for the currency (abbreviation, icon, symbol) with every count at zero. */
    public void abrir(String abr, ImageIcon icon, String caracter) {
        // An edit left open from the previous opening is cancelled rather than stopped, so its
        // typed value is not committed over the fresh zeros.
        if (tContar.isEditing()) {
            tContar.getCellEditor().cancelCellEditing();
        }
        // The converter is replaced before the loop because each zero written below triggers
        // calcular, which formats the total label with this converter.
        monedaConverter = new MonedaConverter(caracter, abr);
        for (int r = 0; r < modelo.getRowCount(); r++) {
            modelo.setValueAt(caracter + " " + DENOMINACIONES[r], r, 0);
            // Writing column 1 fires the listener. On the first opening the later rows still hold
            // null, so calcular resets them as well before this loop reaches them; in every case
            // the counts and the total end at zero.
            modelo.setValueAt(0, r, 1);
        }
        lTot.setIcon(icon);
        lTit.setText("Contar Efectivo (" + abr + ")");
        // Selects the count cell of the first row so that typing, with
        // setSurrendersFocusOnKeystroke on, starts editing that cell at once.
        tContar.changeSelection(0, 1, false, false);
        setLocationRelativeTo(getParent());
        tContar.requestFocusInWindow();
        // If the dialog was built modal, this call blocks until aceptar or lCerrar hides it.
        setVisible(true);
    }

    /** Recomputes each row's amount and the total. */
    private void calcular() {
        // A pass walks every row; when a row is reset below, this pass stops and the nested pass
        // started by that reset finishes the total.
        contado = BigDecimal.ZERO;
        for (int r = 0; r < modelo.getRowCount(); r++) {
            Integer c = (Integer) modelo.getValueAt(r, 1);
            if (c == null || c < 0) {
                // An emptied or negative count goes back to zero, which recomputes again.
                modelo.setValueAt(0, r, 1);
                return;
            }
            // Example: denomination "0.25" with a count of 4 gives 1.00, and "500" with a count of
            // 3 gives 1500.
            BigDecimal imp = new BigDecimal(DENOMINACIONES[r]).multiply(BigDecimal.valueOf(c));
            // BigDecimal.equals also compares scale. Column 2 is rewritten only when the amount
            // differs, which saves events; those events carry column 2, and the listener ignores
            // them anyway.
            if (!imp.equals(modelo.getValueAt(r, 2))) {
                modelo.setValueAt(imp, r, 2);
            }
            contado = contado.add(imp);
        }
        // The label shows the total formatted by the current currency's converter, while contado
        // keeps the unformatted value that aceptar hands on.
        lTot.setText(monedaConverter.convertForward(contado));
    }

    private void aceptar() {
        // stopCellEditing commits a value still being typed, which fires the listener and brings
        // contado up to date before it is handed on. If the Integer editor rejects the text, for
        // example "2.5", stopCellEditing returns false and the dialog stays open.
        if (tContar.isEditing() && !tContar.getCellEditor().stopCellEditing()) {
            return;
        }
        setVisible(false);
        // Example: counts of 1 × "100" and 3 × "0.50" give 101.50. setScale(2) never has to round,
        // because no denomination has more than two decimals.
        iContar.setContado(contado.setScale(2));
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tContar = new javax.swing.JTable();
        lTot = new javax.swing.JLabel();
        bAceptar = new javax.swing.JButton();
        lCerrar = new javax.swing.JLabel();

        // Hiding instead of disposing keeps the table and model for the next abrir.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Contar Efectivo");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setName("pCont"); // NOI18N

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Contar Efectivo");
        lTit.setName("lTit"); // NOI18N

        // Every cell starts as null; abrir fills them, and calcular turns any null count back into
        // zero.
        modelo = new DefaultTableModel(new Object[DENOMINACIONES.length][3], new String[]{"Denominación", "Cantidad", "Importe"}) {
            // These column classes make JTable use its Integer editor for counts and a number
            // renderer for amounts.
            Class<?>[] types = {String.class, Integer.class, BigDecimal.class};

            public Class<?> getColumnClass(int c) {
                return types[c];
            }

            // Only the count column can be edited, so denominations and amounts change only
            // through abrir and calcular.
            public boolean isCellEditable(int r, int c) {
                return c == 1;
            }
        };
        modelo.addTableModelListener(new javax.swing.event.TableModelListener() {
            public void tableChanged(javax.swing.event.TableModelEvent evt) {
                // Only count changes trigger a recompute. The listener also receives the column 0
                // and column 2 writes made by abrir and calcular, and ignoring those keeps them
                // from looping back into calcular.
                if (evt.getColumn() == 1) {
                    calcular();
                }
            }
        });
        tContar.setFont(new java.awt.Font("Lucida Sans", 0, 12)); // NOI18N
        tContar.setModel(modelo);
        tContar.setRowHeight(20);
        tContar.setSurrendersFocusOnKeystroke(true);
        tContar.setName("tContar"); // NOI18N
        jScrollPane1.setViewportView(tContar);

        lTot.setFont(new java.awt.Font("Lucida Sans", 1, 24)); // NOI18N
        lTot.setForeground(new java.awt.Color(0, 102, 0));
        lTot.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        lTot.setText("0.00");
        lTot.setName("lTot"); // NOI18N

        bAceptar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        bAceptar.setMnemonic('A');
        bAceptar.setText("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aceptar();
            }
        });
        getRootPane().setDefaultButton(bAceptar);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Cerrar Ventana (ESC)");
        lCerrar.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lCerrar.setName("lCerrar"); // NOI18N
        lCerrar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // Hides the dialog without calling iContar, so the caller receives no count for
                // this opening.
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
                    .addComponent(lTit, GroupLayout.DEFAULT_SIZE, 360, Short.MAX_VALUE)
                    .addComponent(jScrollPane1)
                    .addGroup(pContLayout.createSequentialGroup()
                        .addComponent(bAceptar)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lTot, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(lCerrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lTit)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 340, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(bAceptar)
                    .addComponent(lTot))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lCerrar)
                .addContainerGap())
        );

        getContentPane().add(pCont, java.awt.BorderLayout.CENTER);

        pack();
    }

    private javax.swing.JButton bAceptar;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JLabel lTot;
    private DefaultTableModel modelo;
    private javax.swing.JPanel pCont;
    private javax.swing.JTable tContar;
}
