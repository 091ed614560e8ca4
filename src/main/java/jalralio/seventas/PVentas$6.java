package jalralio.seventas;

import jalralio.seventas.util.GuardarVenta;
import jalralio.sutil.com.GlassPaneWorker;

/**
 * Background task for a sale: doInBackground hands the captured GuardarVenta to guardarVenta and
 * returns null.
 */
class PVentas$6 extends GlassPaneWorker {
 final PVentas this$0;
 private final GuardarVenta val$guardarVenta;
 
 PVentas$6(PVentas ventas, GuardarVenta guardarVenta) { this$0 = ventas; val$guardarVenta = guardarVenta; }
 
 protected Object doInBackground()
     throws Exception
 {
   this.this$0.guardarVenta(this.val$guardarVenta);
   return null;
 }
}
