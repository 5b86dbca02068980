/*
 * Connects a ScrollView root, holding switches, image views, text views and two seek bars inside
 * nested layouts, to the nine views FloatingWindowBinding exposes. The public constructor maps the
 * tree into 24 slots. The private one passes nine of them to the base class, clears the root's
 * tag, registers itself on the root and marks itself dirty. No variables are bound: setVariable
 * stores nothing, onFieldChange reports no change, and executeBindings only clears mDirtyFlags
 * under the instance lock.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class FloatingWindowSettingsBinding extends FloatingWindowBinding  {

  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
      // Twenty-three ids take slots 1 to 23 and the root takes slot 0, giving the 24 passed to
      // mapBindings; adding an id means raising that count too.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.flTransparency, 1);
      sViewsWithIds.put(R.id.ivStartArch, 2);
      sViewsWithIds.put(R.id.ivEndArch, 3);
      sViewsWithIds.put(R.id.ivTransparency, 4);
      sViewsWithIds.put(R.id.ibtFwChronometer, 5);
      sViewsWithIds.put(R.id.ibtFwMinimize, 6);
      sViewsWithIds.put(R.id.lL_float_hide, 7);
      sViewsWithIds.put(R.id.hide_floating_window_sw, 8);
      sViewsWithIds.put(R.id.lL_float_minimize, 9);
      sViewsWithIds.put(R.id.floating_window_minimize_sw, 10);
      sViewsWithIds.put(R.id.rlFBMode, 11);
      sViewsWithIds.put(R.id.tvFBModeTitle, 12);
      sViewsWithIds.put(R.id.ivOfficialMode, 13);
      sViewsWithIds.put(R.id.ivCustomMode, 14);
      sViewsWithIds.put(R.id.ivCustomVip, 15);
      sViewsWithIds.put(R.id.rlTransparency, 16);
      sViewsWithIds.put(R.id.tvTransparency, 17);
      sViewsWithIds.put(R.id.lLTransparencySeek, 18);
      sViewsWithIds.put(R.id.sbTransparency, 19);
      sViewsWithIds.put(R.id.rlSize, 20);
      sViewsWithIds.put(R.id.tvSize, 21);
      sViewsWithIds.put(R.id.lLSizeSeek, 22);
      sViewsWithIds.put(R.id.sbSize, 23);
  }
  /**
   * Begins with all bits set, but invalidateAll in the constructor sets it to 0x1 before any
   * rebind can run.
   */
  public long mDirtyFlags = 0xffffffffffffffffL;


  public FloatingWindowSettingsBinding(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    this(root, bindingComponent, mapBindings(bindingComponent, root, 24, null, sViewsWithIds));
  }

  // Bound views have to be mapped before the base constructor receives them
  private FloatingWindowSettingsBinding(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
    // Arguments follow FloatingWindowBinding's parameter order, not slot order: slot 10 comes
    // before slot 8, and the seek bars take slot 23 for sbSize, then 19 for sbTransparency.
    // Several slots share a type, so swapping two of them still compiles but binds the wrong view.
    super(bindingComponent, root
        , (androidx.appcompat.widget.SwitchCompat) bindings[10]
        , (androidx.appcompat.widget.SwitchCompat) bindings[8]
        , (com.synerix.android.recorder.base.widget.Chronometer) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.ImageView) bindings[13]
        , (androidx.appcompat.widget.AppCompatSeekBar) bindings[23]
        , (androidx.appcompat.widget.AppCompatSeekBar) bindings[19]
        );
    RelativeLayout flTransparency = (RelativeLayout) bindings[1];
    ImageView ivEndArch = (ImageView) bindings[3];
    ImageView ivStartArch = (ImageView) bindings[2];
    ImageView ivTransparency = (ImageView) bindings[4];
    LinearLayout llFloatHide = (LinearLayout) bindings[7];
    LinearLayout llFloatMinimize = (LinearLayout) bindings[9];
    LinearLayout llSizeSeek = (LinearLayout) bindings[22];
    LinearLayout llTransparencySeek = (LinearLayout) bindings[18];
    RelativeLayout rlFBMode = (RelativeLayout) bindings[11];
    RelativeLayout rlSize = (RelativeLayout) bindings[20];
    RelativeLayout rlTransparency = (RelativeLayout) bindings[16];
    TextView tvFBModeTitle = (TextView) bindings[12];
    TextView tvSize = (TextView) bindings[21];
    TextView tvTransparency = (TextView) bindings[17];
    ((ScrollView) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  /**
   * Sets the single dirty bit and schedules a rebind, so hasPendingBindings reports true until
   * executeBindings runs.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock that invalidateAll and executeBindings use to write it.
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
