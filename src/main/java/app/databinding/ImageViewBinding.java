/*
 * Base binding for layouts that expose a single ImageView; a subclass picks which view from its
 * layout goes in imageView.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  public ImageViewBinding(Object _bindingComponent, View _root, ImageView imageView) {
    super(_root, 0, _bindingComponent);
    this.imageView = imageView;
  }

  public static final int includeIndex = 0;
}
