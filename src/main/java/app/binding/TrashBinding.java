/*
 * Binding for the trash screen that has no variables. The public constructor maps a 4 slot array:
 * the ConstraintLayout root at 0, and the title, delete description and empty trash ids at 1 to 3.
 * The private constructor passes slot 1 to TrashTitleBaseBinding, clears the root's tag and starts
 * a rebind. The dirty flags only mark that a rebind is pending, because executeBindings writes no
 * values.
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

public final class TrashBinding extends TrashTitleBaseBinding {
  @Nullable
  public static final SparseIntArray sTrashIds;

  static {
    // The root is not listed here and takes slot 0.
    sTrashIds = new SparseIntArray();
    sTrashIds.put(R.id.tvTitle, 1);
    sTrashIds.put(R.id.tvDeleteDescription, 2);
    sTrashIds.put(R.id.tvEmptyTrash, 3);
  }

  public long dirtyFlags = -1;

  public TrashBinding(@NonNull View aView, @Nullable DataBindingComponent component) {
    // 4 slots: the root plus the three ids.
    this(aView, component, ViewDataBinding.mapBindings(component, aView, 4, null, sTrashIds));
  }

  private TrashBinding(View aView, DataBindingComponent component, Object[] bindings) {
    // The base tvTitle field receives slot 1, the view with id tvTitle.
    super(component, aView, (TextView) bindings[1]);
    // views without a field of their own are still cast to their declared types
    TextView deleteDescriptionView = (TextView) bindings[2];
    // Like the view above it, this view has no field and is only cast.
    TextView emptyTrashView = (TextView) bindings[3];
    ((ConstraintLayout) bindings[0])
        .setTag(null);
    // The binding is registered on the root under R.id.dataBinding, so it can be found from the
    // view.
    aView.setTag(R.id.dataBinding, this);
    // This is called last so the flags start at 0x1, not at the -1 from the field initializer.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // Setting the flag under the lock keeps it consistent with hasPendingBindings and
      // executeBindings, which read it under the same lock.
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
    // Clearing the flags is the whole rebind, and afterwards hasPendingBindings returns false.
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
