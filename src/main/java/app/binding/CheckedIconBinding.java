/*
 * Holds final references to a check box, an icon and a text view of one layout. A subclass locates
 * these views and passes them in that order after the binding component and root, and each
 * reference is assigned once and never changes afterwards.
 */
package app.binding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CheckedIconBinding extends ViewDataBinding {
    @NonNull
    public final CheckedTextView checkBox;

    @NonNull
    public final ImageView iconView;

  @NonNull
  public final TextView textView;

  public CheckedIconBinding(Object _bindingComponent, View _root, CheckedTextView checkBox, ImageView iconView,
      TextView text) {
    super(_root, 0, _bindingComponent);
    this.checkBox = checkBox;
    this.iconView = iconView;
    // The parameter named text fills the textView field.
    this.textView = text;
  }
}
