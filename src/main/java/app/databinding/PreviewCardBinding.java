/*
 * Binds a preview card layout: a LinearLayout root holding a toolbar, a thumbnail area, a preview
 * image and a title. The constructor maps the views by id, passes ivPreview and the toolbar to
 * ToolbarPreviewBinding, clears the root's tag, registers itself on the root and schedules a
 * rebind. Nothing is bound by expression, so a rebind only resets the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class PreviewCardBinding extends ToolbarPreviewBinding {

  @Nullable
  public static final SparseIntArray sViewIds = new SparseIntArray();

  static {
    sViewIds.put(R.id.toolbar, 1);
    sViewIds.put(R.id.thumbnailLayout, 2);
    sViewIds.put(R.id.ivPreview, 3);
    sViewIds.put(R.id.tvTitle, 4);
  }

  public long mDirtyFlags = -1L;

  public PreviewCardBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
    // 5 slots: the root at 0 and the four ids at 1 to 4.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewIds));
  }

  private PreviewCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 3 is ivPreview and slot 1 is the toolbar, matching the parent constructor's order of
    // previewImage, then toolbar.
    super(bindingComponent, root
      , (ImageView) bindings[3]
      , (Toolbar) bindings[1]);
    ((LinearLayout) bindings[0]).setTag(null);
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
