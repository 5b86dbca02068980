/*
 * Binds the same tips layout shape as VipTipsBindingAltImpl, but hands the root ConstraintLayout
 * from slot 0 to ContainerBinding, where it is held as containerLayout. The views in slots 1 and 2
 * are mapped by id but not stored. With no variables, executeBindings only clears the single dirty
 * bit that invalidateAll sets.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class VipTipsBindingImpl extends ContainerBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // mapBindings sizes its array at three: slot 0 for the tagged root, and slots 1 and 2 for
        // these two ids.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vip_title, 1);
        sViewsWithIds.put(R.id.vip_tips, 2);
    }

    public VipTipsBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private VipTipsBindingImpl(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, (ConstraintLayout) bindings[0]);
        // The root is the containerLayout field here, so clearing its tag and then tagging root
        // with this binding both act on the same view.
        this.containerLayout.setTag(null);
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
