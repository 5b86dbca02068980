/*
 * Abstract data binding base for a layout with a single title TextView. The constructor stores the
 * view it receives, and a subclass passes in the mapped slot for that view.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TrashTitleBaseBinding extends ViewDataBinding {
  public static final int sNoId = 0;

  @NonNull
  public final TextView tvTitle;

  public TrashTitleBaseBinding(Object aObj, View aView, TextView tvTitle) {
    super(aView, 0, aObj);
    this.tvTitle = tvTitle;
  }
}
