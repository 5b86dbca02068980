/*
 * Minimal abstract base that only forwards the root and binding component to ViewDataBinding and
 * adds no views.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class PlainBinding extends ViewDataBinding {
    public PlainBinding(Object _bindingComponent, View _root) {
        super(_root, 0, _bindingComponent);
    }
}
