/*
 * Abstract base that holds the crop editor's ten views as public final fields, each set once from
 * a subclass's constructor. It also provides accessors that return those views, the root, or one
 * child looked up by id, under other names.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.synerix.android.lib.brush.widget.BrushView;
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView;

public abstract class CropEditorBinding extends ViewDataBinding {
    @NonNull
    public final BrushView brushView;
    @NonNull
    public final CustomCropView cropView;
    @NonNull
    public final FrameLayout flContent;
    @NonNull
    public final FrameLayout flOverlay;
    @NonNull
    public final FragmentContainerView fragmentContainer;
    @NonNull
    public final ImageView ivLeft;
    @NonNull
    public final ImageView ivRight;
    @NonNull
    public final TextView tvAction;
    @NonNull
    public final View viewBottom;
    @NonNull
    public final View viewTop;

    /**
     * The parameter order differs from the field order: tvAction comes third and the overlay frame
     * last, so subclasses must pass views in this order.
     */
    public CropEditorBinding(Object _bindingComponent, View _root, BrushView brushView2, CustomCropView cropView2, TextView tvAction2, FrameLayout flContent2, FragmentContainerView fragmentContainer2, ImageView ivLeft2, ImageView ivRight2, View viewTop2, View viewBottom2, FrameLayout flOverlay2) {
        super(_root, 0, _bindingComponent);
        this.brushView = brushView2;
        this.cropView = cropView2;
        this.tvAction = tvAction2;
        this.flContent = flContent2;
        this.fragmentContainer = fragmentContainer2;
        this.ivLeft = ivLeft2;
        this.ivRight = ivRight2;
        this.viewTop = viewTop2;
        this.viewBottom = viewBottom2;
        this.flOverlay = flOverlay2;
    }

    // The views under the names that the photo editor (PhotoEditActivity) reads them by.

    public ImageView getBackButton() {
        return ivLeft;
    }

    public TextView getSaveButton() {
        return tvAction;
    }

    public View getToolsLayout() {
        // Not a stored field: it is looked up by id under the root on every call, so it returns
        // null if the layout has no view with that id.
        return getRoot().findViewById(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.llPanel);
    }

    public FrameLayout getSubtitleStyleContainer() {
        // The overlay frame is what callers receive as the subtitle style container.
        return flOverlay;
    }

    public ImageView getPhotoView() {
        // The right-hand image view, while getBackButton returns the left one.
        return ivRight;
    }

    public FrameLayout getPanelContainer() {
        return flContent;
    }

    public View getContentLayout() {
        // Returns the whole root view rather than a child.
        return getRoot();
    }
}
