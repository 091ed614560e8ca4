package jalralio.searticulo;

import jalralio.smodulos.ArticuloAuxiliar;

/** Recibe el artículo elegido en la búsqueda (DSelArticulo). */
public interface IArticuloAuxiliar {

    void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar);
}
