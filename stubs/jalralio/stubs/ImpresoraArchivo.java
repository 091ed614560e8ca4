/*
 * Stand-in for the ticket printer, the document printers and the cash drawer wired to the
 * ticket printer: a javax.print service named "Impresora archivo" that PrintServiceLookup finds
 * (through Lookup, registered in META-INF/services/javax.print.PrintServiceLookup). Each job goes
 * to the folder "impresiones" of the stand-ins' folder (see Local): byte arrays and streams as the
 * raw bytes sent (ticket text with its drawer and paper-cut sequences) in <job>.bin, Printable and
 * Pageable documents as one PNG per page, <job>-<page>.png, drawn at 144 dpi.
 */
package jalralio.stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobEvent;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

public class ImpresoraArchivo implements PrintService {

    public static final String NOMBRE = "Impresora archivo";
    public static final ImpresoraArchivo IMPRESORA = new ImpresoraArchivo();
    private static final DocFlavor[] FLAVORS = {DocFlavor.BYTE_ARRAY.AUTOSENSE, DocFlavor.INPUT_STREAM.AUTOSENSE,
        DocFlavor.SERVICE_FORMATTED.PRINTABLE, DocFlavor.SERVICE_FORMATTED.PAGEABLE};
    private static final AtomicInteger TRABAJOS = new AtomicInteger();

    /** Finds the printer for PrintServiceLookup. */
    public static class Lookup extends PrintServiceLookup {

        @Override
        public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
            // Unlike a system lookup, this one offers the same single printer for every supported
            // flavor or a null flavor, and gives it as the default too.
            return flavor == null || IMPRESORA.isDocFlavorSupported(flavor) ? getPrintServices() : new PrintService[0];
        }

        @Override
        public PrintService[] getPrintServices() {
            return new PrintService[]{IMPRESORA};
        }

