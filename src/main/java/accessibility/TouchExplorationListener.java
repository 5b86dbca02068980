/*
 * Adapts an androidx touch-exploration callback to the platform AccessibilityManager listener
 * interface, forwarding each state change unchanged to the wrapped callback. Equality and hash
 * code come from the callback alone, so two wrappers built around the same callback count as the
 * same listener.
 */
package accessibility;

import android.view.accessibility.AccessibilityManager;

import androidx.annotation.NonNull;
import androidx.core.view.accessibility.AccessibilityManagerCompat;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    /**
     * Callback registered for this listener.
     */
    public final AccessibilityManagerCompat.TouchExplorationStateChangeListener callback;

    public TouchExplorationListener(@NonNull AccessibilityManagerCompat.TouchExplorationStateChangeListener callback) {
        this.callback = callback;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        TouchExplorationListener other = (TouchExplorationListener) obj;
        // removeTouchExplorationListener builds a fresh wrapper and relies on this match to find
        // the registered one.
        return callback.equals(other.callback);
    }

    @Override
    public int hashCode() {
        return callback.hashCode();
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        callback.onTouchExplorationStateChanged(enabled);
    }
}
