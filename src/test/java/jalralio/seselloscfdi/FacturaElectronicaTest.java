/*
 * Runs electronic invoicing end to end against an in-memory H2 database that both tests share
 * through the static factory. The CFDI test loads the selected digital seal, seals and checks a
 * comprobante built in memory, and sends the XML to StampWS. It then reads the stamped XML back to
 * compare the certificate number, the seals and the SAT original string. Both tests then persist a
 * sale and an invoice, fill the printed invoice report through llenar and search its text and
 * images. venta and comprobante supply matching amounts, article and amount in words, so the
 * printed text can be checked against them.
 */
package jalralio.seselloscfdi;

import static org.junit.jupiter.api.Assertions.*;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import jalralio.secodigosbb.CBB;
import jalralio.secodigosbb.PCodigosBB;
import jalralio.seselloscfdi.util.MiCFD32;
import jalralio.smodulos.controller.FacturacfdiController;
import jalralio.smodulos.controller.SelloDigitalController;
import jalralio.smodulos.controller.XmlCfdiController;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVPK;
import jalralio.smodulos.jpa.Facturacbb;
import jalralio.smodulos.jpa.Facturacfdi;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.SelloDigital;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.jpa.XmlCfdi;
import jalralio.smodulos.print.Impresora;
import jalralio.sreporteslib.Reporte;
import jalralio.sstamp.StampWS;
import jalralio.sutil.QRCodeCBB;
import jalralio.system.Main;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import mx.bigdata.sat.cfdi.v32.schema.Comprobante;
import mx.bigdata.sat.cfdi.v32.schema.ObjectFactory;
import mx.bigdata.sat.cfdi.v32.schema.TUbicacion;
import mx.bigdata.sat.cfdi.v32.schema.TUbicacionFiscal;
import mx.bigdata.sat.cfdi.v32.schema.TimbreFiscalDigital;
import mx.bigdata.sat.security.KeyLoader;
import mx.gob.sat.comercioexterior.ComercioExterior;
import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import org.jasypt.util.text.BasicTextEncryptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Facturación CFDI y CBB: el comprobante sellado y timbrado, y las facturas impresas. */
class FacturaElectronicaTest {

    /**
     * Opened before all tests and closed after them; each test makes its own entity managers from
     * it.
     */
    static EntityManagerFactory emf;

    @BeforeAll
    static void abrir() throws Exception {
        emf = Main.abrirBaseDatos("jdbc:h2:mem:facturaElectronicaTest;DB_CLOSE_DELAY=-1");
    }

    @AfterAll
    static void cerrar() {
        emf.close();
    }

    /** Una factura de un artículo de 100.00 más IVA, con el complemento de comercio exterior. */
    static Comprobante comprobante(String rfcReceptor) {
        // The receptor RFC is the only input, so a caller can make the receptor invalid while
        // everything else stays as in the stamped case.
        ObjectFactory of = new ObjectFactory();
        Comprobante c = of.createComprobante();
        c.setVersion("3.2");
        c.setLugarExpedicion("GUADALAJARA, JALISCO");
        c.setFecha(new Date());
        c.setTipoDeComprobante("ingreso");
        c.setFormaDePago("Pago en una sola exhibición");
        c.setMetodoDePago("01");
        c.setMoneda("MXN");
        c.setSerie("A");
        c.setFolio("1");
        c.setSubTotal(new BigDecimal("100.00"));
        // The amounts agree: one piece at 100.00 is the subtotal, IVA at 16.00 percent adds 16.00,
        // and 100.00 + 16.00 gives the 116.00 total.
        c.setTotal(new BigDecimal("116.00"));
        Comprobante.Emisor e = new Comprobante.Emisor();
        e.setRfc("AAA010101AAA");
        e.setNombre("ABARROTES LA ESPERANZA SA DE CV");
        TUbicacionFiscal df = new TUbicacionFiscal();
        df.setCalle("AV. JUÁREZ");
        df.setMunicipio("GUADALAJARA");
        df.setEstado("JALISCO");
        df.setPais("MÉXICO");
        df.setCodigoPostal("44100");
        e.setDomicilioFiscal(df);
        Comprobante.Emisor.RegimenFiscal rf = of.createComprobanteEmisorRegimenFiscal();
        rf.setRegimen("Régimen General de Ley Personas Morales");
        e.getRegimenFiscal().add(rf);
        c.setEmisor(e);
        Comprobante.Receptor r = new Comprobante.Receptor();
        r.setRfc(rfcReceptor);
        r.setNombre("MARÍA LÓPEZ HERNÁNDEZ");
        TUbicacion d = new TUbicacion();
        d.setPais("MÉXICO");
        r.setDomicilio(d);
        c.setReceptor(r);
        Comprobante.Conceptos cps = of.createComprobanteConceptos();
        Comprobante.Conceptos.Concepto cp = of.createComprobanteConceptosConcepto();
        cp.setCantidad(BigDecimal.ONE);
        cp.setUnidad("PZA");
        cp.setDescripcion("JABÓN DE TOCADOR");
        cp.setValorUnitario(new BigDecimal("100.00"));
        cp.setImporte(new BigDecimal("100.00"));
        cps.getConcepto().add(cp);
        c.setConceptos(cps);
        Comprobante.Impuestos imps = of.createComprobanteImpuestos();
        Comprobante.Impuestos.Traslados tras = of.createComprobanteImpuestosTraslados();
        Comprobante.Impuestos.Traslados.Traslado t = of.createComprobanteImpuestosTrasladosTraslado();
        t.setImpuesto("IVA");
        t.setTasa(new BigDecimal("16.00"));
        t.setImporte(new BigDecimal("16.00"));
        tras.getTraslado().add(t);
        imps.setTraslados(tras);
        imps.setTotalImpuestosTrasladados(new BigDecimal("16.00"));
        c.setImpuestos(imps);
        // The foreign-trade complement goes into the complement's any list, so it is sealed with
        // the rest; its merchandise key A1 is the same article key that venta uses.
        ComercioExterior ce = new ComercioExterior();
        ce.setIncoterm("FOB");
        ce.setReceptorNumRegIdTrib("123456789");
        ce.getMercancias().add(new ComercioExterior.Mercancia("A1", BigDecimal.ONE));
        ce.setTipoCambioUSD(new BigDecimal("17.5000"));
        Comprobante.Complemento cmpl = of.createComprobanteComplemento();
        cmpl.getAny().add(ce);
        c.setComplemento(cmpl);
        return c;
    }

