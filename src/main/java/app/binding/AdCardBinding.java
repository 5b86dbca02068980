/*
 * Connects an ad card layout, a CardView root with three image views and three text views, to the
 * AdItemBinding fields. The public constructor maps the view tree into seven slots. The private
 * one hands five of them to the base class, registers itself on the root and marks itself dirty.
 * mDirtyFlags is its own only state and is guarded by the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class AdCardBinding extends AdItemBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
      // Slot 0 belongs to the root, so these six ids fill slots 1 to 6 and make the size 7 given
      // to mapBindings.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.ivPic, 1);
      sViewsWithIds.put(R.id.ivIcon, 2);
      sViewsWithIds.put(R.id.ivAd, 3);
      sViewsWithIds.put(R.id.tvName, 4);
      sViewsWithIds.put(R.id.tvDes, 5);
      sViewsWithIds.put(R.id.tvInstall, 6);
  }
  public long mDirtyFlags = 0xffffffffffffffffL;


  public AdCardBinding(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    this(root, bindingComponent, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  // Bound views have to be mapped before the base constructor receives them
  private AdCardBinding(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
    // Argument order follows AdItemBinding's constructor, not slot order: ivIcon comes from slot 2
    // and ivPic from slot 1.
    super(bindingComponent, root, (ImageView) bindings[2], (ImageView) bindings[1],
        (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[4]);
    ImageView ivAd = (ImageView) bindings[3];
    ((CardView) bindings[0]).setTag(null);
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
