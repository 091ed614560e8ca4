/*
 * Worker whose background step hands the GuardarVenta given at construction to
 * PVentas.guardarVenta; it keeps no other state and yields null as its result.
 */
package jalralio.seventas;

import jalralio.seventas.util.GuardarVenta;
import jalralio.sutil.com.GlassPaneWorker;

class GuardarVentaWorker extends GlassPaneWorker {
 final PVentas ventas;
 private final GuardarVenta guardarVenta;
 
 GuardarVentaWorker(PVentas ventas, GuardarVenta guardarVenta) { this.ventas = ventas; this.guardarVenta = guardarVenta; }
 
 protected Object doInBackground()
     throws Exception
 {
   ventas.guardarVenta(guardarVenta);
   return null;
 }
}
