/*
 * Keeps one final message TextView. The constructor takes the root, the view and then the binding
 * component, the order MediaGrantBindingImpl follows.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MessageBinding extends ViewDataBinding {
  @NonNull
  public final TextView messageView;

  public MessageBinding(View _root, TextView message, Object _bindingComponent) {
    super(_root, 0, _bindingComponent);
    this.messageView = message;
  }
}
