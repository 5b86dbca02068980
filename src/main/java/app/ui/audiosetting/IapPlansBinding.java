/*
 * Wraps an inflated plan-selection layout. mapBindings collects eighteen slots (the root plus
 * seventeen ids). The private constructor passes IapPlansBindingBase the three plan rows, their
 * three price labels, and the cancel, description, policy and term text views. Tagging the root
 * and calling invalidateAll finish construction. After that, a dirty flag under this object's lock
 * tracks whether a pass is due, and each pass just clears it because nothing is bound.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class IapPlansBinding extends IapPlansBindingBase {
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Seventeen ids fill slots 1 to 17. The count passed to mapBindings must be one more, 18,
        // to leave room for the root at 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivIapHeader, 1);
        sViewsWithIds.put(R.id.ivBack, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.tvDear, 4);
        sViewsWithIds.put(R.id.tvDescription, 5);
        sViewsWithIds.put(R.id.svIapPrivileges, 6);
        sViewsWithIds.put(R.id.tvChangePlan, 7);
        sViewsWithIds.put(R.id.llPlans, 8);
        sViewsWithIds.put(R.id.llPlanWeekly, 9);
        sViewsWithIds.put(R.id.tvIapWeekly, 10);
        sViewsWithIds.put(R.id.llPlanMonthly, 11);
        sViewsWithIds.put(R.id.tvIapMonthly, 12);
        sViewsWithIds.put(R.id.llPlanYearly, 13);
        sViewsWithIds.put(R.id.tvIapYearly, 14);
        sViewsWithIds.put(R.id.tvCancelPlan, 15);
        sViewsWithIds.put(R.id.tvPolicy, 16);
        sViewsWithIds.put(R.id.tvTerm, 17);
    }

    public long mDirtyFlags = -1;

    public IapPlansBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, mapBindings(bindingComponent, root, 18, null, sViewsWithIds));
    }

    // Binds the views collected by mapBindings, indexed as in sViewsWithIds; index 0 is the root.
    private IapPlansBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slots map onto base parameters by id. For example, 11 (llPlanMonthly) becomes
        // planMonthly, 9 becomes planWeekly, 13 becomes planYearly, and 5 (tvDescription) becomes
        // description.
        super(bindingComponent, root,
                (LinearLayout) bindings[11],
                (LinearLayout) bindings[9],
                (LinearLayout) bindings[13],
                (TextView) bindings[15],
                (TextView) bindings[5],
                (TextView) bindings[12],
                (TextView) bindings[10],
                (TextView) bindings[14],
                (TextView) bindings[16],
                (TextView) bindings[17]);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Leaves mDirtyFlags at 1 and schedules the first pass; hasPendingBindings stays true
        // until that pass runs.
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
        // Reports every variable as accepted and discards it.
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
        // No local field ids exist, so every change notification returns false and schedules
        // nothing.
        switch (localFieldId) {
            default:
                return false;
        }
    }


}
