/*
 * Binding for the main screen. It maps 18 view slots, keeps the clRam layout and the record
 * button, and connects both views to onClick through two ClickListener instances. setVariable
 * stores the view model (id 23) and the root (id 1). A full invalidation sets flag 0x4, and
 * executeBindings attaches the click listeners only when that flag is set. Both click actions send
 * the same guide event to the view model if one has been set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.editor.widget.CircleProgressBar;
import com.synerix.android.screen.recorder.ui.main.MainViewModel;
import com.synerix.android.screen.recorder.ui.view.ScaleImageView;

import kotlin.Pair;

import callback.ClickListener;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

/**
 * Main screen binding. Clicks on clRam and btnRecord go through ClickListener instances numbered 1 and
 * 2 into onClick.
 */
public final class MainBinding extends MainBaseBinding implements ClickListener.ClickHandler {

  @Nullable
  public static final SparseIntArray sMainIds;
  static {
    // The root and the record button take slots 0 and 1 without ids. The ids fill 2 to 17, so 18
    // slots. The id space maps to slot 2, a Guideline, which the base space field receives.
    sMainIds = new SparseIntArray();
    sMainIds.put(R.id.space, 2);
    sMainIds.put(R.id.clRam, 3);
    sMainIds.put(R.id.pbSdCardUsage, 4);
    sMainIds.put(R.id.tvRamUsage, 5);
    sMainIds.put(R.id.tvRamTotal, 6);
    sMainIds.put(R.id.tvRecycleBin, 7);
    sMainIds.put(R.id.clButtons, 8);
    sMainIds.put(R.id.view_bg, 9);
    sMainIds.put(R.id.ivBrush, 10);
    sMainIds.put(R.id.ivCameraPreview, 11);
    sMainIds.put(R.id.ivFloatRecorder, 12);
    sMainIds.put(R.id.tvBrush, 13);
    sMainIds.put(R.id.tvFacecam, 14);
    sMainIds.put(R.id.tvFloatWin, 15);
    sMainIds.put(R.id.ivArrow, 16);
    sMainIds.put(R.id.tvSwitch, 17);
  }
  /**
   * Bit 0x1 means the view model changed, and bit 0x4 means a full invalidation. The -1 is
   * replaced in the constructor by invalidateAll.
   */
  public long dirtyFlags = -1;
  @NonNull
  public final ConstraintLayout clRam;
  /**
   * Action number 1 identifies clicks on clRam when onClick receives them.
   */
  @Nullable
  public final ClickListener onClickListener1;
  @NonNull
  public final Button btnRecord;
  /**
   * Action number 2 identifies clicks on btnRecord.
   */
  @Nullable
  public final ClickListener onClickListener2;

  public MainBinding(@NonNull View aView, @Nullable DataBindingComponent component) {
    // 18 slots: the root at 0, the record button at 1, and the 16 ids at 2 to 17.
    this(aView, component, ViewDataBinding.mapBindings(component, aView, 18, null, sMainIds));
  }

  private MainBinding(View aView, DataBindingComponent component, Object[] bindings) {
    // Slot 2 is the space Guideline and is passed as the base field's View.
    super(component, aView, (View) bindings[2]);
    // views without a field of their own are still cast to their declared types
    ConstraintLayout clButtons = (ConstraintLayout) bindings[8];
    ConstraintLayout ramLayout = (ConstraintLayout) bindings[3];
    ImageView ivArrow = (ImageView) bindings[16];
    ScaleImageView ivBrush = (ScaleImageView) bindings[10];
    ScaleImageView ivCameraPreview = (ScaleImageView) bindings[11];
    ScaleImageView ivFloatRecorder = (ScaleImageView) bindings[12];
    CircleProgressBar pbSdCardUsage = (CircleProgressBar) bindings[4];
    Guideline guideline = (Guideline) bindings[2];
    TextView tvBrush = (TextView) bindings[13];
    TextView tvFacecam = (TextView) bindings[14];
    TextView tvFloatWin = (TextView) bindings[15];
    TextView tvRamTotal = (TextView) bindings[6];
    TextView tvRamUsage = (TextView) bindings[5];
    TextView tvRecycleBin = (TextView) bindings[7];
    TextView tvSwitch = (TextView) bindings[17];
    // The clRam field holds the view with id clRam at slot 3.
    clRam = (ConstraintLayout) bindings[3];
    // Clearing the tag, as with the button below, removes the tag that was used to find the view.
    this.clRam.setTag(null);
    // This view has no entry in the id table, so it can only be in slot 1.
    this.btnRecord = (Button) bindings[1];
    this.btnRecord.setTag(null);
    aView.setTag(R.id.dataBinding, this);
    // Both listeners are created before invalidateAll. This way the first executeBindings attaches
    // non-null listeners.
    onClickListener1 = new ClickListener(this, 1);
    onClickListener2 = new ClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // Only bit 0x4 is set, and executeBindings looks for exactly that bit to attach the
      // listeners.
      dirtyFlags = 0x4L;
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
    // Id 23 stores the view model, sets bit 0x1 and asks for a rebind. executeBindings does not
    // act on bit 0x1, so this only clears it on the next pass.
    if (23 == aVariableId) {
      this.viewModel = (MainViewModel) object;
      synchronized (this) {
        dirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(23);
      requestRebind();
    }
    else if (1 == aVariableId) {
      // The root is only stored. No flag is set and no rebind is requested.
      this.root = (View) object;
    }
    else {
      // Any other id returns false, which reports that this binding does not have that variable.
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // The flags are copied and reset under the lock. A change made while the views are being
      // bound sets new bits, so it is picked up by the next pass and not lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    // For example, after construction the flags are 0x4, so both listeners are attached. After a
    // later setVariable(23, ...) the flags are 0x1, so nothing is attached again.
    if ((dirtyFlags & 0x4L) != 0) {
      this.clRam.setOnClickListener(onClickListener1);
      this.btnRecord.setOnClickListener(onClickListener2);
    }
  }

  /**
   * The view model is read into a local once, so a null check and the call that follows it use the
   * same reference.
   */
  @Override
  public final void onClick(int anAction, View view) {
    switch (anAction) {
      case 1: {
        // viewModel
        MainViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean cond = false;

        cond = viewModel != null;
        if (cond) {
          // This posts a pair with key "show_all_switch_guide" and value false to the view model's
          // guide event.
          viewModel.getGuideEvent().setValue(new Pair<>("show_all_switch_guide", Boolean.FALSE));
        }
      }
      break;
      // This case does exactly the same as case 1, so clicks on the record button send the same
      // event.
      case 2: {
        // viewModel
        MainViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean cond1 = false;

        cond1 = viewModel != null;
        if (cond1) {
          viewModel.getGuideEvent().setValue(new Pair<>("show_all_switch_guide", Boolean.FALSE));
        }
      }
      break;
    }
  }
}
