/*
 * Stand-in for the fingerprint reader SDK (One Touch for Java), a device SDK that no registry
 * serves; only the members this program calls. The reader is the file huella.dat of the
 * stand-ins' folder (jalralio.stubs.Local): while capture runs, writing a fingerprint there (its
 * bytes, e.g. a client's stored template) puts that finger on the reader once. A sample matches a
 * template made from the same bytes.
 */
package com.digitalpersona.onetouch.capture;

import com.digitalpersona.onetouch.DPFPSample;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;
import jalralio.stubs.Local;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DPFPCapture {

    private final List<DPFPDataListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Thread lector;

    public void addDataListener(DPFPDataListener l) {
        listeners.add(l);
    }

    public boolean isStarted() {
        return lector != null;
    }

    public synchronized void startCapture() {
        if (lector != null) {
            return;
        }
        lector = new Thread(this::leer, "Lector de huella");
        lector.setDaemon(true);
        lector.start();
    }

    public synchronized void stopCapture() {
        Thread t = lector;
        lector = null;
        if (t != null) {
            t.interrupt();
        }
    }

    private void leer() {
        File f = Local.archivo("huella.dat");
        while (lector == Thread.currentThread()) {
            try {
                if (f.length() > 0) {
                    byte[] datos = Files.readAllBytes(f.toPath());
                    Files.delete(f.toPath());
                    DPFPDataEvent e = new DPFPDataEvent(this, new DPFPSample(datos));
                    for (DPFPDataListener l : listeners) {
                        l.dataAcquired(e);
                    }
                }
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                Logger.getLogger(DPFPCapture.class.getName()).log(Level.WARNING, null, e);
            }
        }
    }
}
