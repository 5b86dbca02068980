/*
 * Keeps one final title TextView and a static defaultVisibility fixed at 0, the value of
 * View.VISIBLE.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TitleOnlyBinding extends ViewDataBinding {
  public static final int defaultVisibility;
  static {
    defaultVisibility = 0;
  }
  @NonNull
  public final TextView titleView;

  public TitleOnlyBinding(Object _bindingComponent, View _root, TextView title) {
    super(_root, 0, _bindingComponent);
    this.titleView = title;
  }
}
