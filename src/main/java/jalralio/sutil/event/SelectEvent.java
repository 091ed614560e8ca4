package jalralio.sutil.event;

import java.util.EventObject;

/**
 * A search field's choice: the chosen suggestion, or null when the text was accepted without one.
 */
public class SelectEvent<T> extends EventObject {

    private final T selected;

    public SelectEvent(Object source, T selected) {
        super(source);
        this.selected = selected;
    }

    public T getSelected() {
        return selected;
    }
}
