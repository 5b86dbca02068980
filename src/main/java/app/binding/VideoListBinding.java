/*
 * Holds an image view, a RecyclerView and an ImageSelectViewModel field for a list screen. A
 * concrete subclass implements setViewModel to store the model.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.screen.recorder.ui.main.ImageSelectViewModel;

public abstract class VideoListBinding extends ViewDataBinding {
    public ImageSelectViewModel viewModel;

    @NonNull
    public final ImageView thumbnailView;

    @NonNull
    public final RecyclerView recyclerView;

    public VideoListBinding(Object _bindingComponent, View _root, ImageView thumbnailView, RecyclerView recyclerView) {
        super(_root, 1, _bindingComponent);
        this.thumbnailView = thumbnailView;
        this.recyclerView = recyclerView;
    }

    public abstract void setViewModel(@Nullable ImageSelectViewModel viewModel);

    /**
     * Plain mutable field, separate from the root the parent class keeps; nothing in this class
     * assigns it.
     */
    public View rootView;
    public static final int NO_ID = 0;
}
