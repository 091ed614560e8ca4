package jalralio.secotizacion;

import jalralio.smodulos.jpa.Cotizacion;

/** Recibe la cotización elegida en DSelCotizacion. */
public interface ICotizacion {

    void abrirCotizacion(Cotizacion cotizacion);
}
