/*
 * Worker whose background step passes the BigDecimal given at construction to PVentas.cambiarTotal
 * and yields null as its result.
 */
package jalralio.seventas;

import java.math.BigDecimal;

import jalralio.sutil.com.GlassPaneWorker;

class CambiarTotalWorker extends GlassPaneWorker {
 final PVentas ventas;
 private final BigDecimal totDesc;
 
 CambiarTotalWorker(PVentas ventas, BigDecimal totDesc) { this.ventas = ventas; this.totDesc = totDesc; }
 
 protected Object doInBackground()
     throws Exception
 {
   ventas.cambiarTotal(totDesc);
   return null;
 }
}
