/*
 * Registers and unregisters androidx touch-exploration callbacks on a platform
 * AccessibilityManager by wrapping each in a TouchExplorationListener, returning the manager's
 * boolean result.
 */
package accessibility;

import android.view.accessibility.AccessibilityManager;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

public final class TouchExplorationListeners {
    public static boolean addTouchExplorationListener(AccessibilityManager accessibilityManager,
                                                      AccessibilityManagerCompat.TouchExplorationStateChangeListener callback) {
        return accessibilityManager
                .addTouchExplorationStateChangeListener(new TouchExplorationListener(callback));
    }

    public static boolean removeTouchExplorationListener(AccessibilityManager accessibilityManager,
                                                         AccessibilityManagerCompat.TouchExplorationStateChangeListener callback) {
        // This wrapper is a new object, but equals compares wrapped callbacks, so the listener
        // added earlier is still found.
        return accessibilityManager
                .removeTouchExplorationStateChangeListener(new TouchExplorationListener(callback));
    }
}
