package callback;

import android.view.View;

/**
 * The click listener that a binding sets on its views: it hands each click to the binding with the
 * number that the binding gave this listener, so that one method of the binding serves all of its
 * clickable views.
 */
public final class ClickListener implements View.OnClickListener {

    /** The binding side: gets the listener's number and the clicked view. */
    public interface ClickHandler {
        void onClick(int sourceId, View view);
    }

    private final ClickHandler handler;
    private final int sourceId;

    public ClickListener(ClickHandler handler, int sourceId) {
        this.handler = handler;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        handler.onClick(sourceId, view);
    }
}
