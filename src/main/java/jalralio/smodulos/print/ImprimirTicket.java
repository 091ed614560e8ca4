/*
 * Turns a sale, a CFDI invoice, a cash movement or a drawer opening into ticket output. Each
 * public imprimir method fills a map from field name to value using the shared helpers: empresa,
 * documento, cliente, totales, detalle and the instance method pagos. formar then expands the
 * template text against that map into rows that are Strings or BufferedImages. imprimir sends
 * those rows the requested number of times, either as ESC/POS byte jobs or as a drawn Printable
 * page. columnas(mm) feeds both formar and the printing path, so wrapping width and drawn width
 * stay in step. The only instance state is the EntityManagerFactory, which opens short-lived
 * EntityManagers for payment rows and the invoice logo.
 */
package jalralio.smodulos.print;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import jalralio.smodulos.jpa.AbrirCajon;
import jalralio.smodulos.jpa.Caja;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVLote;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Facturacfdi;
import jalralio.smodulos.jpa.Formato;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Movimiento;
import jalralio.smodulos.jpa.Ticket;
import jalralio.smodulos.jpa.TipoPago;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaTipoPago;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.QRCodeCBB;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;

/**
 * Los tickets de la impresora de tickets: venta, factura CFDI, movimiento de caja y apertura del
 * cajón. Cada ticket se forma con el texto de su Formato: ${CAMPO} se cambia por su valor; una
 * línea con "|" lleva lo de la izquierda a la izquierda y lo de la derecha a la derecha; una línea
 * que empieza con "^" va centrada; "---" es una raya de lado a lado; una línea que sólo tiene ${LOGO}, ${BARRAS} o ${QR} pone esa
 * imagen; [DETALLE]..[/DETALLE], [CARACTERISTICAS]..[/CARACTERISTICAS] y [LOTES]..[/LOTES] (dentro
 * del detalle) y [PAGOS]..[/PAGOS] se repiten por renglón, línea de sus características, lote y
 * forma de pago; [MARCA]..[/MARCA] sale sólo si se imprime la marca.
 * Una línea cuyos campos quedan vacíos y no tiene más texto no se imprime.
 * Campos: EMPRESA RFC DOMICILIO CIUDAD TELEFONO DOCUMENTO FOLIO FECHA USUARIO CAJA CLIENTE
 * RFCCLIENTE DOMCLIENTE VENDEDOR SUBTOTAL DESCUENTO TOTAL LETRA CAMBIO COMENTARIO FORMAPAGO;
 * en el detalle CANTIDAD UNIDAD CLAVE DESCRIPCION PRECIO IMPORTE, CARACTERISTICA y LOTE CADUCIDAD CANTLOTE; en los
 * pagos FORMAPAGO PAGO; en la factura CFDI además REGIMEN METODOPAGO UUID FECHATIMBRADO
 * CERTIFICADO CERTIFICADOSAT SELLOCFD SELLOSAT CADENA.
 */
public class ImprimirTicket {

    private static final Logger LOG = Logger.getLogger(ImprimirTicket.class.getName());
    /**
     * Matches a field placeholder such as ${TOTAL}; group 1 is the name, made only of letters,
     * digits and underscore.
     */
    private static final Pattern CAMPO = Pattern.compile("\\$\\{(\\w+)\\}");
    /**
     * Matches a section tag such as [DETALLE]; formar applies it to the whole trimmed line, so a
     * tag that shares its line with other text is treated as plain text.
     */
    private static final Pattern SECCION = Pattern.compile("\\[(\\w+)\\]");
    /** ESC @ (reinicia la impresora) y ESC t 2 (página de códigos 850). */
    private static final byte[] INICIAR = {0x1B, '@', 0x1B, 't', 2};
    /**
     * Encoding for the text rows on the ESC/POS path, matching the code page that INICIAR selects.
     */
    private static final Charset CP850 = Charset.forName("IBM850");
    private final EntityManagerFactory emf;

    public ImprimirTicket(EntityManagerFactory emf) {
        this.emf = emf;
    }

