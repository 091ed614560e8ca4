/*
 * Gathers named values from a sale or an invoice into one map, lays them out with a user format
 * into rows of text and images, and prints those rows as pages in a 9-point monospaced font.
 * Either constructor fills the map through datos and the totals, and only when a format is given.
 * The rows are formed on the first print call, sized to the page width, and reused for every later
 * page. Each print call walks all rows, moves to a new page when a row would not fit, and draws
 * only the rows on the requested page.
 */
package jalralio.smodulos.util;

import jalralio.smodulos.jpa.Caja;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Factura;
import jalralio.smodulos.jpa.Formato;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.print.Impresora;
import jalralio.smodulos.print.ImprimirTicket;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;

/**
 * Una venta (nota o remisión) o una factura impresa en hojas con un formato del usuario. El
 * formato se escribe como el de los tickets (ver ImprimirTicket), con las columnas que caben en el
 * ancho de la hoja; el detalle sale si se pide, con sus lotes y el código de barras del folio si
 * la impresora del documento los imprime.
 */
public class ImprimirDocumento implements Printable {

    /**
     * Its size sets both the column width (0.6 of the size per character) and the row height (1.2
     * of the size).
     */
    private static final Font FUENTE = new Font(Font.MONOSPACED, Font.PLAIN, 9);
    private final Formato formato;
    private final Map<String, Object> datos = new HashMap<>();
    /**
     * Null until the first print call, then cached so that all pages share one layout.
     */
    private List<Object> renglones;

    public ImprimirDocumento(Venta v, Formato formato, Impresora impresora, Empresa empresa, Cliente cliente, VentaConf vc,
            String documento, boolean imprimirDetalle, Usuario usuario, List<DetalleV> lista) {
        this.formato = formato;
        if (formato != null) {
            // The folio is the note id if there is a note, else the remission id, else the sale
            // id.
            Object folio = v.getNota() != null ? v.getNota().getNotId() : v.getRemision() != null ? v.getRemision().getRemId() : v.getVenId();
            datos(folio, v.getFecha(), v.getCaja(), impresora, empresa, cliente, vc, documento, imprimirDetalle, usuario, lista);
            ImprimirTicket.totales(datos, v.getSubtotal(), v.getDescuento(), v.getTotal(), v.getMoneda());
            datos.put("COMENTARIO", v.getComentario() == null ? "" : v.getComentario());
            datos.put("VENDEDOR", v.getVendedor() != null ? v.getVendedor().getNombre() : "");
        }
    }

    public ImprimirDocumento(Factura f, Formato formato, Impresora impresora, Empresa empresa, Cliente cliente, VentaConf vc,
            String documento, boolean imprimirDetalle, Usuario usuario, List<DetalleV> lista) {
        this.formato = formato;
        if (formato != null) {
            // A null series becomes empty, so series "A" and folio 120 give "A120".
            datos((f.getSerie() == null ? "" : f.getSerie()) + f.getFolio(), f.getFecha(), f.getCaja(), impresora, empresa, cliente, vc,
                    documento, imprimirDetalle, usuario, lista);
            ImprimirTicket.totales(datos, f.getSubtotal(), f.getDescuento(), f.getTotal(), f.getMoneda());
            datos.put("COMENTARIO", f.getComentario() == null ? "" : f.getComentario());
        }
    }

    /**
     * Calls methods on vc, documento, impresora and folio without null checks, so these must not
     * be null.
     */
    private void datos(Object folio, Date fecha, Caja caja, Impresora impresora, Empresa empresa, Cliente cliente, VentaConf vc,
            String documento, boolean imprimirDetalle, Usuario usuario, List<DetalleV> lista) {
        ImprimirTicket.empresa(datos, empresa, vc.getMostrarLogo());
        ImprimirTicket.documento(datos, documento.toUpperCase(), folio, fecha, usuario, caja);
        ImprimirTicket.cliente(datos, cliente);
        if (imprimirDetalle) {
            // The detail is added only on request; whether lots are shown comes from the printer,
            // and the decimals come from the sale settings.
            datos.put("DETALLE", ImprimirTicket.detalle(lista, impresora.isImprimirLote(), vc.getDecimales()));
        }
        if (impresora.isImprimirBarras()) {
            datos.put("BARRAS", ImprimirTicket.codigoBarras(folio.toString()));
        }
    }

    public Formato getFormato() {
        return formato;
    }

    /** Imprime el documento las copias pedidas (al menos una). */
    public void imprimir(PrintService ps, int copias) throws PrinterException {
        try {
            // A count of zero or less still prints one copy.
            for (int i = 0; i < Math.max(1, copias); i++) {
                ps.createPrintJob().print(new SimpleDoc(this, DocFlavor.SERVICE_FORMATTED.PRINTABLE, null), new HashPrintRequestAttributeSet());
            }
        } catch (PrintException ex) {
            // Only the message of the PrintException is kept.
            throw new PrinterException(ex.getMessage());
        }
    }

    /** Dibuja la página pedida: los renglones que no caben en una hoja pasan a la siguiente. */
    @Override
    public int print(Graphics g, PageFormat pf, int pagina) {
        if (renglones == null) {
            // Columns are the imageable width over 5.4 points per character, truncated, so a width
            // of 540 points gives 100 columns.
            renglones = ImprimirTicket.formar(formato.getFormato(), datos, (int) (pf.getImageableWidth() / (FUENTE.getSize2D() * 0.6)));
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.setFont(FUENTE);
        // Text rows are 10.8 points tall.
        double y = 0, renglon = FUENTE.getSize2D() * 1.2;
        int p = 0;
        boolean hay = false;
        for (Object o : renglones) {
            BufferedImage img = o instanceof BufferedImage ? (BufferedImage) o : null;
            // Images are drawn at half their pixel width, capped at the page width, with the
            // height scaled to keep the aspect ratio: a 400×100 image becomes 200×50.
            double w = img == null ? 0 : Math.min(pf.getImageableWidth(), img.getWidth() / 2.0);
            double h = img == null ? renglon : img.getHeight() * w / img.getWidth();
            // The y > 0 check keeps a row taller than the page at the top of its own page instead
            // of pushing it onward forever.
            if (y > 0 && y + h > pf.getImageableHeight()) {
                p++;
                y = 0;
            }
            if (p == pagina) {
                hay = true;
                if (img != null) {
                    g2.drawImage(img, (int) pf.getImageableX(), (int) (pf.getImageableY() + y), (int) w, (int) h, null);
                } else {
                    // The baseline sits at 0.8 of the row height below the row top.
                    g2.drawString(o.toString(), (float) pf.getImageableX(), (float) (pf.getImageableY() + y + renglon * 0.8));
                }
            }
            y += h;
        }
        // A page exists only if at least one row landed on it.
        return hay ? PAGE_EXISTS : NO_SUCH_PAGE;
    }
}
