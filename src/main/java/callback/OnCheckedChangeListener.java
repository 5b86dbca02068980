package callback;

import android.widget.CompoundButton;

/**
 * The checked-change listener that a binding sets on its check boxes: it hands each change to the
 * binding with the number that the binding gave this listener.
 */
public final class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    /** The binding side; a binding that keeps no state of the box takes the change as it is. */
    public interface Listener {
        default void onCheckedChanged(int sourceId, CompoundButton button, boolean checked) {
        }
    }

    private final Listener listener;
    private final int sourceId;

    public OnCheckedChangeListener(Listener listener) {
        this(listener, 0);
    }

    public OnCheckedChangeListener(Listener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        listener.onCheckedChanged(sourceId, button, checked);
    }
}
