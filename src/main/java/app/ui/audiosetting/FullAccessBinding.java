package app.ui.audiosetting;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.f_2;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class FullAccessBinding extends FullAccessBaseBinding {

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    // The two ids take slots 6 and 7, after the six tagged views in 0 to 5; the array size 8 must
    // exceed slot 7.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.tvFullAccess, 6);
    sViewsWithIds.put(R.id.tvPrice, 7);
  }

  /**
   * Starts at -1, a nonzero value, so y() reports pending work before A() runs.
   */
  public long mDirtyFlags = -1L;

  public FullAccessBinding(@Nullable f_2 bindingComponent, @NonNull View[] roots) {
    this(bindingComponent, roots, D(bindingComponent, roots, 8, sViewsWithIds));
  }

  // Receives the views mapped once from the roots.
  private FullAccessBinding(@Nullable f_2 bindingComponent, @NonNull View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], (ImageView) bindings[2], (LinearLayout) bindings[3], (TextView) bindings[5], (TextView) bindings[1], (TextView) bindings[4], (TextView) bindings[0]);
    // Lookup already ran in the delegating call, so clearing tags cannot change which view each
    // field holds.
    this.iconView.setTag(null);
    this.container.setTag(null);
    this.titleLabel.setTag(null);
    this.subtitleLabel.setTag(null);
    this.priceText.setTag(null);
    this.footerLabel.setTag(null);
    K(roots);
    A();
  }

  @Override
  public final void A() {
    synchronized (this) {
            mDirtyFlags = 1;
    };
    G();
  }

  @Override
  public final void c() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public final boolean y() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean E(int localFieldId, int fieldId, Object object) {
    return false;
  }

  @Override
  public final boolean L(int T, @Nullable Object variable) {
    return true;
  }

}
