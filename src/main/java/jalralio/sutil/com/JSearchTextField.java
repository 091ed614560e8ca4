/*
 * Text field with a suggestion popup. Each key release that can change the text runs the search
 * function on the trimmed text, fills a list model and shows it in a popup under the field.
 * Arrows, Enter, Escape and clicks on the list then choose an entry or dismiss the popup. A chosen
 * entry's converted text replaces the field's text, and a SelectEvent goes to every registered
 * listener. The list and the popup are not focusable, so the focus stays in the field while the
 * user moves through the suggestions.
 */
package jalralio.sutil.com;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import jalralio.sutil.event.SelectEvent;

/**
 * Text field that, as the user types, lists the suggestions found for the text (setFindSuggestions)
 * under the field, each shown through setConverter. Choosing one with Enter or a click fires a
 * SelectEvent with it; Enter with no suggestion chosen fires one with null.
 */
public class JSearchTextField<T> extends JTextField {

    /**
     * Without setConverter, items are shown and written into the field as String.valueOf of the
     * item.
     */
    private Function<T, String> converter = String::valueOf;
    /**
     * While this is null, buscar never calls it and the list never opens.
     */
    private Function<String, List<T>> findSuggestions;
    private final List<Consumer<SelectEvent<T>>> listeners = new ArrayList<>();
    private final DefaultListModel<T> modelo = new DefaultListModel<>();
    private final JList<T> lista = new JList<>(modelo);
    private final JPopupMenu popup = new JPopupMenu();

    public JSearchTextField() {
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lista.setFocusable(false);
        lista.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            @SuppressWarnings("unchecked")
            public java.awt.Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean sel, boolean foc) {
                // The unchecked cast holds because the model is only filled with T values in
                // buscar.
                return super.getListCellRendererComponent(l, converter.apply((T) value), index, sel, foc);
            }
        });
        lista.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // The value picked is the list's selected value at the time of the click; a null
                // fires an event with null.
                seleccionar(lista.getSelectedValue());
            }
        });
        JScrollPane sp = new JScrollPane(lista);
        sp.setBorder(null);
        popup.add(sp);
        popup.setFocusable(false);
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                teclaPresionada(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                // Arrows and other action keys, Enter, Escape and the modifier keys do not search
                // again, so moving through the list or choosing from it keeps the list as it is.
                if (!e.isActionKey() && e.getKeyCode() != KeyEvent.VK_ENTER && e.getKeyCode() != KeyEvent.VK_ESCAPE
                        && e.getKeyCode() != KeyEvent.VK_SHIFT && e.getKeyCode() != KeyEvent.VK_CONTROL && e.getKeyCode() != KeyEvent.VK_ALT) {
                    buscar();
                }
            }
        });
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                popup.setVisible(false);
            }
        });
    }

    public void setConverter(Function<T, String> converter) {
        this.converter = converter;
    }

    public void setFindSuggestions(Function<String, List<T>> findSuggestions) {
        this.findSuggestions = findSuggestions;
    }

    public void addSearchEventListener(Consumer<SelectEvent<T>> listener) {
        listeners.add(listener);
    }

    private void teclaPresionada(KeyEvent e) {
        int n = modelo.getSize();
        switch (e.getKeyCode()) {
            case KeyEvent.VK_DOWN:
            case KeyEvent.VK_UP:
                if (popup.isVisible() && n > 0) {
                    int i = lista.getSelectedIndex() + (e.getKeyCode() == KeyEvent.VK_DOWN ? 1 : -1);
                    // Wraps around: with 5 entries, Down on the last (4) gives 5 % 5 = 0, and Up
                    // on the first gives 4 % 5 = 4.
                    lista.setSelectedIndex((i + n) % n);
                    lista.ensureIndexIsVisible(lista.getSelectedIndex());
                    // Consumed so the field does not also act on the arrow key.
                    e.consume();
                }
                break;
            case KeyEvent.VK_ENTER:
                // With the popup closed, Enter fires a null selection even if the list still has a
                // selected row.
                seleccionar(popup.isVisible() ? lista.getSelectedValue() : null);
                break;
            case KeyEvent.VK_ESCAPE:
                // Escape first closes the list; with the list closed it reaches the window.
                if (popup.isVisible()) {
                    popup.setVisible(false);
                    e.consume();
                }
                break;
            default:
        }
    }

    /** Lists the suggestions for the current text; none or an empty text hides the list. */
    private void buscar() {
        // Blank text skips the call, so the search function never receives an empty string.
        List<T> sugerencias = findSuggestions == null || getText().trim().isEmpty() ? null : findSuggestions.apply(getText().trim());
        // The model is cleared before the check, so a search with no results leaves no stale
        // entries.
        modelo.clear();
        if (sugerencias == null || sugerencias.isEmpty()) {
            popup.setVisible(false);
            return;
        }
        sugerencias.forEach(modelo::addElement);
        // At most 8 rows are visible; longer lists scroll inside the popup.
        lista.setVisibleRowCount(Math.min(8, sugerencias.size()));
        // The popup is at least as wide as the field, and the extra pixels are added to the list's
        // viewport size.
        popup.setPopupSize(Math.max(getWidth(), lista.getPreferredScrollableViewportSize().width + 20), lista.getPreferredScrollableViewportSize().height + 4);
        // Hidden first, so show opens it again under the field with the new size.
        popup.setVisible(false);
        popup.show(this, 0, getHeight());
        // The focus is requested back for the field so typing continues there after the popup
        // opens.
        requestFocusInWindow();
    }

    private void seleccionar(T item) {
        popup.setVisible(false);
        if (item != null) {
            setText(converter.apply(item));
        }
        SelectEvent<T> evt = new SelectEvent<>(this, item);
        // The listeners are iterated over a copy, so a listener that registers another during the
        // event does not disturb the loop.
        new ArrayList<>(listeners).forEach(l -> l.accept(evt));
    }
}
