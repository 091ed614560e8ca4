/*
 * Keeps a tooltip text for each table column and, on every mouse move over a header, sets the
 * header's tooltip to the text of the column under the pointer.
 */
package jalralio.sutil;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * Mouse motion listener for a table header: shows the tooltip of the column under the mouse.
 */
public class ColumnHeaderToolTips extends MouseMotionAdapter {

    private final Map<TableColumn, String> tips = new HashMap<>();

    /**
     * A null tooltip drops the column's entry, so no tooltip shows over that column.
     */
    public void setToolTip(TableColumn col, String tooltip) {
        if (tooltip == null) {
            tips.remove(col);
        } else {
            tips.put(col, tooltip);
        }
    }

    @Override
    public void mouseMoved(MouseEvent evt) {
        JTableHeader header = (JTableHeader) evt.getSource();
        int c = header.getColumnModel().getColumnIndexAtX(evt.getX());
        // getColumnIndexAtX gives -1 past the last column; that case and a column with no entry
        // both set null, which hides the tooltip.
        header.setToolTipText(c >= 0 ? tips.get(header.getColumnModel().getColumn(c)) : null);
    }
}
