/*
 * Keeps one final TextView reference, taking the binding component first, then the root and the
 * view.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PlainTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView textView;

  public PlainTextBinding(Object _bindingComponent, View _root, TextView text) {
    super(_root, 0, _bindingComponent);
    this.textView = text;
  }
}
