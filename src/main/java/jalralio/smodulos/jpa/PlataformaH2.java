package jalralio.smodulos.jpa;

import java.math.BigDecimal;
import java.util.Hashtable;
import org.eclipse.persistence.internal.databaseaccess.FieldTypeDefinition;
import org.eclipse.persistence.platform.database.H2Platform;

/**
 * H2 para EclipseLink con los BigDecimal en columnas DECIMAL sin precisión fija, para que cada
 * importe conserve sus decimales (el H2Platform los crea como DECIMAL(38) y los redondea a enteros).
 */
public class PlataformaH2 extends H2Platform {

    @Override
    @SuppressWarnings("unchecked")
    protected Hashtable buildFieldTypes() {
        Hashtable tipos = super.buildFieldTypes();
        tipos.put(BigDecimal.class, new FieldTypeDefinition("DECIMAL", false));
        return tipos;
    }
}
