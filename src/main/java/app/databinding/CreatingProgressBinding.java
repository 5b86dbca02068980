/*
 * Binds a small progress layout. The constructor maps its views, passes the circular progress
 * indicator (cpiCreating) to ProgressBinding as progressIndicator, and schedules one rebind. No
 * expressions are bound, so executeBindings only clears the dirty flag, and hasPendingBindings
 * turns false after it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class CreatingProgressBinding extends ProgressBinding {

  @Nullable
  public static final SparseIntArray sViewIds = new SparseIntArray();

  static {
    sViewIds.put(R.id.ivMedia, 1);
    sViewIds.put(R.id.cpiCreating, 2);
  }

  public long mDirtyFlags = -1L;

  public CreatingProgressBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // 3 slots: the root, ivMedia and cpiCreating.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewIds));
  }

  private CreatingProgressBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
      , (CircularProgressIndicator) bindings[2]);
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Registers this binding on the root so DataBindingUtil can retrieve it later.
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
    // Accepts any variable id and stores nothing.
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
