/*
 * Wires a crop screen's inflated layout to its binding. The constructor has androidx data binding
 * find the views by id, hands ten of them to the parent binding, and marks itself as needing one
 * rebind. With no variables or expressions, a rebind only clears the dirty flag, so
 * hasPendingBindings reports false after the first frame until invalidateAll is called again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.fragment.app.FragmentContainerView;

import com.synerix.android.lib.brush.widget.BrushView;
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class BrushCropBinding extends CropEditorBinding {

  @Nullable
  public static final SparseIntArray sViewIds = new SparseIntArray();

  static {
    sViewIds.put(R.id.spaceContent, 1);
    sViewIds.put(R.id.ivContent, 2);
    sViewIds.put(R.id.spaceToolbar, 3);
    sViewIds.put(R.id.cropView, 4);
    sViewIds.put(R.id.brushView, 5);
    sViewIds.put(R.id.llPanel, 6);
    sViewIds.put(R.id.ivBack, 7);
    sViewIds.put(R.id.done_tx, 8);
    sViewIds.put(R.id.flContainer, 9);
    sViewIds.put(R.id.barrierPanel, 10);
    sViewIds.put(R.id.subtitleStyleContainer, 11);
    sViewIds.put(R.id.fragmentContainer, 12);
  }

  /**
   * Starts at -1 so every bit reads dirty until the constructor's invalidateAll sets it to 0x1;
   * executeBindings then sets it to 0.
   */
  public long mDirtyFlags = -1L;

  public BrushCropBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // 13 is the array size: slot 0 for the root plus the twelve slots from sViewIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewIds));
  }

  private BrushCropBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
      , (BrushView) bindings[5]
      , (CustomCropView) bindings[4]
      , (TextView) bindings[8]
      , (FrameLayout) bindings[9]
      , (FragmentContainerView) bindings[12]
      , (ImageView) bindings[7]
      , (ImageView) bindings[2]
      , (View) bindings[1]
      , (View) bindings[3]
      , (FrameLayout) bindings[11]);
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Lets DataBindingUtil.getBinding on the root return this object.
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    return false;
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
