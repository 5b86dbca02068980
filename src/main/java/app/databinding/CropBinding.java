/*
 * Holds the views of a crop panel layout as final fields, plus one CropModel. The real data work
 * is left to a concrete subclass. That subclass maps the inflated views, passes them into the
 * constructor in its fixed order, and implements setModel. The getters and setViewModel at the end
 * only hand back fields or forward to setModel, so callers can use either naming.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.preview.model.CropModel;

public abstract class CropBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivCancel;
    @NonNull
    public final TextView tvDone;
    @NonNull
    public final ConstraintLayout layoutRoot;
    @NonNull
    public final ImageView ivPlay;
    @NonNull
    public final LinearLayout layoutLine1;
    @NonNull
    public final LinearLayout layoutLine2;
    @NonNull
    public final TextView tvLeft;
    @NonNull
    public final TextView tvRight;
    @NonNull
    public final TextView tvTop;
    @NonNull
    public final TextView tvBottom;
    @NonNull
    public final TextView tvFree;
    @NonNull
    public final TextView tvSquare;
    @NonNull
    public final TextView tvRatio169;
    @NonNull
    public final TextView tvRatio43;
    @NonNull
    public final TextView tvOriginal;
    @NonNull
    public final ImageView ivSave;
    @NonNull
    public final TextView tvTitle;
    /**
     * Written by the subclass's setModel and read each time a click is dispatched; null until a
     * model is set.
     */
    public CropModel model;

    public static final int modelVarId;
    static {
        modelVarId = 0;
    }

    public CropBinding(Object bindingComponent, View root, ImageView ivCancel, TextView tvDone, ConstraintLayout layoutRoot, ImageView ivPlay, LinearLayout layoutLine1, LinearLayout layoutLine2, TextView tvLeft, TextView tvRight, TextView tvTop, TextView tvBottom, TextView tvFree, TextView tvSquare, TextView tvRatio169, TextView tvRatio43, TextView tvOriginal, ImageView ivSave, TextView tvTitle) {
        // The 0 is the count of observed local fields: this base observes nothing itself, so any
        // change tracking lives in the subclass.
        super(root, 0, bindingComponent);

        this.ivCancel = ivCancel;

        this.tvDone = tvDone;

        this.layoutRoot = layoutRoot;

        this.ivPlay = ivPlay;

        this.layoutLine1 = layoutLine1;

        this.layoutLine2 = layoutLine2;

        this.tvLeft = tvLeft;

        this.tvRight = tvRight;

        this.tvTop = tvTop;

        this.tvBottom = tvBottom;

        this.tvFree = tvFree;

        this.tvSquare = tvSquare;

        this.tvRatio169 = tvRatio169;

        this.tvRatio43 = tvRatio43;

        this.tvOriginal = tvOriginal;

        this.ivSave = ivSave;

        this.tvTitle = tvTitle;
    }

    /**
     * Implementations store the model and request a rebind; setViewModel routes here as well.
     */
    public abstract void setModel(@Nullable CropModel model);

  // The views under the names that the crop panels (CropFragment, the photo editor) read them by.

  public ImageView getCancelButton() {
    return ivCancel;
  }

  public ImageView getConfirmButton() {
    // The confirm action is the save image, not tvDone; the subclass wires tvDone to the same
    // ratio handler as the other option texts.
    return ivSave;
  }

  public ImageView getPlayButton() {
    return ivPlay;
  }

  public TextView getTitleBar() {
    return tvTitle;
  }

  public ConstraintLayout getCropToolbar() {
    // Returns the whole root layout, so anything applied to it affects the entire panel, not just
    // a bar.
    return layoutRoot;
  }

  public void setViewModel(@Nullable CropModel model) {
    // Going through the abstract setter makes the subclass mark its dirty bit and request a
    // rebind, which a direct write to model would skip.
    setModel(model);
  }
}