    public void imprimirTicketVenta(PrintService ps, Formato formato, boolean abrirCajon, String secuencia, boolean cortarPapel,
            String secuenciaC, Empresa empresa, Venta venta, Cliente cliente, Usuario usuario, Caja caja, Ticket ticket,
            boolean detalle, boolean lotes, List<TipoPago> tiposPago, List<DetalleV> lista, int copias, boolean protocoloTradicional,
            boolean impLogo, int mm, boolean impMarca, boolean imprimirBarras) {
        // The drawer sequence is passed only when abrirCajon is true, and the cut sequence only
        // when cortarPapel is true; imprimir turns a null sequence into an empty byte array.
        imprimir(ps, ticketVenta(formato, empresa, venta, cliente, usuario, caja, ticket, detalle, lotes, tiposPago, lista, impLogo,
                mm, impMarca, imprimirBarras), abrirCajon ? secuencia : null, cortarPapel ? secuenciaC : null, copias, protocoloTradicional, mm);
    }

    /** Los renglones del ticket de venta (texto o imagen), como se imprimen. */
    public List<Object> ticketVenta(Formato formato, Empresa empresa, Venta venta, Cliente cliente, Usuario usuario, Caja caja,
            Ticket ticket, boolean detalle, boolean lotes, List<TipoPago> tiposPago, List<DetalleV> lista, boolean impLogo, int mm,
            boolean impMarca, boolean imprimirBarras) {
        Map<String, Object> d = new HashMap<>();
        empresa(d, empresa, impLogo);
        // The folio is the ticket's id, not the sale's, while the date is the sale's; ticket must
        // not be null.
        documento(d, Propiedades.properties.TICKET.getSingular().toUpperCase(), ticket.getTicId(), venta.getFecha(), usuario, caja);
        cliente(d, cliente);
        totales(d, venta.getSubtotal(), venta.getDescuento(), venta.getTotal(), venta.getMoneda());
        d.put("VENDEDOR", venta.getVendedor() != null ? venta.getVendedor().getNombre() : "");
        d.put("CAMBIO", importe(venta.getCambio()));
        d.put("COMENTARIO", texto(venta.getComentario()));
        // Without detalle no DETALLE key exists, so a [DETALLE] section prints nothing.
        if (detalle) {
            d.put("DETALLE", detalle(lista, lotes, venta.getDecimales()));
        }
        // PAGOS is always a list, possibly empty, so a [PAGOS] section prints once per payment and
        // not at all for an unsaved sale.
        d.put("PAGOS", pagos(venta, tiposPago));
        // Stored as a Boolean, so a [MARCA] section prints its body once when true and is skipped
        // when false.
        d.put("MARCA", impMarca);
        if (imprimirBarras) {
            // The barcode encodes the same ticket id as FOLIO; when imprimirBarras is false the
            // key is absent and a ${BARRAS} line is dropped.
            d.put("BARRAS", codigoBarras(String.valueOf(ticket.getTicId())));
        }
        return formar(formato.getFormato(), d, columnas(mm));
    }

    public void imprimirTicketCFDI(PrintService ps, Formato formato, boolean abrirCajon, String secuencia, boolean cortarPapel,
            String secuenciaC, Facturacfdi fc, List<DetalleV> lista, int copias, boolean protocoloTradicional, boolean impLogo, int mm,
            boolean impMarca) {
        Map<String, Object> d = new HashMap<>();
        // Company 1 is loaded only when the logo is wanted, and the EntityManager is closed in
        // finally whether or not the lookup succeeds.
        EntityManager em = emf.createEntityManager();
        try {
            empresa(d, impLogo ? em.find(Empresa.class, 1) : null, impLogo);
        } finally {
            em.close();
        }
        // These lines overwrite the company fields that empresa just set with the invoice's own
        // issuer data, so only LOGO survives from the Empresa row; the order of these steps
        // matters.
        d.put("EMPRESA", texto(fc.getNombre()));
        d.put("RFC", texto(fc.getRfcE()));
        d.put("DOMICILIO", texto(fc.getDomicilio()) + " " + texto(fc.getColonia()));
        d.put("CIUDAD", lugar(fc.getMunicipio(), fc.getEstado(), fc.getCodigoPostal()));
        d.put("TELEFONO", texto(fc.getTelefono()));
        d.put("REGIMEN", texto(fc.getRegimen()));
        // The document name is fixed, and USUARIO is left empty because no user is passed.
        documento(d, "FACTURA", fc.getSerieFolio(), fc.getFecha(), null, fc.getCaja());
        d.put("CLIENTE", texto(fc.getCliNombre()));
        d.put("RFCCLIENTE", texto(fc.getCliRfc()));
        d.put("DOMCLIENTE", texto(fc.getCliDomicilio()) + " " + texto(fc.getCliColonia()));
        totales(d, fc.getSubtotal(), fc.getDescuento(), fc.getTotal(), fc.getMoneda1());
        // Invoice detail never lists lots, whatever the template holds.
        d.put("DETALLE", detalle(lista, false, fc.getDecimales()));
        d.put("FORMAPAGO", texto(fc.getFormaPago()));
        d.put("METODOPAGO", texto(fc.getMetodoPago()));
        d.put("UUID", texto(fc.getUuid()));
        d.put("FECHATIMBRADO", fc.getFechaTimbrado() != null ? fecha(fc.getFechaTimbrado()) : "");
        d.put("CERTIFICADO", texto(fc.getNoCertificado()));
        d.put("CERTIFICADOSAT", texto(fc.getNoCertificadoSat()));
        d.put("SELLOCFD", texto(fc.getSelloCfd()));
        d.put("SELLOSAT", texto(fc.getSelloSat()));
        d.put("CADENA", texto(fc.getCadenaOriginal()));
        d.put("MARCA", impMarca);
        // The QR code is built only for a stamped invoice; on any failure a warning is logged and
        // a ${QR} line yields nothing.
        if (fc.getUuid() != null) {
            try {
                // Locale.US keeps a dot as the decimal separator; the total is zero-padded to 17
                // characters with 6 decimals, so 1160.5 becomes 0000001160.500000.
                d.put("QR", QRCodeCBB.encode(String.format(Locale.US, "?re=%s&rr=%s&tt=%017.6f&id=%s", fc.getRfcE(), fc.getCliRfc(),
                        fc.getTotal(), fc.getUuid()), ErrorCorrectionLevel.M, 200));
            } catch (Exception ex) {
                LOG.log(Level.WARNING, "Sin código QR", ex);
            }
        }
        imprimir(ps, formar(formato.getFormato(), d, columnas(mm)), abrirCajon ? secuencia : null, cortarPapel ? secuenciaC : null,
                copias, protocoloTradicional, mm);
    }

