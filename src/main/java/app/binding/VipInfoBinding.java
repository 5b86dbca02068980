/*
 * Binding for a VIP info layout that has no variables. The public constructor maps 3 slots: the
 * ConstraintLayout root at 0, the title id at 1 and the tips id at 2. The private constructor
 * passes the root and the tips view to TextLayoutBinding, clears the root's tag through the
 * inherited rootLayout field and starts a rebind. The dirty flags only record that a rebind is
 * pending.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class VipInfoBinding extends TextLayoutBinding {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 is kept for the root, so these ids start at 1.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.vip_title, 1);
    sViewsWithIds.put(R.id.vip_tips, 2);
  }
  public long dirtyFlags = -1;

  public VipInfoBinding(@NonNull View aView, @Nullable DataBindingComponent component) {
    // 3 slots: the root plus the two ids.
    this(aView, component, ViewDataBinding.mapBindings(component, aView, 3, null, sViewsWithIds));
  }

  private VipInfoBinding(View aView, DataBindingComponent component, Object[] bindings) {
    // Slot 0 is passed as the root layout and slot 2, the tips view, as the text view. Slot 1 is
    // only cast below.
    super(component, aView, (ConstraintLayout) bindings[0], (TextView) bindings[2]);
    // views without a field of their own are still cast to their declared types
    TextView vipTitle = (TextView) bindings[1];
    // This is the same view as bindings[0], now reached through the inherited field after super
    // has stored it.
    this.rootLayout.setTag(null);
    aView.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // This replaces the -1 from the field initializer with flag 0x1 and then requests a rebind.
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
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
    // With no expressions to apply, clearing the flags is all that a rebind does.
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
