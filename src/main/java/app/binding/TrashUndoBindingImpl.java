/*
 * Binds a LinearLayout root holding the tvNTrash and tvUndo text views to TrashUndoBinding's
 * fields. The public constructor maps three slots. The private one passes all three to the base
 * class, then clears the root's tag, registers itself on the root and marks itself dirty.
 * executeBindings only clears mDirtyFlags under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class TrashUndoBindingImpl extends TrashUndoBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
      // The two ids take slots 1 and 2, and the root fills slot 0, so mapBindings is told 3.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.tvNTrash, 1);
      sViewsWithIds.put(R.id.tvUndo, 2);
  }
  public long mDirtyFlags = 0xffffffffffffffffL;


  public TrashUndoBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    this(root, bindingComponent, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  // Bound views have to be mapped before the base constructor receives them
  private TrashUndoBindingImpl(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
    super(bindingComponent, root
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    // The root is reached through linearLayout, which the base constructor set from slot 0.
    this.linearLayout.setTag(null);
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