    public void imprimirTicketMovimiento(PrintService ps, Formato formato, boolean abrirCajon, String secuencia, boolean cortarPapel,
            String secuenciaC, Empresa empresa, Movimiento movimiento, Usuario usuario, Caja caja, Historial historial, int copias,
            boolean protocoloTradicional, boolean impLogo, int mm) {
        Map<String, Object> d = new HashMap<>();
        empresa(d, empresa, impLogo);
        // Type 1 is labelled as an entry and every other type as an exit.
        documento(d, movimiento.getTipo() == 1 ? "ENTRADA DE CAJA" : "SALIDA DE CAJA", movimiento.getMovId(),
                historial != null ? historial.getFecha() : new Date(), usuario, caja);
        d.put("FORMAPAGO", movimiento.getTipoPago() != null ? movimiento.getTipoPago().getNombre() : "");
        // Only the total is known, so SUBTOTAL and DESCUENTO are empty and LETRA uses the default
        // peso words.
        totales(d, null, null, movimiento.getTotal(), null);
        d.put("COMENTARIO", texto(movimiento.getComentario()));
        imprimir(ps, formar(formato.getFormato(), d, columnas(mm)), abrirCajon ? secuencia : null, cortarPapel ? secuenciaC : null,
                copias, protocoloTradicional, mm);
    }

    public void imprimirTicketCajon(PrintService ps, Formato formato, boolean abrirCajon, String secuencia, boolean cortarPapel,
            String secuenciaC, Empresa empresa, AbrirCajon ac, Usuario usuario, Caja caja, int copias, boolean protocoloTradicional,
            boolean impLogo, int mm) {
        Map<String, Object> d = new HashMap<>();
        empresa(d, empresa, impLogo);
        // Only company and document fields are filled, so a drawer template has no detail, totals
        // or payments to show.
        documento(d, "APERTURA DE CAJÓN", ac.getAbcId(), ac.getFecha(), usuario, caja);
        imprimir(ps, formar(formato.getFormato(), d, columnas(mm)), abrirCajon ? secuencia : null, cortarPapel ? secuenciaC : null,
                copias, protocoloTradicional, mm);
    }

