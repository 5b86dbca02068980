/*
 * Base binding with no view fields of its own, for layouts whose views are reached only through
 * the root.
 */
package app.ui.audiosetting;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class EmptyBindingBase extends ViewDataBinding {

    public EmptyBindingBase(Object bindingComponent,
                            View root) {
        super(root, 0, bindingComponent);
    }
}
