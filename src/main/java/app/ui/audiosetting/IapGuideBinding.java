/*
 * Wraps an inflated purchase-guide layout. mapBindings fills eight slots from the root and
 * sViewsWithIds, and the private constructor hands the close icon, action button, statement and
 * price views to IapGuideBindingBase. The constructor ends by tagging the root and requesting a
 * pass. Binding passes only reset the dirty flag, since no variables or observed fields exist.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class IapGuideBinding extends IapGuideBindingBase {
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot numbers must agree with the casts below. ivCloseIap at 1 is cast to ImageView, and
        // tvIapAction at 6, tvIapStatement at 7 and tvPrice at 5 to TextView. A type mismatch
        // throws ClassCastException during construction.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivCloseIap, 1);
        sViewsWithIds.put(R.id.tvGuideTitle, 2);
        sViewsWithIds.put(R.id.ivBackground, 3);
        sViewsWithIds.put(R.id.ivWatermark, 4);
        sViewsWithIds.put(R.id.tvPrice, 5);
        sViewsWithIds.put(R.id.tvIapAction, 6);
        sViewsWithIds.put(R.id.tvIapStatement, 7);
    }

    public long mDirtyFlags = -1;

    public IapGuideBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    // Binds the views collected by mapBindings, indexed as in sViewsWithIds; index 0 is the root.
    private IapGuideBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // The arguments follow IapGuideBindingBase's parameter order, not slot order, which gives
        // slots 1, 6, 7 and 5.
        super(bindingComponent, root,
                (ImageView) bindings[1],
                (TextView) bindings[6],
                (TextView) bindings[7],
                (TextView) bindings[5]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Runs last, so the binding is fully wired before a pass is scheduled.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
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
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // There is nothing to write to the views, so a pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            default:
                return false;
        }
    }
}
