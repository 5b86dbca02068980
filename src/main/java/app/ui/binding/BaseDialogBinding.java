/*
 * Base for dialog bindings that keep no typed view fields; the 0 tells ViewDataBinding there are
 * no observed fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class BaseDialogBinding extends ViewDataBinding {
    public BaseDialogBinding(View root, Object bindingComponent) {
        super(root, 0, bindingComponent);
    }
}
