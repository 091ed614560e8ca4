package jalralio.sutil.renderer;

import java.util.Date;
import javax.swing.table.DefaultTableCellRenderer;
import jalralio.sutil.converter.FechaConverter;

/**
 * Table cell renderer that shows dates in the format of the given type (see FechaConverter).
 */
public class JalralioCellRenderer extends DefaultTableCellRenderer {

    private final int tipo;

    public JalralioCellRenderer(int tipo) {
        this.tipo = tipo;
    }

    @Override
    protected void setValue(Object value) {
        setText(value instanceof Date ? FechaConverter.formato(tipo).format((Date) value) : value == null ? "" : value.toString());
    }
}
