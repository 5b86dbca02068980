/*
 * Binds a layout whose ConstraintLayout root holds one RecyclerView, on top of EmptyBindingBase,
 * and exposes no views itself. The base constructor runs first. Then the view tree is mapped into
 * two slots, the root's tag is cleared, and the binding registers itself on the root and marks
 * itself dirty. After that, mDirtyFlags is its own only state.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.audiosetting.EmptyBindingBase;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class FaqBinding extends EmptyBindingBase  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.faqRv, 1);
  }
  public long mDirtyFlags = 0xffffffffffffffffL;


  public FaqBinding(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    super(bindingComponent, root);
    // Slot 0 is the root and slot 1 the view with id faqRv, so two slots cover the whole map.
    final Object[] bindings = mapBindings(bindingComponent, root, 2, null, sViewsWithIds);
    RecyclerView faqRv = (RecyclerView) bindings[1];
    ((ConstraintLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int localFieldId, @Nullable Object variable) {
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0x0L;
    }
  }
}
