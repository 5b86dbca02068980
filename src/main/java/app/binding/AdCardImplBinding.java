/*
 * Binds a CardView-rooted ad card with three images and three texts to the views AdItemBinding
 * exposes, in the same way as AdCardBinding. Construction maps seven slots, passes five to the
 * base class, tags the root with this binding and invalidates. executeBindings only clears the
 * dirty flag under the instance lock, so no view content is set here.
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

public final class AdCardImplBinding extends AdItemBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
      // Six ids fill slots 1 to 6 and the root takes slot 0, which is why mapBindings is asked for
      // 7.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.ivPic, 1);
      sViewsWithIds.put(R.id.ivIcon, 2);
      sViewsWithIds.put(R.id.ivAd, 3);
      sViewsWithIds.put(R.id.tvName, 4);
      sViewsWithIds.put(R.id.tvDes, 5);
      sViewsWithIds.put(R.id.tvInstall, 6);
  }
  public long mDirtyFlags = 0xffffffffffffffffL;


  public AdCardImplBinding(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    this(root, bindingComponent, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  // Bound views have to be mapped before the base constructor receives them
  private AdCardImplBinding(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
    // The text views go in as tvDes from slot 5, tvInstall from 6, then tvName from 4, matching
    // the base constructor's parameter order.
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
