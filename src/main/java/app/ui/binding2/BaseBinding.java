package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Base of DeleteItemBinding: a picture with a delete icon; imageUrl is the address of the picture
 * that the binding loads.
 */
public abstract class BaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView deleteIv;

  @NonNull
  public final ImageView image;

  @Nullable
  public String imageUrl;

  public BaseBinding(Object _bindingComponent, View _root, ImageView deleteIv, ImageView image) {
    super(_root, 0, _bindingComponent);
    this.deleteIv = deleteIv;
    this.image = image;
  }
}