        @Override
        public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
            return new MultiDocPrintService[0];
        }

        @Override
        public PrintService getDefaultPrintService() {
            return IMPRESORA;
        }
    }

    /** The folder the jobs are written to. */
    public static File carpeta() {
        File f = Local.archivo("impresiones");
        f.mkdirs();
        return f;
    }

    @Override
    public String getName() {
        return NOMBRE;
    }

    @Override
    public DocPrintJob createPrintJob() {
        return new DocPrintJob() {
            private final List<PrintJobListener> listeners = new CopyOnWriteArrayList<>();

            @Override
            public PrintService getPrintService() {
                return ImpresoraArchivo.this;
            }

            @Override
            public PrintJobAttributeSet getAttributes() {
                // Each call gives a new empty set, so job attributes are never reported.
                return new HashPrintJobAttributeSet();
            }

            @Override
            public void addPrintJobListener(PrintJobListener l) {
                listeners.add(l);
            }

            @Override
            public void removePrintJobListener(PrintJobListener l) {
                listeners.remove(l);
            }

            // Attribute listeners are dropped here; only PrintJobListeners get events.
            @Override
            public void addPrintJobAttributeListener(PrintJobAttributeListener l, PrintJobAttributeSet s) {
            }

            @Override
            public void removePrintJobAttributeListener(PrintJobAttributeListener l) {
            }

            @Override
            public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
                String trabajo = System.currentTimeMillis() + "-" + TRABAJOS.incrementAndGet();
                try {
                    Object d = doc.getPrintData();
                    if (d instanceof byte[] || d instanceof InputStream) {
                        // The bytes go to a file and not to a device, so drawer-opening and
                        // paper-cut sequences act on nothing.
                        try (OutputStream out = new FileOutputStream(new File(carpeta(), trabajo + ".bin"))) {
                            if (d instanceof byte[]) {
                                out.write((byte[]) d);
                            } else {
                                ((InputStream) d).transferTo(out);
                            }
                        }
                    } else if (d instanceof Pageable) {
                        Pageable p = (Pageable) d;
                        for (int i = 0; p.getNumberOfPages() == Pageable.UNKNOWN_NUMBER_OF_PAGES || i < p.getNumberOfPages(); i++) {
                            if (!pagina(p.getPrintable(i), p.getPageFormat(i), i, trabajo)) {
                                break;
                            }
                        }
                    } else if (d instanceof Printable) {
                        // A Printable document gets a default PageFormat (letter paper) rather
                        // than one taken from a printer, and its pages are drawn until it answers
                        // NO_SUCH_PAGE.
                        for (int i = 0; pagina((Printable) d, new PageFormat(), i, trabajo); i++) {
                        }
                    } else {
                        throw new PrintException("Documento no soportado: " + doc.getDocFlavor());
                    }
                } catch (PrintException e) {
                    avisar(PrintJobEvent.JOB_FAILED);
                    throw e;
                } catch (Exception e) {
                    avisar(PrintJobEvent.JOB_FAILED);
                    throw new PrintException(e);
                }
                avisar(PrintJobEvent.DATA_TRANSFER_COMPLETE);
                avisar(PrintJobEvent.JOB_COMPLETE);
                avisar(PrintJobEvent.NO_MORE_EVENTS);
            }

            private void avisar(int motivo) {
                PrintJobEvent e = new PrintJobEvent(this, motivo);
                for (PrintJobListener l : listeners) {
                    switch (motivo) {
                        case PrintJobEvent.JOB_FAILED -> l.printJobFailed(e);
                        case PrintJobEvent.DATA_TRANSFER_COMPLETE -> l.printDataTransferCompleted(e);
                        case PrintJobEvent.JOB_COMPLETE -> l.printJobCompleted(e);
                        default -> l.printJobNoMoreEvents(e);
                    }
                }
            }
        };
    }

    private static boolean pagina(Printable p, PageFormat pf, int i, String trabajo) throws Exception {
        // Doubling the PageFormat's 1/72-inch units gives 144 dpi, so a 612 by 792 letter page
        // becomes a 1224 by 1584 image.
        BufferedImage img = new BufferedImage((int) Math.ceil(pf.getWidth() * 2), (int) Math.ceil(pf.getHeight() * 2), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(Color.BLACK);
        g.scale(2, 2);
        int r = p.print(g, pf, i);
        g.dispose();
        if (r == Printable.NO_SUCH_PAGE) {
            return false;
        }
        ImageIO.write(img, "png", new File(carpeta(), trabajo + "-" + (i + 1) + ".png"));
        return true;
    }

    @Override
    public void addPrintServiceAttributeListener(PrintServiceAttributeListener l) {
    }

    @Override
    public void removePrintServiceAttributeListener(PrintServiceAttributeListener l) {
    }

    @Override
    public PrintServiceAttributeSet getAttributes() {
        return new HashPrintServiceAttributeSet(new PrinterName(NOMBRE, null));
    }

    @Override
    public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
        return category.cast(getAttributes().get(category));
    }

    @Override
    public DocFlavor[] getSupportedDocFlavors() {
        return FLAVORS.clone();
    }

    @Override
    public boolean isDocFlavorSupported(DocFlavor flavor) {
        String c = flavor.getRepresentationClassName();
        return c.equals("[B") || c.equals("java.io.InputStream") || flavor.equals(FLAVORS[2]) || flavor.equals(FLAVORS[3]);
    }

    @Override
    public Class<?>[] getSupportedAttributeCategories() {
        return new Class<?>[0];
    }

    @Override
    public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
        return false;
    }

    @Override
    public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
        return null;
    }

    @Override
    public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor, AttributeSet attributes) {
        return null;
    }

    @Override
    public boolean isAttributeValueSupported(Attribute attrval, DocFlavor flavor, AttributeSet attributes) {
        // Every attribute value is reported as supported and none as unsupported, though print
        // ignores the request attributes.
        return true;
    }

    @Override
    public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
        return null;
    }

    @Override
    public ServiceUIFactory getServiceUIFactory() {
        return null;
    }

    @Override
    public String toString() {
        return NOMBRE;
    }
}
