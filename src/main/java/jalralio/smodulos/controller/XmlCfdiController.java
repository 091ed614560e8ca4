package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.XmlCfdi;
import javax.persistence.EntityManager;

public class XmlCfdiController extends AbstractController<XmlCfdi> {

    public XmlCfdiController() {
        super(XmlCfdi.class);
    }

    /** Guarda el XML del comprobante, en la transacción del llamador. */
    public void actualizarXML(Integer xcfId, byte[] xml, EntityManager em) {
        actualizar(em, xcfId, "o.cfdi = ?1", xml);
    }

    /** Guarda el XML timbrado y la imagen de su código QR, en la transacción del llamador. */
    public void actualizarXMLyCBB(Integer xcfId, byte[] xml, byte[] cbb, boolean timbrado, EntityManager em) {
        actualizar(em, xcfId, "o.cfdi = ?1, o.cbb = ?2, o.timbrado = ?3", xml, cbb, timbrado);
    }
}
