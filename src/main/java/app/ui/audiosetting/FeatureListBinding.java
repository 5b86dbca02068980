/*
 * Wraps an inflated feature-list layout that exposes no views as fields. mapBindings still locates
 * five slots (the root plus four mapped ids), but only the root is used here, to reset its tag and
 * attach this binding. The dirty-flag methods follow the same cycle as the other bindings in this
 * package, and a pass writes nothing to any view.
 */
package app.ui.audiosetting;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class FeatureListBinding extends EmptyBindingBase {
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot numbers 1 to 4 fix the array size of 5 passed to mapBindings below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivTitle, 1);
        sViewsWithIds.put(R.id.rvFeatures, 2);
        sViewsWithIds.put(R.id.layoutPlan, 3);
        sViewsWithIds.put(R.id.tvStatement, 4);
    }

    public long mDirtyFlags = -1;

    public FeatureListBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        this(root, bindingComponent, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    // Binds the views collected by mapBindings; index 0 is the root.
    private FeatureListBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // EmptyBindingBase takes only the root, so no child view becomes a field.
        super(bindingComponent, root);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Sets the flag to 1 and schedules a pass, so hasPendingBindings reports true until that
        // pass clears it.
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
        // Ignores the id and value and reports success, because this binding keeps no variables.
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // A pass has nothing to evaluate, so it only marks the binding clean.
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
