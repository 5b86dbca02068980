/*
 * Holds the views of a playback control: a preview image, a seek bar, a control layout and play
 * and pause buttons, plus an EditViewModel reference. A subclass supplies the views and implements
 * setPreviewModel, which accepts null.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.preview.model.EditViewModel;

public abstract class PreviewControlBinding extends ViewDataBinding {
  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ConstraintLayout controlLayout;

  @NonNull
  public final ImageView playButton;

  @NonNull
  public final ImageView pauseButton;

  public EditViewModel mPreviewModel;

  /**
   * The three ImageViews reach previewImage, playButton and pauseButton only by their position in
   * the call.
   */
  public PreviewControlBinding(Object _bindingComponent, View _root, ImageView previewImage,
      SeekBar seekBar, ConstraintLayout controlLayout, ImageView playButton,
      ImageView pauseButton) {
    super(_root, 1, _bindingComponent);
    this.previewImage = previewImage;
    this.seekBar = seekBar;
    this.controlLayout = controlLayout;
    this.playButton = playButton;
    this.pauseButton = pauseButton;
  }

  public abstract void setPreviewModel(@Nullable EditViewModel previewModel);
}
