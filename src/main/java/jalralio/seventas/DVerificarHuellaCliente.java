/*
 * Checks with the fingerprint reader that the person at the counter is the chosen client.
 * verificar first rules out a disabled reader or a client without a stored print, returning false
 * with a message. Otherwise it builds a dialog, fills cliente and clienteController, and shows it.
 * Showing starts the capture; each sample the reader reports is moved to the Swing thread and
 * passed to comparar, which accepts only when buscarCliente returns a client with the same id.
 * Hiding or closing stops the capture, and verificar returns resultado as it stands at that point.
 */
package jalralio.seventas;

import java.awt.Frame;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;

import jalralio.seperifericos.PPerifericos;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.sutil.Dialogo;

/**
 * Confirms with the fingerprint reader that the client is present. verificar answers true once a
 * finger matching the client's stored fingerprint is read, false when the client has none or the
 * reader is not in use, and null when the dialog is closed first. A finger of someone else is
 * refused and the reader keeps waiting.
 */
public final class DVerificarHuellaCliente extends javax.swing.JDialog {

    /**
     * One capture object per dialog, started when the dialog is shown and stopped when it is
     * hidden or closed.
     */
    private final DPFPCapture capture = DPFPGlobal.getCaptureFactory().createCapture();
    private Cliente cliente;
    private ClienteController clienteController;
    /**
     * Boolean rather than boolean so that a dialog closed without a match leaves null, which keeps
     * a cancel apart from the false answers of verificar.
     */
    private Boolean resultado;

    public DVerificarHuellaCliente(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        // The listener is added once here; samples that arrive while the dialog is hidden are
        // dropped by comparar.
        capture.addDataListener(new DPFPDataListener() {
            @Override
            public void dataAcquired(final DPFPDataEvent evt) {
                // The reader reports on its own thread.
                SwingUtilities.invokeLater(() -> comparar(evt));
            }
        });
    }

    /**
     * Returns true only after a match, and null when Cancel or any other close comes first. With
     * modal false, setVisible does not wait, so the result read right after it is null.
     */
    public static Boolean verificar(Frame parent, boolean modal, Cliente c, ClienteController cc) {
        if (!PPerifericos.leerHuella) {
            JOptionPane.showMessageDialog(parent, "El lector de huella digital no está habilitado", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        if (c.getHuella() == null) {
            JOptionPane.showMessageDialog(parent, "El cliente no tiene registrada su huella digital", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        DVerificarHuellaCliente d = new DVerificarHuellaCliente(parent, modal);
        // Fields are filled before setVisible because, when modal, setVisible blocks, and samples
        // may start arriving as soon as the dialog is shown.
        d.cliente = c;
        d.clienteController = cc;
        d.lCli.setText(c.getNombre());
        d.pack();
        d.setLocationRelativeTo(parent);
        d.setVisible(true);
        // Read after setVisible returns, that is after the modal dialog was hidden or disposed.
        return d.resultado;
    }

    private void comparar(DPFPDataEvent evt) {
        // A sample queued before the dialog was hidden can still be delivered; once the dialog is
        // hidden, nothing more is compared or shown.
        if (!isVisible()) {
            return;
        }
        // The sample and the client's status go to buscarCliente. The match is judged only by the
        // id of the client it returns, so a print of another client, or a null result, is refused.
        Cliente c = clienteController.buscarCliente(evt.getSample(), cliente.getStatus());
        if (c != null && c.getCliId().equals(cliente.getCliId())) {
            resultado = true;
            setVisible(false);
            // setVisible(false) fires componentHidden, which stops the capture, and ends the modal
            // wait in verificar; dispose then frees the window.
            dispose();
        } else {
            // The dialog stays open and the capture keeps running, so another finger can be tried
            // right after the message.
            JOptionPane.showMessageDialog(this, "La huella digital no corresponde al cliente, intenta de nuevo.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lHuella = new javax.swing.JLabel();
        lCli = new javax.swing.JLabel();
        lInst = new javax.swing.JLabel();
        bCancelar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Verificar Huella");
        setResizable(false);
        // The capture runs only while the dialog is visible.
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                capture.startCapture();
            }

            public void componentHidden(java.awt.event.ComponentEvent evt) {
                capture.stopCapture();
            }
        });
        // Cancel and the other closes go through dispose; windowClosed stops the capture on that
        // path as well, so the reader is not left running.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                capture.stopCapture();
            }
        });

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        lHuella.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lHuella.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/huellaA50.png"))); // NOI18N
        lHuella.setName("lHuella"); // NOI18N

        lCli.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lCli.setForeground(new java.awt.Color(0, 0, 102));
        lCli.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCli.setName("lCli"); // NOI18N

        lInst.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lInst.setForeground(new java.awt.Color(102, 102, 102));
        lInst.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lInst.setText("Coloca el dedo del cliente en el lector");
        lInst.setName("lInst"); // NOI18N

        bCancelar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        bCancelar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/close16.png"))); // NOI18N
        bCancelar.setText("Cancelar (ESC)");
        bCancelar.setName("bCancelar"); // NOI18N
        // Cancel disposes without setting resultado, so verificar returns null.
        bCancelar.addActionListener(e -> dispose());

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lHuella, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lCli, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lInst, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(bCancelar, GroupLayout.Alignment.CENTER))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lHuella)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lCli)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lInst)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bCancelar)
                .addContainerGap())
        );

        getContentPane().add(pCont, java.awt.BorderLayout.CENTER);

        pack();
    }

    private javax.swing.JButton bCancelar;
    private javax.swing.JLabel lCli;
    private javax.swing.JLabel lHuella;
    private javax.swing.JLabel lInst;
    private javax.swing.JPanel pCont;
}
