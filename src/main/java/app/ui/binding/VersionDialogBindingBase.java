/*
 * Holds the confirm button and content text of the version dialog. A subclass sets them once from
 * its mapBindings slots, and no observed fields are registered.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class VersionDialogBindingBase extends ViewDataBinding {
    @NonNull
    public final TextView sureButton;
    @NonNull
    public final TextView tvContent;

    public VersionDialogBindingBase(View root, TextView sureButton, TextView tvContent, Object bindingComponent) {
        super(root, 0, bindingComponent);
        this.sureButton = sureButton;
        this.tvContent = tvContent;
    }
}
