/*
 * Binds the trim editor's toolbar layout. The constructor pulls its views out of a 12-slot array,
 * gives eight of them to the base class and keeps the buttons under its own names. With no
 * variables or observables, a rebind pass only clears the dirty flag.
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
import androidx.databinding.DataBindingComponent;

public final class TrimEditorBinding extends EditToolbarBinding {

  /**
   * Maps layout ids to slots 1 to 11; slot 0 is the root, which the base receives as a
   * RelativeLayout. Slots 1, 5 and 10 are filled but read by neither constructor.
   */
  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.top_ll, 1);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.edit_cancel_iv, 2);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.ivPlay, 3);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.edit_ok_iv, 4);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.editor_trim_action_ll, 5);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.remove_side_bt, 6);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.remove_middle_fl, 7);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.remove_middle_bt, 8);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.video_frames_layout, 9);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.video_frames_ll, 10);
    sViewsWithIds.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.seekBarLayout, 11);
  }

  // The buttons under the names that VideoTrimFragment reads them by: cancel, save, play, the
  // remove-sides and remove-middle choices.
  public final ImageView cancelButton;
  public final ImageView saveButton;
  public final ImageView playButton;
  public final TextView removeSidesButton;
  /**
   * Typed View rather than a widget class, and read from slot 8, which the base constructor does
   * not receive.
   */
  public final View removeMiddleButton;

  public TrimEditorBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }
  private TrimEditorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (ImageView) bindings[2]
        , (ImageView) bindings[4]
        , (ImageView) bindings[3]
        , (RelativeLayout) bindings[0]
        , (FrameLayout) bindings[7]
        , (TextView) bindings[6]
        , (LinearLayout) bindings[11]
        , (FrameLayout) bindings[9]
        );
    this.cancelButton = (ImageView) bindings[2];
    this.saveButton = (ImageView) bindings[4];
    this.playButton = (ImageView) bindings[3];
    this.removeSidesButton = (TextView) bindings[6];
    this.removeMiddleButton = (View) bindings[8];
    this.headerBar.setTag(null);
    // Stores the binding on root under the dataBinding key so DataBindingUtil.getBinding can find
    // it for that view.
    root.setTag(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.dataBinding, this);
    invalidateAll();
  }

  /**
   * Sets bit 0x1 and asks for a pass; with nothing to bind, that pass only zeroes the flags again.
   */
  @Override
  public final void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reports every variable id, known or not, as set while storing nothing.
   */
  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  /**
   * No observable is ever registered here, so no field change asks for a rebind.
   */
  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    return false;
  }

  /**
   * Clearing the flags under the lock is the whole pass, which makes hasPendingBindings false
   * until the next invalidateAll.
   */
  @Override
  public final void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
}
