/*
 * Binding for the touch guide screen. It maps six slots, passes four of them to
 * TouchGuideBaseBinding and binds one variable, the model, with id 19. setModel stores the model,
 * sets bit 0x1 and asks for a rebind, while invalidateAll sets bit 0x2. executeBindings copies and
 * clears the flags under the lock. If either bit is set, it writes the title and subtitle of the
 * model's current state into tvTouchTitle and tvStepTwoTitle, or writes null to both when there is
 * no model.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.screen.recorder.ui.settings.guide.TouchGuideModel;
import com.synerix.android.screen.recorder.ui.settings.guide.TouchGuideState;

import androidx.databinding.adapters.TextViewBindingAdapter;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class TouchGuideBinding extends TouchGuideBaseBinding {

  @Nullable
  public static final SparseIntArray sTouchGuideIds;

  static {
    // Slots 0 to 2 have no entry here. The root is slot 0, and slots 1 and 2 are the two views
    // whose text executeBindings writes.
    sTouchGuideIds = new SparseIntArray();
    sTouchGuideIds.put(R.id.tvTouchTitle, 3);
    sTouchGuideIds.put(R.id.tvStepOneTitle, 4);
    sTouchGuideIds.put(R.id.tvStepTowTitle, 5);
  }

  public long dirtyFlags = -1;

  public TouchGuideBinding(@NonNull View aView, @Nullable DataBindingComponent component) {
    // 6 slots: the root, the two text views without ids, and the three ids in the table.
    this(aView, component, ViewDataBinding.mapBindings(component, aView, 6, null, sTouchGuideIds));
  }

  private TouchGuideBinding(View aView, DataBindingComponent component, Object[] bindings) {
    // In parameter order, slot 1 goes to tvTouchTitle, 4 to tvStepOneTitle, 5 to tvStepTowTitle
    // and 2 to tvStepTwoTitle.
    super(component, aView, (TextView) bindings[1], (TextView) bindings[4], (TextView) bindings[5],
        (TextView) bindings[2]);
    // views without a field of their own are still cast to their declared types
    TextView touchTitleView = (TextView) bindings[3];
    ((ConstraintLayout) bindings[0]).setTag(null);
    // The tags are cleared on the two views that executeBindings later writes text into.
    this.tvTouchTitle.setTag(null);
    this.tvStepTwoTitle.setTag(null);
    aView.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      // Bit 0x2 means a full invalidation. It makes the first executeBindings write the text even
      // when no model has been set.
      dirtyFlags = 0x2L;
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
    // Only id 19 is handled here. Any other id returns false.
    if (19 == aVariableId) {
      setModel((TouchGuideModel) object);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public final void setModel(@Nullable TouchGuideModel aModel) {
    this.model = aModel;
    synchronized (this) {
      // Bit 0x1 means the model changed.
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(19);
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    }
    TouchGuideModel model = this.model;
    // The mask 0x3 tests both bits, so a new model and a full invalidation each cause the text to
    // be written. For example, flags of 0x2 give 0x2, which is not zero.
    long modelDirty = dirtyFlags & 0x3L;
    String modelStateTitle;
    String modelStateSubtitle;

    // With no model the branch below sets both strings to null, so the views are cleared and not
    // left with old text.
    if (modelDirty != 0 && model != null) {
      modelStateTitle = ((TouchGuideState) model.state.getValue()).getTitle();
      modelStateSubtitle = ((TouchGuideState) model.state.getValue()).getSubtitle();
    }
    else {
      modelStateTitle = null;
      modelStateSubtitle = null;
    }
    // The title is set on the TextView directly. The subtitle goes through TextViewBindingAdapter,
    // which skips the update when the text has not changed.
    if (modelDirty != 0) {
      this.tvTouchTitle.setText(modelStateTitle);
      TextViewBindingAdapter.setText(this.tvStepTwoTitle, modelStateSubtitle);
    }
  }
}
