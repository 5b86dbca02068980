/*
 * Holds final references to a title, an icon and a subtitle view. The constructor takes the root
 * first, then the icon, the title and the subtitle, and the binding component last, unlike the
 * sibling classes that take the component first.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView subtitleView;

  public ImageTextBinding(View _root, ImageView ivIcon, TextView title,
      TextView subtitle, Object _bindingComponent) {
    super(_root, 0, _bindingComponent);
    this.titleView = title;
    this.iconView = ivIcon;
    this.subtitleView = subtitle;
  }
}
