package jalralio.smodulos;

import java.math.BigDecimal;
import java.util.List;
import jalralio.smodulos.jpa.DetalleP;
import jalralio.smodulos.jpa.DetallePLote;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVLote;
import jalralio.smodulos.jpa.Lote;

/**
 * Reparto de la cantidad de un renglon entre lotes. Cada lote del renglon lleva sus salidas: las
 * etiquetadas (leidas con el lote) y las asignadas aqui. Las cantidades que se asignan se restan
 * de la existencia (exisActual) de los lotes que se reciben, en el orden de la lista.
 */
public class ProcesoLoteVenta {

    /** Quita las salidas no etiquetadas del renglon; regresa la cantidad etiquetada que queda. */
    public static BigDecimal removerArticulosNoEtiquetados(DetalleV dv) {
        BigDecimal queda = BigDecimal.ZERO;
        for (DetalleVLote dvl : List.copyOf(dv.getDetalleVLoteList())) {
            dvl.getListaSalida().removeIf(ls -> !ls.isEtiqueta());
            BigDecimal c = BigDecimal.ZERO;
            for (LoteSalida ls : dvl.getListaSalida()) {
                c = c.add(ls.getCant());
            }
            if (c.signum() == 0) {
                dv.getDetalleVLoteList().remove(dvl);
            } else {
                dvl.setCantidad(c);
                queda = queda.add(c);
            }
        }
        return queda;
    }

    /** Quita cant del renglon, empezando por las ultimas salidas; regresa lo que no se pudo quitar. */
    public static BigDecimal removerArticulos(DetalleV dv, BigDecimal cant) {
        List<DetalleVLote> lista = dv.getDetalleVLoteList();
        for (int i = lista.size() - 1; i >= 0 && cant.signum() > 0; i--) {
            DetalleVLote dvl = lista.get(i);
            List<LoteSalida> ls = dvl.getListaSalida();
            for (int j = ls.size() - 1; j >= 0 && cant.signum() > 0; j--) {
                BigDecimal q = ls.get(j).getCant().min(cant);
                ls.get(j).setCant(ls.get(j).getCant().subtract(q));
                if (ls.get(j).getCant().signum() == 0) {
                    ls.remove(j);
                }
                dvl.setCantidad(dvl.getCantidad().subtract(q));
                cant = cant.subtract(q);
            }
            if (dvl.getCantidad().signum() <= 0) {
                lista.remove(i);
            }
        }
        return cant;
    }

    /** Asigna cant del renglon a los lotes con existencia; regresa lo que no alcanzo. */
    public static BigDecimal agregarArticulos(DetalleV dv, List<Lote> lLot, BigDecimal cant) {
        for (Lote l : lLot) {
            BigDecimal q = l.getExisActual().min(cant);
            if (q.signum() <= 0) {
                continue;
            }
            DetalleVLote dvl = null;
            for (DetalleVLote d : dv.getDetalleVLoteList()) {
                if (l.equals(d.getLote())) {
                    dvl = d;
                }
            }
            if (dvl == null) {
                dvl = new DetalleVLote();
                dvl.setCantidad(BigDecimal.ZERO);
                dvl.setLote(l);
                dv.getDetalleVLoteList().add(dvl);
            }
            dvl.setCantidad(dvl.getCantidad().add(q));
            dvl.getListaSalida().add(new LoteSalida(q, false));
            l.setExisActual(l.getExisActual().subtract(q));
            cant = cant.subtract(q);
        }
        return cant;
    }

    /** Lo mismo para un componente de paquete. */
    public static BigDecimal agregarArticulosPaq(DetalleP dp, List<Lote> lLot, BigDecimal cant) {
        for (Lote l : lLot) {
            BigDecimal q = l.getExisActual().min(cant);
            if (q.signum() <= 0) {
                continue;
            }
            DetallePLote dpl = null;
            for (DetallePLote d : dp.getDetallePLoteList()) {
                if (l.equals(d.getLote())) {
                    dpl = d;
                }
            }
            if (dpl == null) {
                dpl = new DetallePLote();
                dpl.setCantidad(BigDecimal.ZERO);
                dpl.setLote(l);
                dp.getDetallePLoteList().add(dpl);
            }
            dpl.setCantidad(dpl.getCantidad().add(q));
            dpl.getListaSalida().add(new LoteSalida(q, false));
            l.setExisActual(l.getExisActual().subtract(q));
            cant = cant.subtract(q);
        }
        return cant;
    }
}
