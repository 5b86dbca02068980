/*
 * Binds a four-view layout to MessageBinding, passing only the view at slot 3 up as the message
 * view, and has no data variables. The constructor maps the views, tags the root and calls
 * invalidateAll. executeBindings then clears the flag without touching any view.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class MediaGrantBindingImpl extends MessageBinding {

  public long dirtyFlags = -1;

  @Nullable
  public static final SparseIntArray viewIdMap;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.ivMediaGrant, 1);
    viewIdMap.put(R.id.tvMediaGrant, 2);
    // tvOpenSettings takes slot 3, the one handed to the superclass.
    viewIdMap.put(R.id.tvOpenSettings, 3);
  }

  public MediaGrantBindingImpl(@NonNull View rootView,
      @Nullable androidx.databinding.DataBindingComponent aComponent) {
    // Four slots: the root at 0 and the three mapped ids.
    this(rootView, aComponent, ViewDataBinding.mapBindings(aComponent, rootView, 4, null, viewIdMap));
  }

  private MediaGrantBindingImpl(View rootView, androidx.databinding.DataBindingComponent aComponent, Object[] bindings) {
    // MessageBinding takes the root, the message view and then the binding component.
    super(rootView,
        (TextView) bindings[3],
        aComponent);
    ImageView ivMediaGrant = (ImageView) bindings[1];
    TextView tvMediaGrant = (TextView) bindings[2];

    ((ConstraintLayout) bindings[0]).setTag(null);

    rootView.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final boolean setVariable(int aAction, @Nullable Object aOther) {
    return true;
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // 1 is the only bit used; executeBindings() returns it to 0.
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
    // No observable fields, so this never triggers a rebind.
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
