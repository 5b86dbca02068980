/*
 * Abstract base for bindings that expose only their ConstraintLayout root, stored in rootLayout
 * once ViewDataBinding is built with zero observed fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ConstraintRootBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

  public ConstraintRootBinding(Object _bindingComponent, View _root,
      ConstraintLayout rootLayout) {
    super(_root, 0, _bindingComponent);
    this.rootLayout = rootLayout;
  }
}
