/*
 * Holds the views of a speed control: decrease and increase images, a play image, a speed seek bar
 * and the root layout, plus a PlaybackSpeedViewModel reference. Implementations receive the model
 * through setSpeedModel; nothing in this class assigns mSpeedModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.preview.model.PlaybackSpeedViewModel;

public abstract class SpeedControlBinding extends ViewDataBinding {
  @NonNull
  public final ImageView decreaseImage;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView increaseImage;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final SeekBar speedSeekBar;

  public PlaybackSpeedViewModel mSpeedModel;

  /**
   * Stores each view as given; the three ImageViews are told apart only by position.
   */
  public SpeedControlBinding(Object _bindingComponent, View _root, ImageView decreaseImage,
      ConstraintLayout rootLayout, ImageView increaseImage, ImageView playImage,
      SeekBar speedSeekBar) {
    super(_root, 1, _bindingComponent);
    this.decreaseImage = decreaseImage;
    this.rootLayout = rootLayout;
    this.increaseImage = increaseImage;
    this.playImage = playImage;
    this.speedSeekBar = speedSeekBar;
  }

  public abstract void setSpeedModel(@Nullable PlaybackSpeedViewModel speedModel);
}
