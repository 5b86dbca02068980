/*
 * Finds the views of the video frames layout by id and passes them to VideoFramesBinding. No data
 * is observed, so the binding cycle is flag bookkeeping only: invalidateAll sets 1 and requests a
 * rebind, executeBindings clears the flags, and hasPendingBindings stays true until then.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class VideoFramesBindingImpl extends VideoFramesBinding {
  /**
   * Maps five ids to indexes 1 to 5; index 0 is the root RelativeLayout, which becomes rootLayout.
   */
  @Nullable
  public static final SparseIntArray viewIdMap;

  /**
   * Starts with every bit set until invalidateAll() in the constructor replaces it with 1.
   */
  public long pendingFlags = -1;

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.ivPlay, 1);
    viewIdMap.put(R.id.video_frames_layout, 2);
    viewIdMap.put(R.id.video_frames_ll, 3);
    viewIdMap.put(R.id.seekBarLayout, 4);
    viewIdMap.put(R.id.tvConvertTip, 5);
  }

  public VideoFramesBindingImpl(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // The layout's views are looked up once and handed to the private constructor.
    this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdMap));
  }

  /**
   * Index 2 is contentFrame, 4 seekBarLayout and 5 titleText; index 3 is cast separately and not
   * passed up. Only the root's tag is cleared before root is tagged with this binding under
   * R.id.dataBinding.
   */
  private VideoFramesBindingImpl(View root, DataBindingComponent bindingComponent, Object[] bindings) {
    super(bindingComponent, root,
        (ImageView)bindings[1],
        (RelativeLayout)bindings[0],
        (LinearLayout)bindings[4],
        (TextView)bindings[5],
        (FrameLayout)bindings[2]);
    LinearLayout videoFramesLl = (LinearLayout)bindings[3];
    this.rootLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final boolean onFieldChange(int fieldId, int localFieldId, Object obj) {
    // Always false, as no field is observed.
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
    this.pendingFlags = 0L;
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
    // Marks the binding dirty with bit 1 before requestRebind(). executeBindings() only clears it.
    this.pendingFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (pendingFlags != 0) {
        return true;
      }
      return false;
    }
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable) {
    // Reports every id as bound and keeps no reference to the value.
    boolean isSet = true;
    boolean variableSet = isSet;
    return variableSet;
  }
}
