/*
 * Base binding that keeps a preview image and a toolbar; a subclass finds both in its own layout
 * and passes them to this constructor in that order.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final Toolbar toolbar;

  public ToolbarPreviewBinding(Object _bindingComponent, View _root, ImageView previewImage,
      Toolbar toolbar) {
    super(_root, 0, _bindingComponent);
    this.previewImage = previewImage;
    this.toolbar = toolbar;
  }

  public static final int includeIndex = 0;
}
