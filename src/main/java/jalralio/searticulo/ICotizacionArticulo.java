package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;

/** Respuesta de DArticulo al dar de alta el artículo de un pre-artículo de cotización. */
public interface ICotizacionArticulo {

    /** El artículo guardado; movHis es el tipo de movimiento del historial (0 alta). */
    void setArticuloAuxiliarRP(ArticuloAuxiliar aux, int movHis);

    /** La página del catálogo en la que quedó el artículo. */
    void setPaginaSeleccionada(int pag);

    /** El alta se canceló. */
    void cancel();
}
