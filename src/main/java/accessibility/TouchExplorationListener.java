package accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.camera.camera2.internal.f_2;

import textfield.EndIconLayout;
import viewcompat.PropertyAnimator;
import viewcompat.ViewSupport;

import java.util.WeakHashMap;

public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    /**
     * Callback registered for this listener.
     */
    public final TouchExplorationCallback callback;

    public TouchExplorationListener(@NonNull TouchExplorationCallback callback) {
        this.callback = callback;
    }

    /**
     * Equality and hash follow the callback alone, so a fresh wrapper around the same callback can
     * unregister the one added before.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TouchExplorationListener)) {
            return false;
        }
        TouchExplorationListener other = (TouchExplorationListener) obj;
        return callback.equals(other.callback);
    }

    @Override
    public int hashCode() {
        return callback.hashCode();
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        // This cast throws ClassCastException for any callback of another type.
        EndIconLayout layout = (EndIconLayout) ((f_2) callback).c;
        TextView textView = layout.textView;
        if (textView != null) {
            // Only a text view with input type 0 gets its end icon importance toggled. Others keep
            // their setting.
            boolean hasImeText = textView.getInputType() != 0;
            if (!hasImeText) {
                // 2: not important for accessibility while touch exploration is on, 1: important
                int importance = enabled ? 2 : 1;

                WeakHashMap<View, PropertyAnimator> weakHashMap = ViewSupport.animatorMap;
                // Only the end icon view changes. The text view itself is left as it is.
                ViewSupport.AccessibilityImpl.setImportantForAccessibility(layout.endIconView, importance);
            }
        }
    }
}
