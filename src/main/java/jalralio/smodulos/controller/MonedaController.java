package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Moneda;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MonedaController extends AbstractController<Moneda> {

    private List<Moneda> listaMonedas = new ArrayList<>();

    public MonedaController() {
        super(Moneda.class);
    }

    /** Guarda el tipo de cambio (pesos por unidad) de la moneda. */
    public void updateTipoCambio(Integer monId, BigDecimal tc) {
        escribir(em -> em.find(Moneda.class, monId).setTipoCambio(tc));
    }

    /** Vuelve a leer las monedas activas. */
    public void updateListaMonedas() {
        listaMonedas = lista("SELECT m FROM Moneda m WHERE m.status = 1 ORDER BY m.monId", Moneda.class);
    }

    public List<Moneda> getListaMonedas() {
        return listaMonedas;
    }
}
