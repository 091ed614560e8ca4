package jalralio.seventas;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JToolBar;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Propiedades;

public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo,
        IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<>();
    private List<DetalleV> listaDetalle = new ArrayList<>();
    private Venta venta = new Venta(null, null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
            BigDecimal.ZERO, "", "", BigDecimal.ONE, "", 2, false, false, 1);
    private BigDecimal total = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
    private String documento = Propiedades.properties.TICKET.getSingular();
    private Cliente cliente;
    private Date fecha = new Date();
    private List<VentaEspera> listaVentaEspera = new ArrayList<>();
    private Moneda monedaVen;
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
    private Vendedor vendedor;
    private JToolBar tbVentaEspera;

    /**
     * Parks the current sale (if it has items) and restores the waiting sale
     * whose toolbar button was clicked.
     */
    private class VentaEsperaActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // An empty current sale is dropped instead of parked.
            if (!listaDetalle.isEmpty()) {
                // The seller is stored on the sale before it is parked, so it comes back when the
                // sale is restored.
                venta.setVendedor(vendedor);
                VentaEspera ve = new VentaEspera(venta, listaArticulosAux, listaDetalle, fecha, cliente, documento,
                        total, monTotal, monedaVen);
                listaVentaEspera.add(ve);
            }
            nuevaVenta();

            // The clicked button's position in the toolbar is the index into the waiting list, so
            // buttons must stay in list order. Parking appends at the end, so the earlier indices
            // still point to the same sales.
            recuperarVentaEspera(
                    listaVentaEspera.remove(tbVentaEspera.getComponentIndex((Component) e.getSource())));
        }

    }

    private class PruebaMySQL extends Thread {

        public boolean b = true;
        public double time = 0.0;

        @Override
        public void run() {
            // Only clearing b ends the loop. An interrupt is logged and timing continues.
            while (b) {
                try {
                    Thread.sleep(10);
                    // Each 10 ms sleep adds 0.01, so 100 passes give about 1.0 second.
                    time += 0.01;
                } catch (InterruptedException ex) {
                    Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            System.out.println("TIME: " + time);
        }

    }

}
