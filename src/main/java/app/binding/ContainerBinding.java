/*
 * Keeps one final reference to a ConstraintLayout passed in by a subclass, alongside the root view
 * and binding component handed to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ContainerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout containerLayout;

  public ContainerBinding(Object _bindingComponent, View _root,
      ConstraintLayout containerLayout) {
    super(_root, 0, _bindingComponent);
    this.containerLayout = containerLayout;
  }
}
