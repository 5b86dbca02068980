/*
 * Binds a layout whose root view is itself the background-music view. mapBindings, with one slot
 * and no id table, returns just the root, which is cast and passed up. The constructor then clears
 * that view's binding tag, registers the binding on the root and schedules a rebind that only
 * clears the dirty flag.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class FullVideoBgmBinding extends BgmViewBinding {

  public long mDirtyFlags = -1L;

  public FullVideoBgmBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    super(bindingComponent, root
      , (FullVideoBGMView) mapBindings(bindingComponent, root, 1, null, null)[0]);
    this.bgmView.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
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