    /** Una venta de 116.00 con un jabón. */
    static Venta venta(EntityManager em) {
        BigDecimal t = new BigDecimal("116.00"), s = new BigDecimal("100.00"), z = BigDecimal.ZERO;
        // Positional constructor: t is the 116.00 total, s the 100.00 subtotal and z each zero
        // amount; the amount in words is what both printed invoices are searched for.
        Venta v = new Venta(null, new Date(), z, s, z, t, z, "CIENTO DIECISÉIS PESOS 00/100 MN", "MXN", BigDecimal.ONE, "", 2, true, false, 1);
        em.persist(v);
        // Flushing assigns the sale's generated id, which the detail's composite key below needs.
        em.flush();
        em.persist(new DetalleV(new DetalleVPK(v.getVenId(), 1), "A1", "JABÓN DE TOCADOR", BigDecimal.ONE, "PZA", s, t, s, t, s, t, s, t,
                z, z, z, z, false, "", 0, true, false, z, "", 0, 0, false, false, 0));
        return v;
    }

    /** El texto del reporte lleno; sus imágenes van a imagenes. */
    static String llenar(EntityManager em, Reporte r, List<Object> imagenes) throws Exception {
        em.getTransaction().begin();
        // The report is filled from the JDBC connection unwrapped from this entity manager, inside
        // a transaction begun just before and committed just after.
        JasperPrint jp = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), em.unwrap(Connection.class));
        em.getTransaction().commit();
        // Image elements of every page go to the caller's list; text elements are joined with
        // newlines, so a phrase split across two elements is found only with the newline between
        // its parts.
        jp.getPages().forEach(p -> p.getElements().stream().filter(e -> e instanceof JRPrintImage).forEach(imagenes::add));
        return jp.getPages().stream().flatMap(p -> p.getElements().stream()).filter(e -> e instanceof JRPrintText)
                .map(e -> ((JRPrintText) e).getFullText()).collect(Collectors.joining("\n"));
    }

    @Test
    void elCfdiSelladoConElSelloDigitalValidaSeTimbraYSeImprime() throws Exception {
        SelloDigitalController sdc = new SelloDigitalController();
        sdc.setEntityManagerFactory(emf);
        // The seal row the controller selects supplies the key bytes, the encrypted key password
        // and the certificate bytes.
        SelloDigital sd = sdc.selloDigitalSeleccionado();
        BasicTextEncryptor bte = new BasicTextEncryptor();
        bte.setPassword("JALRALIO CERT");
        // The stored password is decrypted with a jasypt text encryptor before the PKCS8 key is
        // read.
        PrivateKey key = KeyLoader.loadPKCS8PrivateKey(new ByteArrayInputStream(sd.getFKey()), bte.decrypt(sd.getPwd()));
        X509Certificate cert = KeyLoader.loadX509Certificate(new ByteArrayInputStream(sd.getFCer()));

        MiCFD32 cfd = new MiCFD32(comprobante("LOHM800101AB1"));
        // Sealing uses both the key and its certificate; any exception from sealing, validar or
        // verificar fails the test before the XML is written.
        cfd.sellarComprobante(key, cert);
        cfd.validar();
        cfd.verificar();
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        cfd.guardar(xml);

        // The stamped XML comes back as bytes and is parsed and validated again as a new MiCFD32.
        byte[] xmlTim = StampWS.createStamp(xml.toByteArray());
        MiCFD32 cfdTim = new MiCFD32(new ByteArrayInputStream(xmlTim));
        cfdTim.validar();
        Comprobante compTim = (Comprobante) cfdTim.getComprobante().getComprobante();
        // The certificate number is expected to equal the certificate serial's bytes read as a
        // string.
        assertEquals(new String(cert.getSerialNumber().toByteArray()), compTim.getNoCertificado());
        // The stamp is found among the complement objects by its type; get throws if there is
        // none, which fails the test.
        TimbreFiscalDigital tfd = (TimbreFiscalDigital) compTim.getComplemento().getAny().stream()
                .filter(o -> o instanceof TimbreFiscalDigital).findFirst().get();
        assertEquals(compTim.getSello(), tfd.getSelloCFD());
        String cadena = cfdTim.getCadenaOriginalSat(tfd);
        // The stamp's original string is expected to start with ||1.0| followed by the UUID.
        assertTrue(cadena.startsWith("||1.0|" + tfd.getUUID() + "|"));

        // Se guarda como en la venta y se imprime con el folio fiscal y el código QR.
        EntityManager em = emf.createEntityManager();
        // The sale, an empty XML row and the invoice share one transaction; the flush below gives
        // the invoice its generated id before actualizarTimbrado is called with it.
        em.getTransaction().begin();
        Venta v = venta(em);
        XmlCfdi x = new XmlCfdi(null, false);
        em.persist(x);
        Facturacfdi f = new Facturacfdi();
        f.setSerieFolio("A-1");
        f.setLetra(v.getLetra());
        f.setMoneda1(em.find(Moneda.class, 1));
        f.setXmlCfdi(x);
        f.setVentaList(List.of(v));
        em.persist(f);
        em.flush();
        // The stamp's fields and the original string are stored on the invoice through the entity
        // manager that holds the open transaction.
        new FacturacfdiController().actualizarTimbrado(f.getFcfId(), tfd.getNoCertificadoSAT(), tfd.getFechaTimbrado(), tfd.getSelloCFD(),
                tfd.getSelloSAT(), tfd.getUUID(), cadena, compTim.getNoCertificado(), em);
        ByteArrayOutputStream qr = new ByteArrayOutputStream();
        // The QR encodes the emitter RFC and the UUID as a query string, at error correction level
        // Q, and is written out as PNG bytes.
        ImageIO.write(QRCodeCBB.encode("?re=AAA010101AAA&id=" + tfd.getUUID(), ErrorCorrectionLevel.Q, 217), "png", qr);
        // The stamped XML and the QR image are stored together on the XML row created above.
        new XmlCfdiController().actualizarXMLyCBB(x.getXcfId(), xmlTim, qr.toByteArray(), true, em);
        em.getTransaction().commit();
        List<Object> imagenes = new ArrayList<>();
        // The printer and sale configuration are rows already in the database; the filled report
        // must show the series-folio, the article, the amount in words, the UUID and the whole
        // original string, plus at least one image.
        String impresa = llenar(em, CFDI.obtenerFacturaCFDI(f, em.find(Impresora.class, 5), em.find(VentaConf.class, 1)), imagenes);
        assertTrue(impresa.contains("FACTURA A-1"));
        assertTrue(impresa.contains("JABÓN DE TOCADOR"));
        assertTrue(impresa.contains("CIENTO DIECISÉIS PESOS 00/100 MN"));
        assertTrue(impresa.contains("Folio fiscal: " + tfd.getUUID()));
        assertTrue(impresa.contains(cadena));
        assertFalse(imagenes.isEmpty(), "el código QR");
        em.close();

        // A two-character receptor RFC still seals, but schema validation is expected to throw
        // with a message naming the t_RFC type.
        MiCFD32 sinRfc = new MiCFD32(comprobante("X1"));
        sinRfc.sellarComprobante(key, cert);
        assertTrue(assertThrows(Exception.class, sinRfc::validar).getMessage().contains("t_RFC"));
    }

    @Test
    void laFacturaCbbSeImprimeConSuVentaYSuCodigo() throws Exception {
        // Loading fills PCodigosBB.codigo, which the invoice uses below.
        PCodigosBB.cargar(emf);
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Venta v = venta(em);
        Facturacbb fcbb = new Facturacbb();
        fcbb.setCodigo(PCodigosBB.codigo);
        fcbb.setCadena(PCodigosBB.codigo.getCadena() + 1);
        fcbb.setSubtotal(new BigDecimal("100.00"));
        fcbb.setLetra(v.getLetra());
        fcbb.setMoneda1(em.find(Moneda.class, 1));
        fcbb.setVentaList(List.of(v));
        em.persist(fcbb);
        em.getTransaction().commit();

        List<Object> imagenes = new ArrayList<>();
        String impresa = llenar(em, CBB.obtenerFacturaCBB(fcbb, em.find(Impresora.class, 4), em.find(VentaConf.class, 1)), imagenes);
        // The filled text is searched for the heading, the article, the 100.00 subtotal and the
        // amount in words, and at least one image must be present.
        assertTrue(impresa.contains("FACTURA B0"));
        assertTrue(impresa.contains("JABÓN DE TOCADOR"));
        assertTrue(impresa.contains("100.00"));
        assertTrue(impresa.contains("CIENTO DIECISÉIS PESOS 00/100 MN"));
        assertFalse(imagenes.isEmpty(), "el código QR");
        em.close();
    }
}
