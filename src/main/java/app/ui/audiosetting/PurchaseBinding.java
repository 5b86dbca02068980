/*
 * Wraps an inflated paywall layout and feeds its views to PurchaseBindingBase. The public
 * constructor asks mapBindings for fifteen slots. The private one casts fourteen of them into the
 * base's groups, header, item container, feature list, toolbar and text views, and passes null for
 * spaceTop because this layout maps no spacer. A dirty flag guarded by this object's lock tracks
 * pending passes, each of which only clears it.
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

public final class PurchaseBinding extends PurchaseBindingBase {
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Ids occupy slots 1 to 14. Keeping these numbers in step with the casts below is what
        // ties, for example, tvIapAction at 4 to iapAction.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivIapHeader, 1);
        sViewsWithIds.put(R.id.rvFeatures, 2);
        sViewsWithIds.put(R.id.llItemContainer, 3);
        sViewsWithIds.put(R.id.tvIapAction, 4);
        sViewsWithIds.put(R.id.groupPurchaseActions, 5);
        sViewsWithIds.put(R.id.tvTermUse, 6);
        sViewsWithIds.put(R.id.tvTermPolicy, 7);
        sViewsWithIds.put(R.id.tvPurchasedProduct, 8);
        sViewsWithIds.put(R.id.tvPurchasedSlogan, 9);
        sViewsWithIds.put(R.id.groupPurchased, 10);
        sViewsWithIds.put(R.id.tvAccountIssue, 11);
        sViewsWithIds.put(R.id.tvIapStatement, 12);
        sViewsWithIds.put(R.id.groupDescription, 13);
        sViewsWithIds.put(R.id.toolbar, 14);
    }

    public long mDirtyFlags = -1;

    public PurchaseBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    // Binds the views collected by mapBindings, indexed as in sViewsWithIds; index 0 is the root.
    private PurchaseBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // A view whose type differs from its cast, such as a non-Toolbar at slot 14, throws
        // ClassCastException here.
        super(bindingComponent, root,
                (androidx.constraintlayout.widget.Group) bindings[13],
                (androidx.constraintlayout.widget.Group) bindings[5],
                (androidx.constraintlayout.widget.Group) bindings[10],
                (ImageView) bindings[1],
                (LinearLayout) bindings[3],
                (RecyclerView) bindings[2],
                null,
                (Toolbar) bindings[14],
                (TextView) bindings[11],
                (TextView) bindings[4],
                (TextView) bindings[12],
                (TextView) bindings[8],
                (TextView) bindings[9],
                (TextView) bindings[7],
                (TextView) bindings[6]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Lets code that holds only the root view recover this binding through the
        // R.id.dataBinding tag.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 1 is the only non-zero value set after construction, and it means everything needs
            // rebinding.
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
        // Returns true for any id, so callers never see a variable rejected; the value is dropped.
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
        // No fields are observed, so each call returns false.
        switch (localFieldId) {
            default:
                return false;
        }
    }

}
