/*
 * Holds final references to a check box, a title and a description view, assigned once in the
 * constructor from views a subclass has already located. CheckboxItemBindingImpl passes slots 1, 2
 * and 3 of its bindings array, in that order.
 */
package app.binding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class CheckedItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckedTextView checkBox;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView descView;

  public CheckedItemBinding(Object _bindingComponent, View _root, CheckedTextView checkBox,
      TextView title, TextView desc) {
    super(_root, 0, _bindingComponent);
    this.checkBox = checkBox;
    this.titleView = title;
    this.descView = desc;
  }
}
