/*
 * Abstract base for a layout with a title TextView and a subtitle TextView, plus two public string
 * fields and abstract setters for them.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class TextPairBinding extends ViewDataBinding {

  public String subtitleText;

  public String titleText;

  /**
   * Unlike the other base classes here, this constructor takes the root first and the binding
   * component last.
   */
  public TextPairBinding(View _root, TextView titleView, TextView subtitleView,
      Object _bindingComponent) {
    super(_root, 0, _bindingComponent);
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  public abstract void setSubtitle(@Nullable String subtitleText);

  public abstract void setTitle(@Nullable String titleText);
}
