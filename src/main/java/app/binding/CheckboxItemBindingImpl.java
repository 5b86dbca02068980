/*
 * Binds a four-view layout (the root plus a check box, a title and a description found by id) to
 * CheckedItemBinding, without any data variables. Construction maps the views, passes the three
 * children to the superclass, tags the root with this binding and calls invalidateAll.
 * executeBindings only clears the pending flag under the lock, so this class never changes any
 * view's content.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.yalantis.ucrop.R;

public final class CheckboxItemBindingImpl extends CheckedItemBinding {

  public long dirtyFlags = -1;

  @Nullable
  public static final SparseIntArray viewIdMap;

  static {
    viewIdMap = new SparseIntArray();
    // Slots 1 to 3 are fixed by these ids and must match the casts in the private constructor; a
    // view of another type at one of them fails with ClassCastException.
    viewIdMap.put(R.id.checkbox, 1);
    viewIdMap.put(R.id.title, 2);
    viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.desc, 3);
  }

  public CheckboxItemBindingImpl(@NonNull View rootView,
      @Nullable androidx.databinding.DataBindingComponent aComponent) {
    // Four slots: the root in slot 0 and the three mapped ids.
    this(rootView, aComponent, ViewDataBinding.mapBindings(aComponent, rootView, 4, null, viewIdMap));
  }

  private CheckboxItemBindingImpl(View rootView, androidx.databinding.DataBindingComponent aComponent,
      Object[] bindings) {
    // The views go up in slot order, which is also CheckedItemBinding's parameter order.
    super(aComponent, rootView,
        (CheckedTextView) bindings[1],
        (TextView) bindings[2],
        (TextView) bindings[3]);

    ((ConstraintLayout) bindings[0]).setTag(null);

    // Stored under the dataBinding key, which is separate from the plain tag cleared just above.
    rootView.setTag(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final boolean setVariable(int aAction, @Nullable Object aOther) {
    return true;
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // The full rebind is bit 1; hasPendingBindings() stays true until executeBindings() resets it.
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      return dirtyFlags != 0L;
    }
  }

  @Override
  public final boolean onFieldChange(int aComponent, int aFlags, Object aBroadcastTarget) {
    // No observable fields are tracked, so field changes never cause a rebind.
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      // Once this is zero, hasPendingBindings() reports false until invalidateAll runs again.
      dirtyFlags = 0L;
    }
  }
}
