/*
 * Declares the views of a grid cell that shows one media image: a check box, a square thumbnail
 * and an icon. It also declares two plain fields, mediaImage and viewModel, which
 * MediaItemBindingImpl writes in setVariable and reads in executeBindings.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.main.ImageSelectViewModel;
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper;
import com.synerix.android.screen.recorder.ui.view.SquareImageView;

public abstract class MediaItemBinding extends ViewDataBinding {
    public MediaImageWrapper mediaImage;
    public ImageSelectViewModel viewModel;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final SquareImageView thumbnailView;

    @NonNull
    public final ImageView iconView;

    public MediaItemBinding(Object _bindingComponent, View _root, CheckBox checkBox,
                               SquareImageView thumbnailView, ImageView iconView) {
        // The 2 matches the two observable slots, local field ids 0 and 1, that
        // MediaItemBindingImpl registers.
        super(_root, 2, _bindingComponent);
        this.checkBox = checkBox;
        this.thumbnailView = thumbnailView;
        this.iconView = iconView;
    }

    public static final int NO_ID = 0;
}
