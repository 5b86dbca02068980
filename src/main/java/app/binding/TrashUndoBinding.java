/*
 * Abstract base exposing a LinearLayout and two text views, tvNTrash and tvUndo, built on
 * ViewDataBinding with zero observed fields.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class TrashUndoBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView tvNTrash;

  @NonNull
  public final TextView tvUndo;

  /**
   * The LinearLayout passed here is the layout's root in TrashUndoBindingImpl.
   */
  public TrashUndoBinding(Object _bindingComponent, View _root,
      LinearLayout linearLayout, TextView tvNTrash, TextView tvUndo) {
    super(_root, 0, _bindingComponent);
    this.linearLayout = linearLayout;
    this.tvNTrash = tvNTrash;
    this.tvUndo = tvUndo;
  }
}
