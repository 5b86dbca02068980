/*
 * Binds a layout with a ConstraintLayout root and two text views, vip_title and vip_tips, on top
 * of PlainBinding, exposing neither text view. The base constructor runs before the view tree is
 * mapped into three slots. The binding then clears the root's tag, registers itself on the root
 * and marks itself dirty, and executeBindings later only clears mDirtyFlags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.PlainBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class VipTipsBinding extends PlainBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.vip_title, 1);
      sViewsWithIds.put(R.id.vip_tips, 2);
  }
  public long mDirtyFlags = 0xffffffffffffffffL;


  public VipTipsBinding(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    super(bindingComponent, root);
    // vip_title takes slot 1 and vip_tips slot 2, matching the casts below; slot 0 is the root.
    final Object[] bindings = mapBindings(bindingComponent, root, 3, null, sViewsWithIds);
    TextView vipTips = (TextView) bindings[2];
    TextView vipTitle = (TextView) bindings[1];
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
