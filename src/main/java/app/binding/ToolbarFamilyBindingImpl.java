/*
 * Binds a toolbar layout that includes a layout_family_item layout, whose own binding is exposed
 * as an AdItemBinding. The LinearLayout root and the LinearLayout in slot 1 that holds the include
 * both get their tags cleared, and the included binding is linked back to this one. Dirty state
 * covers both bindings: invalidateAll, hasPendingBindings and executeBindings each forward to the
 * included binding after handling this binding's own flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class ToolbarFamilyBindingImpl extends ToolbarIncludeBinding  {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final SparseIntArray sViewsWithIds;
  static {
      // There are four slots: the root at 0, the include's parent at 1, the included binding at 2
      // and the toolbar at 3. setIncludes tells mapBindings to bind the layout_family_item include
      // found inside slot 1 and store that binding at slot 2.
      sIncludes = new ViewDataBinding.IncludedLayouts(4);
      sIncludes.setIncludes(1, new String[]{"layout_family_item"}, new int[]{2}, new int[]{R.layout.layout_family_item});
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.toolbar, 3);
  }
  public long mDirtyFlags = 0xffffffffffffffffL;


  public ToolbarFamilyBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    this(root, bindingComponent, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  // Bound views have to be mapped before the base constructor receives them
  private ToolbarFamilyBindingImpl(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
    super(bindingComponent, root
        , (app.binding.AdItemBinding) bindings[2]
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        );
    // Linking the child makes its rebind requests go through this binding.
    ViewDataBinding includedBinding = this.includedLayout;
    if (includedBinding != null) {
      includedBinding.mContainingBinding = this;
    }
    ((LinearLayout) bindings[0]).setTag(null);
    ((LinearLayout) bindings[1]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks this binding fully dirty, while bit 0x1 is kept for changes reported by
        // the included binding.
        mDirtyFlags = 0x2L;
    }
    includedLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (includedLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int localFieldId, @Nullable Object variable) {
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    switch (localFieldId) {
      case 0 :
        return onChangeIncludedLayout((app.binding.AdItemBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeIncludedLayout(app.binding.AdItemBinding IncludedLayout, int fieldId) {
    // Local field 0 is the included binding, and fieldId 0 means all of its properties changed,
    // which sets bit 0x1; any other fieldId is ignored.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0x0L;
    }
    includedLayout.executePendingBindings();

  }
}
