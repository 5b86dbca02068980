/*
 * Callback contract for three dialog events: shown, cancelled and dismissed.
 */
package app.listeners;

public interface DialogListener {
    void onShow();

    void onCancel();

    void onDismiss();
}
