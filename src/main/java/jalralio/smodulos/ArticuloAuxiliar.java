package jalralio.smodulos;

import java.math.BigDecimal;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.util.Calculador;

/**
 * Un articulo de la venta con su numero de precio (1 a 4) elegido. El articulo guarda los precios
 * sin impuestos; aqui se tienen con impuestos, redondeados a los decimales de la venta. Un nivel
 * sin precio (cero o nulo) vale cero, y cualquier otro numero de precio tambien.
 */
public class ArticuloAuxiliar {

    private static final Calculador calc = new Calculador();
    private final Articulo articulo;
    private final int decimales;
    private final BigDecimal[] preciosCon = new BigDecimal[4];
    private BigDecimal precioComCon;
    private int precio;
    private BigDecimal precioSel;
    private BigDecimal precioSinSel;

    public ArticuloAuxiliar(Articulo articulo, int precio, int decimales) {
        this.articulo = articulo;
        this.decimales = decimales;
        this.precio = precio;
        recalcular();
    }

    /** Vuelve a calcular los precios con impuestos desde el articulo, y el precio elegido. */
    public void recalcular() {
        preciosCon[0] = conImpuestos(articulo.getPrecio1());
        preciosCon[1] = conImpuestos(articulo.getPrecio2());
        preciosCon[2] = conImpuestos(articulo.getPrecio3());
        preciosCon[3] = conImpuestos(articulo.getPrecio4());
        precioComCon = conImpuestos(articulo.getPrecioCompra());
        setPrecio(precio);
    }

    private BigDecimal conImpuestos(BigDecimal sin) {
        if (sin == null || sin.signum() == 0) {
            return BigDecimal.ZERO;
        }
        return calc.calcularPrecioConImpuestos(sin, articulo.getImpuestoList(), articulo.getIepsActivo(), articulo.getCuotaIeps(), decimales);
    }

    private BigDecimal precioSin(int p) {
        BigDecimal sin = p == 1 ? articulo.getPrecio1() : p == 2 ? articulo.getPrecio2()
                : p == 3 ? articulo.getPrecio3() : p == 4 ? articulo.getPrecio4() : null;
        return sin == null ? BigDecimal.ZERO : sin;
    }

    public int getPrecio() {
        return precio;
    }

    public void setPrecio(int precio) {
        this.precio = precio;
        precioSel = precio >= 1 && precio <= 4 ? preciosCon[precio - 1] : BigDecimal.ZERO;
        precioSinSel = precioSin(precio);
    }

    public Articulo getArticulo() {
        return articulo;
    }

    /** Precio elegido con impuestos. */
    public BigDecimal getPrecioSel() {
        return precioSel;
    }

    /** Precio elegido sin impuestos. */
    public BigDecimal getPrecioSinSel() {
        return precioSinSel;
    }

    /** Precio 1 con impuestos. */
    public BigDecimal getPrecio1() {
        return preciosCon[0];
    }

    /** Precio de compra con impuestos. */
    public BigDecimal getPrecioComCon() {
        return precioComCon;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ArticuloAuxiliar && articulo.equals(((ArticuloAuxiliar) o).articulo);
    }

    @Override
    public int hashCode() {
        return articulo.hashCode();
    }
}
