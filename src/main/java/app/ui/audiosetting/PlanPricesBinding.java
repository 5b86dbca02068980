/*
 * Binds the plan-prices layout. The public constructor maps the roots into eight slots, and the
 * private one casts four of them into the base-class fields, clears their tags, tags the roots and
 * marks the binding dirty. mDirtyFlags is the shared state: invalidateAll sets it to 1 and
 * requests a rebind, executeBindings clears it to 0, and hasPendingBindings reports any nonzero
 * value. All access to it holds this object's lock.
 */
package app.ui.audiosetting;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class PlanPricesBinding extends PlanPricesBaseBinding {

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The year and month trial and price views are found by id into slots 4 to 7, in the order
    // listed.
    sViewsWithIds.put(R.id.tvFreeTrialYear, 4);
    sViewsWithIds.put(R.id.tvPriceYear, 5);
    sViewsWithIds.put(R.id.tvFreeTrialMonth, 6);
    sViewsWithIds.put(R.id.tvPriceMonth, 7);
  }

  /**
   * Starts at -1 so hasPendingBindings() reports pending work even before invalidateAll() runs.
   */
  public long mDirtyFlags = -1L;

  public PlanPricesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 8, null, sViewsWithIds));
  }

  // Receives the views mapped once from the roots.
  private PlanPricesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots, Object[] bindings) {
    // Slot 2 becomes monthlyContainer, 1 yearlyContainer, 3 freeTrialLabel and 0 priceLabel; the
    // order does not follow the parameter list.
    super(bindingComponent, roots[0], (LinearLayout) bindings[2], (LinearLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[0]);
    this.monthlyContainer.setTag(null);
    this.yearlyContainer.setTag(null);
    this.freeTrialLabel.setTag(null);
    this.priceLabel.setTag(null);
    // Tags the roots with this binding so it can be retrieved from the view later.
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
            mDirtyFlags = 1;
    };
    requestRebind();
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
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
  public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
    return false;
  }

  @Override
  public final boolean setVariable(int T, @Nullable Object variable) {
    return true;
  }

}
