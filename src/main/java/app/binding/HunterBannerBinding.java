/*
 * Binds a banner layout with a ConstraintLayout root, two text views and an image view, exposing
 * only the root through RootLayoutBinding. The public constructor maps four slots. The private one
 * passes slot 0 as rootLayout, clears its tag, registers itself on the root and marks itself
 * dirty. Later, executeBindings just clears mDirtyFlags under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class HunterBannerBinding extends RootLayoutBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
      // Three ids fill slots 1 to 3 after the root in slot 0, hence the count of 4.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.tvHunterTitle, 1);
      sViewsWithIds.put(R.id.tvHunterDesc, 2);
      sViewsWithIds.put(R.id.ivBanner, 3);
  }
  public long mDirtyFlags = 0xffffffffffffffffL;


  public HunterBannerBinding(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    this(root, bindingComponent, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  // Bound views have to be mapped before the base constructor receives them
  private HunterBannerBinding(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
    super(bindingComponent, root
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
    ImageView ivBanner = (ImageView) bindings[3];
    TextView tvHunterDesc = (TextView) bindings[2];
    TextView tvHunterTitle = (TextView) bindings[1];
    // rootLayout can be used here because the base constructor assigned it from slot 0 before this
    // line.
    this.rootLayout.setTag(null);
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
