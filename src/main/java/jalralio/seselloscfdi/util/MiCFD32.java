package jalralio.seselloscfdi.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.util.JAXBSource;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import mx.bigdata.sat.cfdi.CFDv32;
import mx.bigdata.sat.cfdi.v32.schema.Comprobante;
import mx.bigdata.sat.cfdi.v32.schema.TimbreFiscalDigital;
import mx.bigdata.sat.common.ComprobanteBase;
import mx.gob.sat.comercioexterior.ComercioExterior;

/**
 * Un CFDI 3.2 con los complementos que agrega el sistema (impuestos locales y comercio exterior):
 * lo sella con el sello digital, lo valida contra sus esquemas, verifica su sello y lo guarda.
 */
public class MiCFD32 {

    private static final String[] CONTEXTOS = {"mx.bigdata.sat.common.implocal.schema", "mx.gob.sat.comercioexterior"};
    private static final String[] ESQUEMAS = {"/xsd/v32/cfdv32.xsd", "/xsd/v32/TimbreFiscalDigital.xsd",
        "/xsd/common/implocal/implocal.xsd", "/mx/gob/sat/comercioexterior/ComercioExterior.xsd"};

    private final CFDv32 cfd;

    public MiCFD32(Comprobante comprobante) throws Exception {
        cfd = new CFDv32(comprobante, CONTEXTOS);
        cfd.addNamespace("http://www.sat.gob.mx/implocal", "implocal");
        cfd.addNamespace(ComercioExterior.NS, "cce");
    }

    public MiCFD32(InputStream in) throws Exception {
        cfd = new CFDv32(in, CONTEXTOS);
    }

    public void sellarComprobante(PrivateKey key, X509Certificate cert) throws Exception {
        cfd.sellar(key, cert);
    }

    /** Valida el XML del comprobante contra el esquema del CFDI 3.2 y los de sus complementos. */
    public void validar() throws Exception {
        Source[] fuentes = new Source[ESQUEMAS.length];
        for (int i = 0; i < ESQUEMAS.length; i++) {
            fuentes[i] = new StreamSource(MiCFD32.class.getResource(ESQUEMAS[i]).toString());
        }
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        cfd.guardar(xml);
        SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(fuentes).newValidator()
                .validate(new StreamSource(new ByteArrayInputStream(xml.toByteArray())));
    }

    /** Verifica el sello del comprobante con el certificado que lleva. */
    public void verificar() throws Exception {
        cfd.verificar();
    }

    public void guardar(OutputStream out) throws Exception {
        cfd.guardar(out);
    }

    public ComprobanteBase getComprobante() throws Exception {
        return cfd.getComprobante();
    }

    /** La cadena original del complemento de certificación digital del SAT (el timbre). */
    public String getCadenaOriginalSat(TimbreFiscalDigital tfd) throws Exception {
        ByteArrayOutputStream cadena = new ByteArrayOutputStream();
        TransformerFactory.newInstance()
                .newTransformer(new StreamSource(CFDv32.class.getResourceAsStream("/xslt/cadenaoriginal_TFD_1_0.xslt")))
                .transform(new JAXBSource(JAXBContext.newInstance(TimbreFiscalDigital.class), tfd), new StreamResult(cadena));
        return cadena.toString("UTF-8");
    }
}
