package jalralio.sutil.dialogs;

import java.math.BigDecimal;

/**
 * Receives the amount counted in DContar.
 */
public interface IContar {

    void setContado(BigDecimal contado);
}
