/*
 * Holds the views of the main editor screen: a back image, a title, a video player view, a crop
 * view, two sticker views, a loading view, undo and redo images, several frames and a bottom bar,
 * together with one main model. A subclass supplies the views and implements setMainModel. The
 * getters at the end return the same view objects under the names an editor screen uses, and
 * getViewModel and setViewModel pass through to mMainModel and setMainModel. getExportBtn is the
 * one getter that searches the view tree instead of returning a field.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView;
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView;
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel;
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public abstract class EditMainBinding2 extends ViewDataBinding {
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final FrameLayout cropFrame;

  @NonNull
  public final CustomCropView cropView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ConstraintLayout toolbarLayout;

  @NonNull
  public final StickerView stickerView;

  @NonNull
  public final FrameLayout stickerFrame;

  @NonNull
  public final ExoMediaView videoView;

  @NonNull
  public final VidmaLoadingView loadingView;

  @NonNull
  public final ImageView cropImage;

  @NonNull
  public final FrameLayout leftFrame;

  @NonNull
  public final FrameLayout rightFrame;

  @NonNull
  public final ImageView undoImage;

  @NonNull
  public final StickerView overlayStickerView;

  @NonNull
  public final ImageView redoImage;

  @NonNull
  public final RelativeLayout bottomBar;

  /**
   * Read back by getViewModel(); nothing in this class assigns it, so that getter returns whatever
   * a subclass stored, or null.
   */
  public EditMainModel mMainModel;

  /**
   * Each argument goes into the field of the same name. The two StickerView parameters and the
   * four FrameLayouts are told apart only by position, so a swap still compiles but binds the
   * wrong view.
   */
  public EditMainBinding2(Object _bindingComponent, View _root, ImageView backImage,
      FrameLayout cropFrame, CustomCropView cropView, TextView titleText,
      ConstraintLayout toolbarLayout, StickerView stickerView, FrameLayout stickerFrame,
      ExoMediaView videoView, VidmaLoadingView loadingView, ImageView cropImage,
      FrameLayout leftFrame, FrameLayout rightFrame, ImageView undoImage,
      StickerView overlayStickerView, ImageView redoImage, RelativeLayout bottomBar) {
    super(_root, 3, _bindingComponent);
    this.backImage = backImage;
    this.cropFrame = cropFrame;
    this.cropView = cropView;
    this.titleText = titleText;
    this.toolbarLayout = toolbarLayout;
    this.stickerView = stickerView;
    this.stickerFrame = stickerFrame;
    this.videoView = videoView;
    this.loadingView = loadingView;
    this.cropImage = cropImage;
    this.leftFrame = leftFrame;
    this.rightFrame = rightFrame;
    this.undoImage = undoImage;
    this.overlayStickerView = overlayStickerView;
    this.redoImage = redoImage;
    this.bottomBar = bottomBar;
  }

  public abstract void setMainModel(@Nullable EditMainModel mainModel);

  // The views under the names that the editor screen (EditActivityExo) reads them by.

  public ExoMediaView getPlayer() {
    return videoView;
  }

  public CustomCropView getCropImageView() {
    return cropView;
  }

  public StickerView getEmojiSticker() {
    return stickerView;
  }

  public StickerView getTextSticker() {
    return overlayStickerView;
  }

  public ImageView getCloseBtn() {
    return backImage;
  }

  public View getExportBtn() {
    // Searches under the root on every call instead of keeping a field; findViewById returns null
    // when no view with that id is in the layout.
    return getRoot().findViewById(R.id.export_btn);
  }

  public FrameLayout getSubtitleStyleContainer() {
    return rightFrame;
  }

  public FrameLayout getFlAdContainer() {
    return stickerFrame;
  }

  public FrameLayout getToolsContainer() {
    return cropFrame;
  }

  public ConstraintLayout getEditFragmentContainer() {
    return toolbarLayout;
  }

  public FrameLayout getPreviewFrame() {
    return leftFrame;
  }

  public ImageView getEmojiSplitSlot() {
    return undoImage;
  }

  public EditMainModel getViewModel() {
    return mMainModel;
  }

  /**
   * Delegates to setMainModel, so whatever the implementation does on a new model also happens
   * through this name.
   */
  public void setViewModel(@Nullable EditMainModel mainModel) {
    setMainModel(mainModel);
  }
}
