package jalralio.smodulos.comp;

import java.awt.BorderLayout;
import java.awt.Color;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import jalralio.smodulos.jpa.Imagen;
import jalralio.sutil.com.JPanelB;

/**
 * Image panel for a stored image: the image scaled to the panel, a selection check box above it
 * and a progress bar below it for loading.
 */
public class JPImg extends JPanel {

    public JCheckBox chbSel;
    public JProgressBar pBar;
    private JPanelB pbImg;

    public JPImg() {
        initComponents();
    }

    /** Shows the image and marks the check box when it is the selected one; null clears both. */
    public void setImagen(Imagen imagen) {
        chbSel.setSelected(imagen != null && imagen.getSeleccionada());
        jalralio.sutil.Imagen.loadByteImageToPanel(imagen == null ? null : imagen.getImagen(), pbImg);
    }

    private void initComponents() {
        chbSel = new JCheckBox();
        pbImg = new JPanelB();
        pBar = new JProgressBar();

        setBackground(new Color(255, 255, 255));
        setBorder(javax.swing.BorderFactory.createLineBorder(new Color(205, 205, 205)));
        setLayout(new BorderLayout());

        chbSel.setOpaque(false);
        chbSel.setName("chbSel"); // NOI18N
        add(chbSel, BorderLayout.PAGE_START);

        pbImg.setOpaque(false);
        pbImg.setName("pbImg"); // NOI18N
        add(pbImg, BorderLayout.CENTER);

        pBar.setName("pBar"); // NOI18N
        add(pBar, BorderLayout.PAGE_END);
    }
}
