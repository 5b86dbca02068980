/*
 * Binds a permission settings layout with its root LinearLayout in slot 0 and six id-mapped views
 * in slots 1 to 6. The parent class keeps only the two box layouts, slots 1 and 4, as fields; the
 * other mapped views are not stored. With no variables, rebinding only clears the dirty flag that
 * invalidateAll sets.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class PermissionSettingsBindingImpl extends PermissionGuideBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Each id gets its own slot, so mapBindings fills an array of seven: 0 for the root and 1
        // to 6 from this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clEnableFlowWinBox, 1);
        sViewsWithIds.put(R.id.tvEnableFloatWinDesc, 2);
        sViewsWithIds.put(R.id.tvEnableFloatWin, 3);
        sViewsWithIds.put(R.id.clEnableNotificationBox, 4);
        sViewsWithIds.put(R.id.tvEnableNotificationDesc, 5);
        sViewsWithIds.put(R.id.tvEnableNotification, 6);
    }

    public PermissionSettingsBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private PermissionSettingsBindingImpl(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot 1 becomes firstLayout and slot 4 becomes secondLayout, matching the two box ids in
        // the table.
        super(bindingComponent, root, (ConstraintLayout) bindings[1], (ConstraintLayout) bindings[4]);
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }
    public long mDirtyFlags = -1L;

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
