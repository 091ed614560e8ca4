/*
 * Stands in for the CFDI stamping service (PAC) that jalralio.sstamp.StampWS reaches over the
 * network. Like the service, it reads the XML, checks the comprobante's seal against the certificate the
 * comprobante carries and refuses one already stamped; then it adds a TimbreFiscalDigital 1.0
 * complement with a new UUID, the current date, the comprobante's seal, its certificate number and
 * its own seal (SHA1withRSA over the stamp's original string, with a key made when it starts), and
 * returns the stamped XML.
 */
package jalralio.sstamp;

import com.edicom.ediwinws.service.cfdi.CFDiException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.util.JAXBSource;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import mx.bigdata.sat.cfdi.CFDv32;
import mx.bigdata.sat.cfdi.v32.schema.TimbreFiscalDigital;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StampWS {

    /**
     * Every stamp gets this fixed certificate number, whereas a real PAC writes the number of the
     * SAT certificate that seals the stamp.
     */
    public static final String NO_CERTIFICADO_SAT = "20001000000300099999";
    private static final String CFDI = "http://www.sat.gob.mx/cfd/3";
    private static final String TFD = "http://www.sat.gob.mx/TimbreFiscalDigital";
    private static PrivateKey llave;

    public static synchronized byte[] createStamp(byte[] xml) throws StampException, RemoteException, CFDiException {
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
            quitarEspacios(doc.getDocumentElement());
        } catch (Exception ex) {
            throw new CFDiException("301 - XML mal formado: " + ex.getMessage());
        }
        try {
            new CFDv32(new ByteArrayInputStream(serializar(doc))).verificar();
        } catch (Exception ex) {
            throw new CFDiException("302 - Sello mal formado o inválido: " + ex.getMessage());
        }
        if (doc.getElementsByTagNameNS(TFD, "TimbreFiscalDigital").getLength() > 0) {
            throw new CFDiException("307 - El comprobante contiene un timbre previo");
        }
        try {
            Element raiz = doc.getDocumentElement();
            // The signing key is made on the first stamp, kept only in memory and tied to no
            // certificate, so seals from separate runs use different keys and none checks against
            // the number above, unlike a real PAC's seal made with the SAT certificate.
            if (llave == null) {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(2048);
                llave = kpg.generateKeyPair().getPrivate();
            }
            TimbreFiscalDigital tfd = new TimbreFiscalDigital();
            tfd.setVersion("1.0");
            tfd.setUUID(UUID.randomUUID().toString().toUpperCase());
            tfd.setFechaTimbrado(new Date());
            tfd.setSelloCFD(raiz.getAttribute("sello"));
            tfd.setNoCertificadoSAT(NO_CERTIFICADO_SAT);

            JAXBContext ctx = JAXBContext.newInstance(TimbreFiscalDigital.class);
            ByteArrayOutputStream cadena = new ByteArrayOutputStream();
            TransformerFactory.newInstance()
                    .newTransformer(new StreamSource(CFDv32.class.getResourceAsStream("/xslt/cadenaoriginal_TFD_1_0.xslt")))
                    .transform(new JAXBSource(ctx, tfd), new StreamResult(cadena));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(llave);
            sig.update(cadena.toByteArray());
            tfd.setSelloSAT(Base64.getEncoder().encodeToString(sig.sign()));

            NodeList nl = raiz.getElementsByTagNameNS(CFDI, "Complemento");
            Element cmpl;
            if (nl.getLength() > 0) {
                cmpl = (Element) nl.item(0);
            } else {
                cmpl = doc.createElementNS(CFDI, raiz.getPrefix() == null ? "Complemento" : raiz.getPrefix() + ":Complemento");
                raiz.appendChild(cmpl);
            }
            ctx.createMarshaller().marshal(tfd, cmpl);
            return serializar(doc);
        } catch (Exception ex) {
            throw new StampException(ex.getMessage());
        }
    }

    /** Quita el espacio entre elementos, que el formato deja y que no es parte del comprobante. */
    private static void quitarEspacios(Node n) {
        for (Node h = n.getFirstChild(); h != null; ) {
            Node sig = h.getNextSibling();
            if (h.getNodeType() == Node.TEXT_NODE && h.getNodeValue().trim().isEmpty()) {
                n.removeChild(h);
            } else {
                quitarEspacios(h);
            }
            h = sig;
        }
    }

    private static byte[] serializar(Document doc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toByteArray();
    }
}
