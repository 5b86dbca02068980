/*
 * Holds the root ConstraintLayout of a tips layout, which VipTipsBindingAltImpl passes in from
 * slot 0 of its mapped views.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class VipTipsBinding2 extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public VipTipsBinding2(Object _bindingComponent, View _root, ConstraintLayout rootLayout) {
    super(_root, 0, _bindingComponent);
    this.rootLayout = rootLayout;
  }
}
