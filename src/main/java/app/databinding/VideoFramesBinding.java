/*
 * Holds the views of a video frames layout: a play image, the root RelativeLayout, a seek bar
 * layout, a title text and a content frame. It declares no model, so a subclass supplies only the
 * views and the data binding methods; VideoFramesBindingImpl is that subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class VideoFramesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView playImage;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout seekBarLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout contentFrame;

  public VideoFramesBinding(Object _bindingComponent, View _root, ImageView playImage,
      RelativeLayout rootLayout, LinearLayout seekBarLayout, TextView titleText,
      FrameLayout contentFrame) {
    super(_root, 0, _bindingComponent);
    this.playImage = playImage;
    this.rootLayout = rootLayout;
    this.seekBarLayout = seekBarLayout;
    this.titleText = titleText;
    this.contentFrame = contentFrame;
  }
}
