/*
 * Binding for an FAQ screen that has no variables. The public constructor runs mapBindings over
 * the view tree with the id table, which fills an 8 slot array. The private constructor hands the
 * six container slots to FaqLayoutBinding and clears the tags on the ScrollView root and the
 * LinearLayout. The dirty flags only record that a rebind is pending, because executeBindings has
 * no view values to write.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class FaqBinding2 extends FaqLayoutBinding {
  @Nullable
  public static final SparseIntArray sFaqIds;
  static {
    // Slot 0 is the ScrollView root and slot 1 is the LinearLayout, and neither has an entry here.
    // The six container ids fill slots 2 to 7.
    sFaqIds = new SparseIntArray();
    sFaqIds.put(R.id.faqSoundContainer, 2);
    sFaqIds.put(R.id.faqCommonContainer, 3);
    sFaqIds.put(R.id.faqBlackVideoContainer, 4);
    sFaqIds.put(R.id.faqSpecialPhoneContainer, 5);
    sFaqIds.put(R.id.faqBrushToolContainer, 6);
    sFaqIds.put(R.id.faqShareContainer, 7);
  }

  public long dirtyFlags = -1;

  public FaqBinding2(@NonNull View aView, @Nullable DataBindingComponent component) {
    // The 8 slots are the two views without ids plus the six ids in the table.
    this(aView, component, ViewDataBinding.mapBindings(component, aView, 8, null, sFaqIds));
  }

  private FaqBinding2(View aView, DataBindingComponent component, Object[] bindings) {
    // The arguments follow the base constructor's order: slot 4 black video, 6 brush tool, 3
    // common, 7 share, 2 sound, 5 special phone. Each one matches the id table above.
    super(component, aView,
        (View) bindings[4],
        (View) bindings[6],
        (View) bindings[3],
        (View) bindings[7],
        (View) bindings[2],
        (View) bindings[5]);
    ((ScrollView) bindings[0]).setTag(null);
    ((LinearLayout) bindings[1]).setTag(null);
    // Storing the binding under R.id.dataBinding ties it to the root view, so the binding can
    // later be found from that view.
    aView.setTag(R.id.dataBinding, this);
    // Called last, once every field is set, so the first rebind sees a complete binding. The -1
    // from the field initializer is replaced here with the single flag.
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x1L;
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
    return variableSet;
  }

  @Override
  public final void executeBindings() {
    // No expressions are bound here, so clearing the flags is the only work. Afterwards
    // hasPendingBindings reports false.
    synchronized (this) {
      dirtyFlags = 0L;
    }
  }
}
