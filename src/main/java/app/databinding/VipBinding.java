/*
 * Binds a banner layout with a ConstraintLayout root, an icon, a text view and a close button. The
 * constructor maps the three views by id but passes on only ivClose, which becomes
 * ImageViewBinding's imageView and is what getClose returns. invalidateAll marks the binding
 * dirty, and executeBindings just clears the flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class VipBinding extends ImageViewBinding {

  @Nullable
  public static final SparseIntArray sViewIds = new SparseIntArray();

  static {
    sViewIds.put(R.id.ivVip, 1);
    sViewIds.put(R.id.tvVip, 2);
    sViewIds.put(R.id.ivClose, 3);
  }

  /** The close button (ivClose), under the name that the editor's banner reads it by. */
  public ImageView getClose() {
    return imageView;
  }

  public long mDirtyFlags = -1L;

  public VipBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // 4 slots: the root, ivVip, tvVip and ivClose.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewIds));
  }

  private VipBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
      , (ImageView) bindings[3]);
    ((ConstraintLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // Example: the flags go from -1, to 0x1 here, to 0 after the scheduled executeBindings, so
      // hasPendingBindings is true only until that rebind runs.
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id without storing anything.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