    /**
     * Envía sólo una secuencia (p. ej. la de abrir el cajón) a la impresora con ese nombre, si
     * enviar es cierto y la secuencia no está vacía; con el protocolo tradicional, tras reiniciarla.
     */
    public static void enviarSecuencia(boolean enviar, String secuencia, boolean protocoloTradicional, String impresora) {
        // The sequence is parsed before the try, so a token that is not an integer throws out of
        // this method instead of being logged.
        byte[] s = secuencia(secuencia);
        PrintService ps = Impresora.buscarServicio(impresora);
        // An unknown printer name or an empty sequence sends nothing and reports nothing.
        if (!enviar || s.length == 0 || ps == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (protocoloTradicional) {
                out.write(INICIAR);
            }
            out.write(s);
            enviar(ps, out.toByteArray());
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "No se pudo enviar la secuencia a " + impresora, ex);
        }
    }

    // ---- Datos de los documentos (también los usa ImprimirDocumento)

    public static void empresa(Map<String, Object> d, Empresa e, boolean logo) {
        // With no company the keys stay absent, and their placeholders print as empty.
        if (e == null) {
            return;
        }
        d.put("EMPRESA", texto(e.getNombreFiscal()));
        d.put("RFC", texto(e.getRfc()));
        // Street, exterior number and interior number are joined and trimmed before the colony is
        // added, so missing numbers leave no trailing spaces in the street part.
        d.put("DOMICILIO", (texto(e.getDomicilioFiscal()) + " " + texto(e.getNoExt()) + " " + texto(e.getNoInt())).trim()
                + " " + texto(e.getColoniaFiscal()));
        d.put("CIUDAD", lugar(e.getCiudadFiscal(), e.getEstadoFiscal(), e.getCodigoPostalFiscal()));
        d.put("TELEFONO", texto(e.getTelefono()));
        if (logo && e.getLogo() != null) {
            try {
                // ImageIO.read returns null for bytes no reader recognises; LOGO then holds null,
                // which formar treats as an empty field, while a read error only logs a warning.
                d.put("LOGO", ImageIO.read(new ByteArrayInputStream(e.getLogo())));
            } catch (Exception ex) {
                LOG.log(Level.WARNING, "Logotipo ilegible", ex);
            }
        }
    }

    public static void documento(Map<String, Object> d, String documento, Object folio, Date fecha, Usuario usuario, Caja caja) {
        d.put("DOCUMENTO", documento);
        // A null folio prints as empty text; any other value uses its toString, so an Integer 42
        // becomes 42.
        d.put("FOLIO", folio == null ? "" : folio.toString());
        d.put("FECHA", fecha != null ? fecha(fecha) : "");
        d.put("USUARIO", usuario != null ? usuario.getNombre() : "");
        d.put("CAJA", caja != null ? caja.getNombre() : "");
    }

    public static void cliente(Map<String, Object> d, Cliente c) {
        if (c != null) {
            d.put("CLIENTE", texto(c.getNombre()));
            d.put("RFCCLIENTE", texto(c.getRfc()));
            d.put("DOMCLIENTE", (texto(c.getDomicilio()) + " " + texto(c.getNoExt()) + " " + texto(c.getColonia())).trim());
        }
    }

    /** Subtotal, descuento, total y el total con letra, en moneda nacional. */
    public static void totales(Map<String, Object> d, BigDecimal subtotal, BigDecimal descuento, BigDecimal total, Moneda moneda) {
        d.put("SUBTOTAL", importe(subtotal));
        d.put("DESCUENTO", importe(descuento));
        d.put("TOTAL", importe(total));
        // Only a currency flagged by getMn supplies its own words, taken from getSingPlur as
        // singular:plural; any other currency, or none, uses PESO and PESOS.
        String[] sp = moneda != null && moneda.getMn() ? moneda.getSingPlur().split(":") : new String[]{"PESO", "PESOS"};
        // The suffix passed is always MN, and a null total gives an empty LETRA.
        d.put("LETRA", total == null ? "" : jalralio.sutil.Moneda.monedaEnLetra(total.toString(), sp[0], sp[1], "MN"));
    }

    public static List<Map<String, Object>> detalle(List<DetalleV> lista, boolean lotes, int decimales) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (DetalleV dv : lista) {
            Map<String, Object> m = new HashMap<>();
            // Trailing zeros are dropped without exponent notation: 2.500 prints as 2.5 and 10.00
            // as 10.
            m.put("CANTIDAD", dv.getCantidad().stripTrailingZeros().toPlainString());
            m.put("UNIDAD", texto(dv.getUnidad()));
            m.put("CLAVE", texto(dv.getClave()));
            m.put("DESCRIPCION", texto(dv.getDescripcion()));
            // The price keeps the sale's decimal count with US grouping: with 3 decimals, 1234.5
            // prints as 1,234.500.
            m.put("PRECIO", String.format(Locale.US, "%,." + decimales + "f", dv.getPrecioCon()));
            m.put("IMPORTE", importe(dv.getImporteCon()));
            List<Map<String, Object>> cs = new ArrayList<>();
            // Null characteristics become one empty entry, so a [CARACTERISTICAS] line made only
            // of its field is dropped rather than printed blank.
            for (String c : texto(dv.getCaracteristicas()).split("\r?\n")) {
                cs.add(Map.of("CARACTERISTICA", c));
            }
            m.put("CARACTERISTICAS", cs);
            List<Map<String, Object>> ls = new ArrayList<>();
            // Lots are listed only when requested and loaded; otherwise LOTES is an empty list and
            // its section prints nothing.
            if (lotes && dv.getDetalleVLoteList() != null) {
                for (DetalleVLote dl : dv.getDetalleVLoteList()) {
                    // Map.of rejects null values, which is why every value here passes through
                    // texto or a null check; a missing expiry date prints as empty.
                    ls.add(Map.of("LOTE", texto(dl.getLote().getNumLote()), "CANTLOTE", dl.getCantidad().stripTrailingZeros().toPlainString(),
                            "CADUCIDAD", dl.getLote().getCaducidad() != null ? new SimpleDateFormat("dd/MM/yyyy").format(dl.getLote().getCaducidad()) : ""));
                }
            }
            m.put("LOTES", ls);
            r.add(m);
        }
        return r;
    }

    /** Las formas de pago de la venta, en el orden del catálogo dado. */
    private List<Map<String, Object>> pagos(Venta venta, List<TipoPago> tiposPago) {
        List<Map<String, Object>> r = new ArrayList<>();
        // An unsaved sale or a missing catalog yields no payment rows, without touching the
        // database.
        if (venta.getVenId() == null || tiposPago == null) {
            return r;
        }
        EntityManager em = emf.createEntityManager();
        try {
            // All payment rows of the sale are loaded in one query and then matched in memory.
            List<VentaTipoPago> l = em.createQuery("SELECT v FROM VentaTipoPago v WHERE v.ventaTipoPagoPK.venId = :venId", VentaTipoPago.class)
                    .setParameter("venId", venta.getVenId()).getResultList();
            // Walking the catalog in the outer loop makes the output follow the catalog's order;
            // catalog entries with no row for this sale are omitted.
            for (TipoPago tp : tiposPago) {
                for (VentaTipoPago vtp : l) {
                    if (vtp.getVentaTipoPagoPK().getTpaId() == tp.getTpaId()) {
                        // PAGO shows total, not monTotal.
                        r.add(Map.of("FORMAPAGO", tp.getNombre(), "PAGO", importe(vtp.getTotal())));
                    }
                }
            }
        } finally {
            em.close();
        }
        return r;
    }

    /** Código de barras (Code 128) del texto. */
    public static BufferedImage codigoBarras(String texto) {
        // ZXing is asked for a 240 by 60 matrix; the image then takes whatever width and height
        // the returned matrix has.
        BitMatrix m = new Code128Writer().encode(texto, BarcodeFormat.CODE_128, 240, 60);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                // Set modules become black pixels and all others white, one pixel per module.
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        return img;
    }

    private static String texto(String s) {
        return s == null ? "" : s;
    }

    private static String lugar(String ciudad, String estado, String cp) {
        // An empty state or postcode is left out with its separator: city A, state B and postcode
        // 12345 give A, B CP 12345, and A with no state gives A CP 12345.
        String s = texto(ciudad) + (texto(estado).isEmpty() ? "" : ", " + estado);
        return (s + (texto(cp).isEmpty() ? "" : " CP " + cp)).trim();
    }

    private static String importe(BigDecimal b) {
        // Two decimals with US grouping, so 1234.5 prints as 1,234.50; null prints as empty.
        return b == null ? "" : String.format(Locale.US, "%,.2f", b);
    }

    private static String fecha(Date f) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(f);
    }

    // ---- Formación del texto

    /** Columnas de texto de un papel de mm milímetros (12 puntos por carácter, 8 puntos por mm, 10 mm de márgenes). */
    public static int columnas(int mm) {
        // Widths under 40 mm count as 40; 80 mm gives (80 - 10) * 8 / 12 = 46 columns after
        // integer division, and 58 mm gives 32.
        return (Math.max(mm, 40) - 10) * 8 / 12;
    }

    /** Los renglones (String o BufferedImage) de la plantilla llena con los datos. */
    public static List<Object> formar(String plantilla, Map<String, Object> datos, int columnas) {
        List<Object> r = new ArrayList<>();
        // A null template yields one empty row, since splitting empty text returns a single empty
        // line.
        formar(Arrays.asList(texto(plantilla).split("\r?\n")), datos, columnas, r);
        return r;
    }

    @SuppressWarnings("unchecked")
    private static void formar(List<String> lineas, Map<String, Object> datos, int columnas, List<Object> r) {
        for (int i = 0; i < lineas.size(); i++) {
            String l = lineas.get(i);
            // A line opens a section only when, trimmed, it is nothing but [NAME].
            Matcher s = SECCION.matcher(l.trim());
            if (s.matches()) {
                int fin = i + 1;
                // The body runs up to the first matching [/NAME]; without one, it runs to the end
                // of the current list of lines.
                while (fin < lineas.size() && !lineas.get(fin).trim().equals("[/" + s.group(1) + "]")) {
                    fin++;
                }
                Object v = datos.get(s.group(1));
                // A list repeats the body once per element, a Boolean TRUE prints it once, and
                // anything else, including a missing key, skips it.
                if (v instanceof List) {
                    for (Object e : (List<?>) v) {
                        // Each element's keys are laid over a copy of the outer map, so the body
                        // sees both, and the element wins on a shared name such as FORMAPAGO
                        // inside [PAGOS].
                        Map<String, Object> sub = new HashMap<>(datos);
                        sub.putAll((Map<String, Object>) e);
                        formar(lineas.subList(i + 1, fin), sub, columnas, r);
                    }
                } else if (Boolean.TRUE.equals(v)) {
                    formar(lineas.subList(i + 1, fin), datos, columnas, r);
                }
                // Jumping to the closing tag keeps the loop's i++ from reading that tag as a plain
                // line.
                i = fin;
                continue;
            }
            Matcher c = CAMPO.matcher(l.trim());
            // A line whose only content is one placeholder bound to an image becomes that image
            // row; surrounding spaces are ignored.
            if (c.matches() && datos.get(c.group(1)) instanceof BufferedImage) {
                r.add(datos.get(c.group(1)));
                continue;
            }
            c = CAMPO.matcher(l);
            StringBuilder sb = new StringBuilder();
            boolean campos = false;
            while (c.find()) {
                Object v = datos.get(c.group(1));
                // Only String values are inserted; lists, Booleans, images and missing keys all
                // become empty text, and quoteReplacement stops a $ or backslash in the data from
                // being read as a group reference.
                c.appendReplacement(sb, Matcher.quoteReplacement(v instanceof String ? (String) v : ""));
                campos = true;
            }
            c.appendTail(sb);
            String t = sb.toString();
            // A line is dropped only if it had placeholders and nothing but |, ^ and whitespace
            // remains: RFC: ${RFC} still prints RFC: when the RFC is empty, while ^${COMENTARIO}
            // with no comment vanishes.
            if (campos && t.replaceAll("[|^\\s]", "").isEmpty()) {
                continue;
            }
            renglon(t, columnas, r);
        }
    }

    private static void renglon(String t, int columnas, List<Object> r) {
        boolean centrar = t.startsWith("^");
        int p = t.indexOf('|');
        // A rule needs the whole line to be three or more dashes, with no spaces around them.
        if (t.matches("-{3,}")) {
            r.add("-".repeat(columnas));
        } else if (p >= 0) {
            // Only the first | splits the line; later ones stay in the right part.
            String izq = t.substring(0, p).stripTrailing(), der = t.substring(p + 1).strip();
            // When both sides do not fit, the left side goes on its own wrapped rows and the right
            // side is right-aligned on the next row.
            if (izq.length() + der.length() >= columnas) {
                partir(izq, columnas, false, r);
                izq = "";
            }
            // At 32 columns, TOTAL and 1,234.50 take 5 + 8 characters and leave 19 spaces between
            // them; a right side wider than the row is printed uncut.
            r.add(izq + " ".repeat(Math.max(0, columnas - izq.length() - der.length())) + der);
        } else {
            // The ^ is dropped and the rest is centred; other lines keep their leading spaces and
            // lose trailing ones.
            partir(centrar ? t.substring(1).strip() : t.stripTrailing(), columnas, centrar, r);
        }
    }

    /** Parte el texto en renglones de las columnas dadas, de preferencia en un espacio. */
    private static void partir(String t, int columnas, boolean centrar, List<Object> r) {
        do {
            // A text longer than the row is cut at the last space at or before index columnas: at
            // 20 columns, TORNILLO HEXAGONAL GALVANIZADO 1/4 breaks after HEXAGONAL, at index 18.
            int corte = t.length() <= columnas ? t.length() : t.lastIndexOf(' ', columnas);
            // With no usable space the text is cut hard at the row width; an empty text still
            // produces one empty row.
            corte = corte <= 0 ? Math.min(columnas, t.length()) : corte;
            String l = t.substring(0, corte);
            // Centring pads on the left only, with half the free columns rounded down.
            r.add(centrar ? " ".repeat((columnas - l.length()) / 2) + l : l);
            // Stripping removes the space at the cut, so the next row starts with a word.
            t = t.substring(corte).strip();
        } while (!t.isEmpty());
    }

    // ---- Envío a la impresora

    private static byte[] secuencia(String s) {
        if (s == null || s.isBlank()) {
            return new byte[0];
        }
        // Tokens are decimal numbers separated by commas or whitespace, so 27,112 0 becomes three
        // bytes.
        String[] p = s.trim().split("[,\\s]+");
        byte[] b = new byte[p.length];
        for (int i = 0; i < p.length; i++) {
            // The cast keeps the low 8 bits, so 250 is sent as the byte 0xFA; a non-numeric token
            // makes parseInt throw.
            b[i] = (byte) Integer.parseInt(p[i]);
        }
        return b;
    }

    private static void enviar(PrintService ps, byte[] b) throws PrintException {
        // Each call is a separate print job that sends the raw bytes with an autosensed byte
        // flavor.
        ps.createPrintJob().print(new SimpleDoc(b, DocFlavor.BYTE_ARRAY.AUTOSENSE, null), new HashPrintRequestAttributeSet());
    }

    /**
     * Imprime los renglones las copias pedidas; la secuencia del cajón va sólo con la primera y la de
     * corte al final de cada una. Con el protocolo tradicional todo va en un trabajo de texto
     * ESC/POS; si no, el ticket se dibuja y las secuencias van aparte.
     */
    private void imprimir(PrintService ps, List<Object> renglones, String secuencia, String secuenciaC, int copias,
            boolean protocoloTradicional, int mm) {
        try {
            // Parsing inside the try means a bad sequence is logged rather than thrown; any
            // failure also stops the remaining copies.
            byte[] cajon = secuencia(secuencia), corte = secuencia(secuenciaC);
            // Zero or negative copies still print once.
            for (int i = 0; i < Math.max(1, copias); i++) {
                if (protocoloTradicional) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(INICIAR);
                    // Placed right after the reset, so the drawer bytes come before any text.
                    out.write(i == 0 ? cajon : new byte[0]);
                    // Images are limited to the text width in dots: 46 columns * 12 = 552 dots for
                    // 80 mm paper.
                    escpos(out, renglones, columnas(mm) * 12);
                    // The cut bytes come after the four feed lines that escpos appends.
                    out.write(corte);
                    enviar(ps, out.toByteArray());
                } else {
                    // On the drawn path the sequences travel as separate raw jobs before and after
                    // the page job.
                    if (i == 0 && cajon.length > 0) {
                        enviar(ps, cajon);
                    }
                    Book libro = new Book();
                    // A new page is laid out for each copy from the same rows.
                    Hoja hoja = new Hoja(renglones, mm);
                    libro.append(hoja, hoja.formato);
                    ps.createPrintJob().print(new SimpleDoc(libro, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null), new HashPrintRequestAttributeSet());
                    if (corte.length > 0) {
                        enviar(ps, corte);
                    }
                }
            }
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, "No se pudo imprimir el ticket en " + ps, ex);
        }
    }

    /** Texto en la página de códigos 850 e imágenes como raster (GS v 0), centradas; al final avanza el papel. */
    private static void escpos(ByteArrayOutputStream out, List<Object> renglones, int puntos) {
        for (Object o : renglones) {
            if (o instanceof BufferedImage) {
                BufferedImage img = (BufferedImage) o;
                // Images wider than the printable dots are scaled to fit, keeping the aspect
                // ratio: 600 by 200 pixels at 552 dots becomes 552 by 184, packed in 69 bytes per
                // row.
                int w = Math.min(img.getWidth(), puntos), h = Math.max(1, img.getHeight() * w / img.getWidth()), bw = (w + 7) / 8;
                // Centres the image, then sends GS v 0 in normal mode with the byte width and the
                // row count, each as low byte then high byte: 69, 0, 184, 0 in that example.
                out.writeBytes(new byte[]{0x1B, 'a', 1, 0x1D, 'v', '0', 0, (byte) bw, (byte) (bw >> 8), (byte) h, (byte) (h >> 8)});
                for (int y = 0; y < h; y++) {
                    for (int xb = 0; xb < bw; xb++) {
                        int v = 0;
                        for (int bit = 0; bit < 8; bit++) {
                            int x = xb * 8 + bit;
                            // Each destination dot samples the nearest source pixel, and the
                            // leftmost dot of a byte is its highest bit.
                            if (x < w && negro(img.getRGB(x * img.getWidth() / w, y * img.getHeight() / h))) {
                                v |= 0x80 >> bit;
                            }
                        }
                        out.write(v);
                    }
                }
                // Restores left alignment for the text that follows.
                out.writeBytes(new byte[]{0x1B, 'a', 0});
            } else {
                out.writeBytes((o + "\n").getBytes(CP850));
            }
        }
        // Four line feeds end each copy's text.
        out.writeBytes("\n\n\n\n".getBytes(CP850));
    }

    private static boolean negro(int argb) {
        int a = argb >>> 24, r = (argb >> 16) & 255, g = (argb >> 8) & 255, b = argb & 255;
        // A pixel is black when it is at least half opaque and its weighted brightness, 0.299 R +
        // 0.587 G + 0.114 B scaled by 1000, is under 128000; pure red gives 76245 and counts as
        // black.
        return a >= 128 && r * 299 + g * 587 + b * 114 < 128000;
    }

    /** El ticket dibujado en una sola hoja del largo del ticket, para el controlador de la impresora. */
    private static class Hoja implements Printable {

        /**
         * Java2D points per millimetre: 72 per inch over 25.4 mm.
         */
        private static final double PUNTOS_MM = 72 / 25.4;
        private final List<Object> renglones;
        private final PageFormat formato = new PageFormat();
        private final Font fuente;
        private final double ancho, alto;

        Hoja(List<Object> renglones, int mm) {
            this.renglones = renglones;
            // Uses the same 10 mm of margins as columnas, so 80 mm paper gives 70 mm, about 198.4
            // points.
            ancho = (Math.max(mm, 40) - 10) * PUNTOS_MM;
            // The font size makes one row of columnas characters fill the width, assuming each
            // monospaced glyph is 0.6 of the size wide: 198.4 / (46 * 0.6) gives about 7.19
            // points.
            fuente = new Font(Font.MONOSPACED, Font.PLAIN, 1).deriveFont((float) (ancho / (columnas(mm) * 0.6)));
            double y = 0;
            for (Object o : renglones) {
                // The height is added up the same way print advances, with text rows at 1.2 times
                // the font size, so the page fits the whole ticket.
                y += o instanceof BufferedImage ? tamano((BufferedImage) o)[1] : fuente.getSize2D() * 1.2;
            }
            // 20 mm are added after the last row.
            alto = y + 20 * PUNTOS_MM;
            Paper papel = new Paper();
            // The paper is 10 mm wider than the text area, which starts 5 mm from the left edge
            // and spans the full height.
            papel.setSize(ancho + 10 * PUNTOS_MM, alto);
            papel.setImageableArea(5 * PUNTOS_MM, 0, ancho, alto);
            formato.setPaper(papel);
        }

        /** Ancho y alto en puntos de una imagen impresa a 203 ppp, sin pasar del ancho del papel. */
        private double[] tamano(BufferedImage img) {
            // Images are sized as if printed at 203 dots per inch, so 240 pixels become about 85.1
            // points, capped at the text width, with the height scaled to match.
            double w = Math.min(ancho, img.getWidth() * 72 / 203.0);
            return new double[]{w, img.getHeight() * w / img.getWidth()};
        }

        @Override
        public int print(Graphics g, PageFormat pf, int pagina) {
            // Everything is on page 0; any other index ends the job.
            if (pagina > 0) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g2 = (Graphics2D) g;
            // Moves the origin to the imageable area so rows start at its left edge.
            g2.translate(pf.getImageableX(), pf.getImageableY());
            g2.setFont(fuente);
            double y = 0;
            for (Object o : renglones) {
                if (o instanceof BufferedImage) {
                    double[] t = tamano((BufferedImage) o);
                    // Images are centred across the text width.
                    g2.drawImage((BufferedImage) o, (int) ((ancho - t[0]) / 2), (int) y, (int) t[0], (int) t[1], null);
                    y += t[1];
                } else {
                    y += fuente.getSize2D() * 1.2;
                    // The baseline sits a quarter of the font size above the bottom of the row
                    // just advanced into.
                    g2.drawString(o.toString(), 0, (float) (y - fuente.getSize2D() * 0.25));
                }
            }
            return PAGE_EXISTS;
        }
    }
}
