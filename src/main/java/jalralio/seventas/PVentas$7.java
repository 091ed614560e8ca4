package jalralio.seventas;

import java.math.BigDecimal;

import jalralio.sutil.com.GlassPaneWorker;

/**
 * Background task that passes the captured totDesc to cambiarTotal and returns null.
 */
class PVentas$7 extends GlassPaneWorker {
 final PVentas this$0;
 private final BigDecimal val$totDesc;
 
 PVentas$7(PVentas ventas, BigDecimal totDesc) { this$0 = ventas; val$totDesc = totDesc; }
 
 protected Object doInBackground()
     throws Exception
 {
   this.this$0.cambiarTotal(this.val$totDesc);
   return null;
 }
}
