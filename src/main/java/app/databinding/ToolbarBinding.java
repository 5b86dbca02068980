/*
 * Abstract base that stores the toolbar and content frame passed by a subclass as public final
 * fields; CoordinatorToolbarBinding fills it from its mapped views.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final Toolbar toolbar;

    public ToolbarBinding(Object _bindingComponent, View _root, FrameLayout frameContainer2, Toolbar toolbar2) {
        super(_root, 0, _bindingComponent);
        this.frameContainer = frameContainer2;
        this.toolbar = toolbar2;
    }
}
