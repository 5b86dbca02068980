/*
 * Binding for a "try free" item layout that has no variables. The public constructor maps a 4 slot
 * array from the view tree: slot 0 is the ConstraintLayout root, and the icon, title and button
 * ids fill slots 1 to 3. The private constructor then clears the root's tag, registers itself on
 * the view and starts a rebind. The dirty flags only track whether a rebind is pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.ui.binding.BaseDialogBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class ItemTryFreeBinding extends BaseDialogBinding {
  @Nullable
  public static final SparseIntArray sItemIds;
  static {
    // The ids start at slot 1 because slot 0 is kept for the root, which has no entry here.
    sItemIds = new SparseIntArray();
    sItemIds.put(R.id.ivIcon, 1);
    sItemIds.put(R.id.tvTitle, 2);
    sItemIds.put(R.id.btTryFree, 3);
  }
  public long dirtyFlags = -1;

  public ItemTryFreeBinding(@NonNull View aView, @Nullable DataBindingComponent component) {
    this(aView, component, ViewDataBinding.mapBindings(component, aView, 4, null, sItemIds));
  }

  private ItemTryFreeBinding(View aView, DataBindingComponent component, Object[] bindings) {
    // The view and the component go to BaseDialogBinding in this order, which is the reverse of
    // the other subclasses in this package.
    super(aView, component);
    // views without a field of their own are still cast to their declared types
    TextView btTryFree = (TextView) bindings[3];
    ImageView ivIcon = (ImageView) bindings[1];
    TextView tvTitle = (TextView) bindings[2];
    ((ConstraintLayout) bindings[0]).setTag(null);
    aView.setTag(R.id.dataBinding, this);
    // This replaces the -1 from the field initializer with flag 0x1 and asks for a rebind.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    // The lock matches the one used in invalidateAll and executeBindings, so the flags are read
    // consistently across threads.
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int lazy, Object object) {
    return false;
  }

  @Override
  public final boolean setVariable(int aVariableId, @Nullable Object object) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public final void executeBindings() {
    // There are no expressions to apply, so clearing the flags is all that a rebind does.
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
