/*
 * Abstract data binding base for a layout with an action button, an icon and a label. Its
 * constructor passes the root view and component up to ViewDataBinding and keeps the three views
 * in final fields for subclasses to use.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ActionBarBaseBinding extends ViewDataBinding {
  @NonNull
  public final Button btAction;
  @NonNull
  public final ImageView ivIcon;
  @NonNull
  public final TextView tvLabel;

  public ActionBarBaseBinding(Object aObj, View aView, Button btAction, ImageView ivIcon,
      TextView tvLabel) {
    super(aView, 0, aObj);
    this.btAction = btAction;
    this.ivIcon = ivIcon;
    this.tvLabel = tvLabel;
  }
}
