package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.synerix.android.lib.media.fulleditor.subtitle.widget.VerticalTouchScrollView;

/**
 * Holds the views shared by the subtitle layouts. Every view field is final and marked non-null,
 * so it is fixed once the subclass constructor passes it up.
 */
public abstract class SubtitleBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backImage;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final VerticalTouchScrollView scrollView;

  /**
   * This is the only field that is neither final nor marked non-null. It stays null until a
   * subclass assigns it.
   */
  public View mExtraView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView cancelImage;

  @NonNull
  public final ImageView saveImage;

  @NonNull
  public final ImageView keyboardImage;

  @NonNull
  public final TextView opacityText;

  @NonNull
  public final View colorSpace;

  @NonNull
  public final RecyclerView typefaceList;

  /**
   * The parameter order is the only thing that tells same-typed views apart. For example, swapping
   * cancelImage and saveImage still compiles but binds the wrong view.
   */
  public SubtitleBaseBinding(Object _bindingComponent, View _root, ImageView backImage, ConstraintLayout rootLayout,
      VerticalTouchScrollView scrollView, View divider, ImageView cancelImage, ImageView saveImage,
      ImageView keyboardImage, TextView opacityText, View colorSpace, RecyclerView typefaceList) {
    super(_root, 0, _bindingComponent);
    this.backImage = backImage;
    this.rootLayout = rootLayout;
    this.scrollView = scrollView;
    this.divider = divider;
    this.cancelImage = cancelImage;
    this.saveImage = saveImage;
    this.keyboardImage = keyboardImage;
    this.opacityText = opacityText;
    this.colorSpace = colorSpace;
    this.typefaceList = typefaceList;
  }
}
