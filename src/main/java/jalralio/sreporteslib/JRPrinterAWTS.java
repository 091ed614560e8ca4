/*
 * Prints a filled JasperReports report on a given print service, with no dialog. The private
 * constructor builds one page format whose paper and imageable area equal the report's page size.
 * The object serves as both the Pageable and the Printable of every page. imprimirReporte sends
 * the whole report as one PAGEABLE job per copy, and print exports only the requested page through
 * JRGraphics2DExporter onto the graphics it receives.
 */
package jalralio.sreporteslib;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import javax.print.DocFlavor;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleGraphics2DExporterOutput;
import net.sf.jasperreports.export.SimpleGraphics2DReportConfiguration;

/** Imprime un reporte lleno en un servicio de impresión dado, página por página, sin diálogo. */
public class JRPrinterAWTS implements Printable, Pageable {

    private final JasperPrint jasperPrint;
    private final PageFormat pageFormat = new PageFormat();

    private JRPrinterAWTS(JasperPrint jasperPrint) {
        this.jasperPrint = jasperPrint;
        Paper papel = new Paper();
        papel.setSize(jasperPrint.getPageWidth(), jasperPrint.getPageHeight());
        // The imageable area covers the whole sheet with no margins, so report coordinates map
        // straight onto the paper.
        papel.setImageableArea(0, 0, jasperPrint.getPageWidth(), jasperPrint.getPageHeight());
        pageFormat.setPaper(papel);
    }

    /** Envía el reporte al servicio tantas veces como copias se pidan (al menos una). */
    public static void imprimirReporte(JasperPrint jasperPrint, PrintService printService, int copias) throws PrintException {
        // An empty report sends no job at all.
        if (jasperPrint.getPages().isEmpty()) {
            return;
        }
        JRPrinterAWTS doc = new JRPrinterAWTS(jasperPrint);
        // A count of zero or less still sends one copy.
        for (int i = 0; i < Math.max(1, copias); i++) {
            printService.createPrintJob().print(new SimpleDoc(doc, DocFlavor.SERVICE_FORMATTED.PAGEABLE, null),
                    new HashPrintRequestAttributeSet());
        }
    }

    @Override
    public int getNumberOfPages() {
        return jasperPrint.getPages().size();
    }

    @Override
    public PageFormat getPageFormat(int pageIndex) {
        return pageFormat;
    }

    @Override
    public Printable getPrintable(int pageIndex) {
        // The same object serves every page, because print picks the page by its index.
        return this;
    }

    @Override
    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
        // Out-of-range indexes report that no such page exists.
        if (pageIndex < 0 || pageIndex >= getNumberOfPages()) {
            return NO_SUCH_PAGE;
        }
        try {
            JRGraphics2DExporter exporter = new JRGraphics2DExporter();
            exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
            SimpleGraphics2DExporterOutput salida = new SimpleGraphics2DExporterOutput();
            // A copy of the graphics is used, so transforms or clips set during export do not
            // change the caller's graphics.
            salida.setGraphics2D((Graphics2D) g.create());
            exporter.setExporterOutput(salida);
            SimpleGraphics2DReportConfiguration conf = new SimpleGraphics2DReportConfiguration();
            // Limits the export to the one page being printed.
            conf.setPageIndex(pageIndex);
            exporter.setConfiguration(conf);
            exporter.exportReport();
        } catch (JRException ex) {
            throw new PrinterException(ex.getMessage());
        }
        return PAGE_EXISTS;
    }
}
