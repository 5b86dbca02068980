/*
 * Wraps an inflated discount layout. The public constructor has mapBindings collect fourteen
 * slots: the root at 0 and the ids at 1 to 13, numbered as in sViewsWithIds. The private
 * constructor then passes eleven of those views to DiscountBindingBase. One dirty flag records
 * whether a binding pass is due, and because the binding holds no variables or observed fields, a
 * pass only clears that flag and changes no view.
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

public final class DiscountBinding extends DiscountBindingBase {
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps each view id to its slot in the array mapBindings returns. These slots must match
        // the casts in the private constructor, so renumbering one side alone swaps views: tvHours
        // sits at 4 and so becomes hours.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivDiscountBanner, 1);
        sViewsWithIds.put(R.id.ivCloseDiscount, 2);
        sViewsWithIds.put(R.id.tvDiscountTitle, 3);
        sViewsWithIds.put(R.id.tvHours, 4);
        sViewsWithIds.put(R.id.tvMinutes, 5);
        sViewsWithIds.put(R.id.tvSeconds, 6);
        sViewsWithIds.put(R.id.tvMillis, 7);
        sViewsWithIds.put(R.id.tvFreeTrial, 8);
        sViewsWithIds.put(R.id.tvIapPrice, 9);
        sViewsWithIds.put(R.id.tvDiscountPercent, 10);
        sViewsWithIds.put(R.id.tvIapAction, 11);
        sViewsWithIds.put(R.id.tvTermUse, 12);
        sViewsWithIds.put(R.id.tvTermPolicy, 13);
    }

    /**
     * Starts at -1 until the constructor runs invalidateAll, is then 1 while a pass is pending and
     * 0 after executeBindings. It is read and written under this object's lock.
     */
    public long mDirtyFlags = -1;

    public DiscountBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // 14 is the array size: the root plus the 13 mapped ids.
        this(root, bindingComponent, mapBindings(bindingComponent, root, 14, null, sViewsWithIds));
    }

    // Binds the views collected by mapBindings, indexed as in sViewsWithIds; index 0 is the root.
    private DiscountBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root,
                (ImageView) bindings[2],
                (TextView) bindings[10],
                (TextView) bindings[8],
                (TextView) bindings[4],
                (TextView) bindings[11],
                (TextView) bindings[9],
                (TextView) bindings[7],
                (TextView) bindings[5],
                (TextView) bindings[6],
                (TextView) bindings[13],
                (TextView) bindings[12]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Stores this binding on the root under R.id.dataBinding, so code holding only the view
        // can find it.
        root.setTag(R.id.dataBinding, this);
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
        // Accepts any id and value without storing either, since this binding keeps no variables.
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            default:
                // No fields are observed, so no change notification ever triggers a rebind.
                return false;
        }
    }

}
