/*
 * Binds the full-access layout. The public constructor maps the root views into an array of eight
 * slots, and the private one casts chosen slots into the base-class fields, clears their tags and
 * marks the binding dirty. mDirtyFlags is the only state. invalidateAll sets it to 1 and requests
 * a rebind, executeBindings resets it to 0, and hasPendingBindings reports whether it is nonzero.
 * Every read and write of it holds this object's lock.
 */
package app.ui.audiosetting;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class FullAccessBinding extends FullAccessBaseBinding {

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // These views are found by id rather than by tag: tvFullAccess fills slot 6 and tvPrice fills
    // slot 7 of the array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvFullAccess, 6);
    sViewsWithIds.put(R.id.tvPrice, 7);
  }

  /**
   * Starts at -1, a nonzero value, so hasPendingBindings() reports pending work before invalidateAll() runs.
   */
  public long mDirtyFlags = -1L;

  public FullAccessBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
    // mapBindings runs once here and fills 8 slots; null means no included layouts are mapped.
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 8, null, sViewsWithIds));
  }

  // Receives the views mapped once from the roots.
  private FullAccessBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots, Object[] bindings) {
    // Slot order differs from parameter order: slot 2 becomes iconView, 3 container, 5 titleLabel,
    // 1 subtitleLabel, 4 priceText and 0 footerLabel.
    super(bindingComponent, roots[0], (ImageView) bindings[2], (LinearLayout) bindings[3], (TextView) bindings[5], (TextView) bindings[1], (TextView) bindings[4], (TextView) bindings[0]);
    this.iconView.setTag(null);
    this.container.setTag(null);
    this.titleLabel.setTag(null);
    this.subtitleLabel.setTag(null);
    this.priceText.setTag(null);
    this.footerLabel.setTag(null);
    // Stores this binding as the tag of the roots, so it can later be looked up from the view.
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
            mDirtyFlags = 1;
    };
    // requestRebind schedules executeBindings, which sets the flags back to 0.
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
