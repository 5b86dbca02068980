/*
 * Binds a ConstraintLayout root holding a WebView and a loading view to WebLoadingBinding's two
 * fields. The public constructor maps three slots. The private one passes two of them to the base
 * class, clears the root's tag, registers itself on the root and marks itself dirty. After that,
 * executeBindings only clears mDirtyFlags under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class WebLoadingBindingImpl extends WebLoadingBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
      // wvWeb takes slot 1 and loadingView slot 2, with slot 0 for the root, so three slots in
      // all.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.wvWeb, 1);
      sViewsWithIds.put(R.id.loadingView, 2);
  }
  public long mDirtyFlags = 0xffffffffffffffffL;


  public WebLoadingBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    this(root, bindingComponent, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  // Bound views have to be mapped before the base constructor receives them
  private WebLoadingBindingImpl(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
    // Slot 2 goes first because the base constructor takes the loading view before the WebView.
    super(bindingComponent, root
        , (com.synerix.android.lib.media.editor.widget.VidmaLoadingView) bindings[2]
        , (android.webkit.WebView) bindings[1]
        );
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
