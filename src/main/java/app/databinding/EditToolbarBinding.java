/*
 * Holds references to a toolbar-style layout: three images, a header bar, a range frame, a time
 * text, a tip layout and a footer frame. It declares no model and no abstract setter, so a
 * subclass only supplies the views and the data binding methods.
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

public abstract class EditToolbarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView middleImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final RelativeLayout headerBar;

  @NonNull
  public final FrameLayout rangeFrame;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final LinearLayout tipLayout;

  @NonNull
  public final FrameLayout footerFrame;

  /**
   * Stores each view as passed; the three ImageViews reach leftImage, middleImage and rightImage
   * by position alone.
   */
  public EditToolbarBinding(Object _bindingComponent, View _root, ImageView leftImage,
      ImageView middleImage, ImageView rightImage, RelativeLayout headerBar,
      FrameLayout rangeFrame, TextView timeText, LinearLayout tipLayout,
      FrameLayout footerFrame) {
    super(_root, 0, _bindingComponent);
    this.leftImage = leftImage;
    this.middleImage = middleImage;
    this.rightImage = rightImage;
    this.headerBar = headerBar;
    this.rangeFrame = rangeFrame;
    this.timeText = timeText;
    this.tipLayout = tipLayout;
    this.footerFrame = footerFrame;
  }
}
