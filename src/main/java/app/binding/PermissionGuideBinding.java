/*
 * Holds the two ConstraintLayouts of a permission guide layout, which a concrete subclass picks
 * out of its mapped views and passes in. It declares no variables and no observed fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class PermissionGuideBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout firstLayout;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout secondLayout;

  public PermissionGuideBinding(Object _bindingComponent, View _root, ConstraintLayout firstLayout,
      ConstraintLayout secondLayout) {
    super(_root, 0, _bindingComponent);
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
  }
}
