/*
 * Holds the cancel and confirm text views of a two-button dialog. A subclass sets them once from
 * its mapBindings slots, and the 0 passed to ViewDataBinding registers no observed fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TwoButtonDialogBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView cancelButton;
    @NonNull
    public final TextView sureButton;

    public TwoButtonDialogBindingBase(Object bindingComponent, View root, TextView cancelButton, TextView sureButton) {
        super(root, 0, bindingComponent);
        this.cancelButton = cancelButton;
        this.sureButton = sureButton;
    }
}
