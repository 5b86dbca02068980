/*
 * Abstract base for ad card bindings that exposes two image views and three text views as final
 * fields, built on ViewDataBinding with zero observed fields.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AdItemBinding extends ViewDataBinding {

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivPic;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvInstall;

  @NonNull
  public final TextView tvName;

  /**
   * Subclasses pick these views out of their mapped slots and cast them before calling this
   * constructor.
   */
  public AdItemBinding(Object _bindingComponent, View _root,
      ImageView ivIcon, ImageView ivPic, TextView tvDes, TextView tvInstall, TextView tvName) {
    super(_root, 0, _bindingComponent);
    this.ivIcon = ivIcon;
    this.ivPic = ivPic;
    this.tvDes = tvDes;
    this.tvInstall = tvInstall;
    this.tvName = tvName;
  }
}
