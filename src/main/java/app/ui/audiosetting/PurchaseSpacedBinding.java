/*
 * Wraps an inflated paywall layout that includes a top spacer. mapBindings fills sixteen slots,
 * and the private constructor casts fifteen of them, spacer included, into PurchaseBindingBase's
 * fields. Construction ends by storing this binding on the root and scheduling a pass. The dirty
 * flag, guarded by this object's lock, records whether that pass is still due, and each pass only
 * clears it.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class PurchaseSpacedBinding extends PurchaseBindingBase {
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // space_top takes slot 2, so every later id sits one higher than in PurchaseBinding, for
        // example rvFeatures at 3 and toolbar at 15. The casts below use these shifted numbers.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivIapHeader, 1);
        sViewsWithIds.put(R.id.space_top, 2);
        sViewsWithIds.put(R.id.rvFeatures, 3);
        sViewsWithIds.put(R.id.llItemContainer, 4);
        sViewsWithIds.put(R.id.tvIapAction, 5);
        sViewsWithIds.put(R.id.groupPurchaseActions, 6);
        sViewsWithIds.put(R.id.tvTermUse, 7);
        sViewsWithIds.put(R.id.tvTermPolicy, 8);
        sViewsWithIds.put(R.id.tvPurchasedProduct, 9);
        sViewsWithIds.put(R.id.tvPurchasedSlogan, 10);
        sViewsWithIds.put(R.id.groupPurchased, 11);
        sViewsWithIds.put(R.id.tvAccountIssue, 12);
        sViewsWithIds.put(R.id.tvIapStatement, 13);
        sViewsWithIds.put(R.id.groupDescription, 14);
        sViewsWithIds.put(R.id.toolbar, 15);
    }

    public long mDirtyFlags = -1;

    public PurchaseSpacedBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // 16 slots: the root plus fifteen ids.
        this(root, bindingComponent, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }

    // Binds the views collected by mapBindings, indexed as in sViewsWithIds; index 0 is the root.
    private PurchaseSpacedBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot 2 is passed as a plain View, so any view type fits; this is what makes spaceTop
        // non-null for this layout.
        super(bindingComponent, root,
                (androidx.constraintlayout.widget.Group) bindings[14],
                (androidx.constraintlayout.widget.Group) bindings[6],
                (androidx.constraintlayout.widget.Group) bindings[11],
                (ImageView) bindings[1],
                (LinearLayout) bindings[4],
                (RecyclerView) bindings[3],
                (View) bindings[2],
                (Toolbar) bindings[15],
                (TextView) bindings[12],
                (TextView) bindings[5],
                (TextView) bindings[13],
                (TextView) bindings[9],
                (TextView) bindings[10],
                (TextView) bindings[8],
                (TextView) bindings[7]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Called after the tag is set, so the scheduled pass runs on a fully built binding.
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
        // Accepts and discards every variable.
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // Clears the flag set by invalidateAll; nothing else is written.
            mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            default:
                // No fields are observed, so nothing here prompts a rebind.
                return false;
        }
    }
}
