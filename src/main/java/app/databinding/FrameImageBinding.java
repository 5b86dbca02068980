/*
 * Holds two views, a FrameLayout and an ImageView, as final fields for a subclass; it observes no
 * data (0 local fields) and binds nothing itself.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class FrameImageBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout flContainer;
    @NonNull
    public final ImageView ivThumb;

    public FrameImageBinding(Object bindingComponent, View root, FrameLayout flContainer, ImageView ivThumb) {
        super(root, 0, bindingComponent);

        this.flContainer = flContainer;

        this.ivThumb = ivThumb;
    }
}
