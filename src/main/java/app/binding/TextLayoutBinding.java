/*
 * Holds references to a ConstraintLayout and a title TextView for a layout with no variables. The
 * zero passed to the parent reserves no observable slots.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class TextLayoutBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  @NonNull
  public final android.widget.TextView titleView;

  public TextLayoutBinding(Object _bindingComponent, View _root, ConstraintLayout rootLayout,
      TextView titleView) {
    super(_root, 0, _bindingComponent);
    this.rootLayout = rootLayout;
    this.titleView = titleView;
  }
}
