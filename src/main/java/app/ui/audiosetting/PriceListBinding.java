/*
 * Binds the price-list layout. Its six views are found by tag alone, stored into the base-class
 * labels, and the binding is marked dirty. mDirtyFlags moves from -1 to 1 on invalidateAll and to
 * 0 on executeBindings, and hasPendingBindings reports any nonzero value.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public final class PriceListBinding extends PriceListBaseBinding {

  /**
   * Starts nonzero, so hasPendingBindings reports pending work before the first invalidateAll.
   */
  public long mDirtyFlags = -1L;

  public PriceListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // Six slots and no id map, so every view is located through its tag.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, null, null));
  }

  // Receives the views mapped once from the roots.
  private PriceListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots, Object[] bindings) {
    // Slot 5 becomes firstLabel, 2 secondLabel, 1 thirdLabel, 4 fourthLabel, 0 fifthLabel and 3
    // sixthLabel.
    super(bindingComponent, roots[0], (TextView) bindings[5], (TextView) bindings[2], (TextView) bindings[1], (TextView) bindings[4], (TextView) bindings[0], (TextView) bindings[3]);
    this.firstLabel.setTag(null);
    this.secondLabel.setTag(null);
    this.thirdLabel.setTag(null);
    this.fourthLabel.setTag(null);
    this.fifthLabel.setTag(null);
    this.sixthLabel.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
            // Set under the lock, because executeBindings clears the same field under the same
            // lock.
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
