/*
 * Saves a record of a cash-drawer opening for the selected cash box and current user, then prints
 * that opening's ticket. It does this only when a print service is set, the drawer ticket is
 * enabled and a drawer ticket format exists; otherwise it does nothing.
 */
package jalralio.seventas;

import jalralio.secaja.PCajas;
import jalralio.seimpresoras.PImpresoras;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.AbrirCajon;

class AbrirCajonRunnable implements Runnable {
 final PVentas ventas;
 
 AbrirCajonRunnable(PVentas ventas) { this.ventas = ventas; }
 
 public void run() {
   if ((PImpresoras.tImpresora.getPrintService() != null) && (PImpresoras.tCajon.isImprimir())) {
     // A missing format ends the run before anything is saved, so no opening is recorded unless
     // its ticket can be printed.
     if (PImpresoras.tCajon.getFormatoTicket() == null) {
       return;
     }
     
     AbrirCajon ac = new AbrirCajon(null, ventas.movimientoController.getSystemDate());
     ac.setCaja(PCajas.cajaSel);
     ac.setUsuario(HistorialAuxiliar.getUsuario());
     
     // The opening is stored before printing, and the same object goes to the ticket together with
     // the company record fetched by id 1.
     ventas.abrirCajonController.crear(ac);
     ventas.imprimirTicket.imprimirTicketCajon(PImpresoras.tImpresora.getPrintService(), PImpresoras.tCajon.getFormatoTicket(), PImpresoras.tImpresora.isAbrirCajon(), PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isCortarPapel(), PImpresoras.tImpresora.getSecuenciaC(), ventas.empresaController.find(1), ac, HistorialAuxiliar.getUsuario(), PCajas.cajaSel, PImpresoras.tCajon.getCopias(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.isImpLogo(), PImpresoras.tImpresora.getMm());

   }
 }
}
