package jalralio.seventas;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JOptionPane;

import org.jdesktop.application.Action;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.ICotizacion;
import jalralio.selemento.ActionValidator;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.Variacion;

public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {

    
    private List<DetalleV> listaDetalle = new ArrayList<>();
    private BigDecimal total = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
    private VentaConfController ventaConfController = new VentaConfController();
    private BigDecimal descuento = BigDecimal.ZERO;
    private String documento = Propiedades.properties.TICKET.getSingular();
    private Cliente cliente;
    private Moneda monedaVen;
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
    private Vendedor vendedor;

    @Action()
    public void arapido() {
    }

    @Action()
    public void cotizacion() {
        
    }

    @Action()
    public void checador() {
    }

    @Action()
    public void buscar() {
        
    }

    @Action()
    public void paquete() {
       
    }

    @Action()
    public void articulo() {
       
    }

    @Action()
    public void abonar() {
        
    }

    @Action()
    public void cambiar() {
       
    }

    @Action()
    public void cambiarx() {
       
    }

    @Action()
    public void cantidad() {
        
    }

    @Action()
    public void cerrarSistema() {
        

    }

    @Action()
    public void bascula() {
      
    }

    @Action()
    public void importe() {
        
    }

    @Action()
    public void importex() {
       
    }
    
    @Action(message = "No tienes permiso para realizar Recargas / Pago de Servicios")
    public void permitirRps() {
    }

    @Action(message = "No tienes permiso para editar los impuestos desde la venta")
    public void editarImpuestos() {
    }

    @Action()
    public void editar() {
       
    }

    @Action()
    public void remover() {
       
    }

    @Action()
    public void removerx() {
      
    }

    @Action()
    public void cerrar() {
       
    }

    @Action()
    public void descuento() {
       
    }

    @Action()
    public void descuentox() {
       
    }

    final void cambiarTotal(BigDecimal totDesc) {

        // The general discount is cleared first, so the percentage is worked out from undiscounted
        // amounts.
        aplicarDescuentoGeneral(BigDecimal.ZERO);
        //Calcular el importe de los artículos de nota de crédito y monedero
        BigDecimal totNcr = listaDetalle.stream().filter(dv -> dv.getClave().contains("ARTNCR") || dv.getClave().equals("ARTMONPTS")).map(dv -> monedaVen.getMonId() == 1 ? dv.getImporteCon() : dv.getMonImporteCon()).reduce(BigDecimal.ZERO, BigDecimal::add).abs();
        // The percentage is taken over the total plus the credit-note and wallet amount, so those
        // lines don't shrink the base. For example, total 200, target 180 and no such lines give
        // 20 × 100 / 200 = 10.000. A zero base makes divide throw.
        BigDecimal desc = monedaVen.getMonId() == 1 ? total.subtract(totDesc).multiply(BigDecimal.valueOf(100)).divide(total.add(totNcr), 3, RoundingMode.HALF_UP) : monTotal.subtract(totDesc).multiply(BigDecimal.valueOf(100)).divide(monTotal.add(totNcr), 3, RoundingMode.HALF_UP);
        aplicarDescuentoGeneral(desc);
        int dec = (((VentaConf) ventaConfController.find(1)).getDecimales());
        //Hay que evaluar distintas combinaciones de los detalles de venta
        BigDecimal dif = monedaVen.getMonId() == 1 ? total.subtract(totDesc) : monTotal.subtract(totDesc);
        boolean found = false;
        // Credit-note and wallet lines are never re-priced. Only ordinary items absorb the
        // difference.
        List<DetalleV> lDet = listaDetalle.stream().filter(dv -> !dv.getClave().contains("ARTNCR") && !dv.getClave().equals("ARTMONPTS")).collect(Collectors.toList());
        // Larger groups of items are tried first, so the difference is spread over as many lines
        // as possible. The first exact group ends the search.
        loop:
        for (int i = lDet.size(); i > 0 && !found; i--) {
            int[][] pos = Variacion.sinRepetir(lDet.size(), i);

            for (int r = 0; r < pos.length && !found; r++) { //Obtener Fila
                BigDecimal cant = BigDecimal.ZERO;

                for (int c = 0; c < pos[r].length; c++) { //Obtener columna 
                    cant = cant.add(lDet.get(pos[r][c]).getCantidad());
                }
                // Spread the difference evenly over this group's total quantity at the configured
                // decimals. Only an exact split is accepted: with dif 0.30 and dec 2, a quantity
                // of 3 gives 0.10 × 3 = 0.30 and passes, while 7 gives 0.04 × 7 = 0.28 and is
                // skipped. A group whose quantities add to zero makes divide throw
                // ArithmeticException.
                BigDecimal difUni = dif.divide(cant, dec, RoundingMode.HALF_UP);
                if (!(difUni.multiply(cant).compareTo(dif) == 0)) {
                    continue;
                }
                //Realizar cambios sobre la lista original
                for (int c = 0; c < pos[r].length; c++) { //Obtener columna 
                    BigDecimal precio = monedaVen.getMonId() == 1 ? lDet.get(pos[r][c]).getPrecioCon() : lDet.get(pos[r][c]).getMonPrecioCon();
                    // The position is mapped back to the full list, because editarPrecio works on
                    // listaDetalle indices.
                    int indDet = listaDetalle.indexOf(lDet.get(pos[r][c]));
                    editarPrecio(indDet, precio.subtract(difUni));
                }
                found = true;
                break loop;
            }
        }
        
        // If no exact split exists, prices are nudged one smallest unit at a time. Items with the
        // largest quantity come first. Each pass repeats while any item could still move without
        // overshooting the remaining difference.
        if (!found) {
            List<BigDecimal> lCant = new ArrayList<>();
            lDet.forEach(dv -> {
                lCant.add(dv.getCantidad());
            });
            List<BigDecimal> lCantStore = new ArrayList<>(lCant);
            Collections.sort(lCant);
            int[] indices = new int[lCant.size()];
            for( int n = 0; n < lCant.size(); n++ ){
                    indices[n] = lCantStore.indexOf(lCant.get(n));
                }
            boolean cambio = false;
            do{
                cambio = false;
                for( int i = indices.length -1; i >= 0; i-- ){
                    // dif is read again from the running total before each item, so earlier edits
                    // in the same pass count.
                    dif = monedaVen.getMonId() == 1 ? total.subtract(totDesc) : monTotal.subtract(totDesc);
                    // One unit of the last decimal place: with dec 2 this is 0.01.
                    BigDecimal difUni = BigDecimal.valueOf(Math.pow(10, -dec));
                    if( difUni.multiply( lDet.get(indices[i]).getCantidad() ).compareTo(dif.abs() ) <= 0  ){ //Se podría aplicar el precio
                        BigDecimal precio = monedaVen.getMonId() == 1 ? lDet.get(indices[i]).getPrecioCon() : lDet.get(indices[i]).getMonPrecioCon();
                        int indDet = listaDetalle.indexOf(lDet.get(indices[i]));
                        editarPrecio(indDet, precio.subtract( dif.compareTo(BigDecimal.ZERO) == -1 ? difUni.negate() : difUni ));
                        cambio = true;
                    }
                }
            }while( cambio );            
        }
        
        // Whatever difference is left is reported, and the approximate total is kept.
        if( monedaVen.getMonId() == 1 ){
            if( total.subtract(totDesc).compareTo(BigDecimal.ZERO) != 0 ){
                JOptionPane.showMessageDialog(getMainFrame(), "Sólo se ha conseguido establecer un total aproximado a " + totDesc, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            }
        }else{
            if( monTotal.subtract(totDesc).compareTo(BigDecimal.ZERO) != 0 ){
                JOptionPane.showMessageDialog(getMainFrame(), "Sólo se ha conseguido establecer un total aproximado a " + totDesc, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    @Action(message = "No tienes permiso de cambiar el total de la venta")
    public void cambiarTotal() {
        
    }

    @Action()
    public void cambiarTotalx() {
        
    }

    @ActionValidator(clazz = "jalralio.seventas.PVentas", action = "descuento")
    public void descuentoClick() {
    }

    @Action()
    public void documento() {

        
    }

    @Action()
    public void cliente() {


    }

    @Action()
    public void vendedor() {
       
    }

    public void usuarioChanged(Usuario u) {
        // A null user leaves the current vendor unchanged.
        if (u != null) {
            setVendedor(u.getVendedor());
        }
    }

    @ActionValidator(clazz = "jalralio.seventas.PVentas", action = "vendedor", message = "No tienes permiso de modificar el vendedor", typeMessage = 0)
    public void removerVendedor() {
    }

    @Action()
    public void cajon() {
 
}
}
