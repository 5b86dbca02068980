/*
 * Keeps a single final TextView reference, assigned once from the view a subclass located, such as
 * slot 5 in PrivacyPolicyBindingImpl.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class LabelBinding extends ViewDataBinding {
  @NonNull
  public final TextView labelView;

  public LabelBinding(Object _bindingComponent, View _root, TextView label) {
    super(_root, 0, _bindingComponent);
    this.labelView = label;
  }
}
