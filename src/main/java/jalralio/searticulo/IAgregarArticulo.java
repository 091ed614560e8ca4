package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.NotaCredito;
import java.math.BigDecimal;

/** Agrega un artículo a la venta (el artículo rápido de DArticuloRap). */
public interface IAgregarArticulo {

    /**
     * @param solCan pide la cantidad antes de agregar, si la configuración lo indica
     * @param lote   el lote del que sale, o null
     * @param notCre la nota de crédito que descuenta el renglón, o null
     */
    void agregarArticulo(ArticuloAuxiliar a, BigDecimal cant, boolean solCan, Lote lote, NotaCredito notCre);
}
