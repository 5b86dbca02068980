/*
 * Binds a layout with a title, a guide image, an error message and action and not-now text views;
 * it declares no variables. mapBindings fills a six-slot array in which slot 0 is read as a
 * ConstraintLayout. The private constructor hands the four text views to ActionDialogBindingBase.
 * invalidateAll sets mDirtyFlags and requests a rebind, executeBindings clears the flags, and
 * hasPendingBindings reports them.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class NotNowDialogBinding extends ActionDialogBindingBase {
    /**
     * A nonzero value means bindings are pending. The constructor sets -1 and invalidateAll then
     * sets 1.
     */
    public long mDirtyFlags;
    @Nullable
    public static final SparseIntArray idMap = new SparseIntArray();

    static {
        // Here action_tv is slot 4 and not_now_tv is slot 5, the reverse of
        // ActionNotNowDialogBinding, so the constructor's slot order differs too.
        idMap.put(R.id.title_tv, 1);
        idMap.put(R.id.ivGuidePic, 2);
        idMap.put(R.id.errorMsgTv, 3);
        idMap.put(R.id.action_tv, 4);
        idMap.put(R.id.not_now_tv, 5);
    }

    public NotNowDialogBinding(@NonNull View rootRef, @Nullable DataBindingComponent binding) {
        // 6 is the slot count: slot 0 plus the five ids in idMap.
        this(rootRef, binding, ViewDataBinding.mapBindings(binding, rootRef, 6, null, idMap));
    }

    private NotNowDialogBinding(View rootRef, DataBindingComponent binding, Object[] bindings) {
        // Passes slots 4, 3, 5 and 1 as action, error message, not-now and title, the order
        // ActionDialogBindingBase expects.
        super(rootRef, (TextView) bindings[4], (TextView) bindings[3], (TextView) bindings[5], (TextView) bindings[1], binding);
        this.mDirtyFlags = -1L;
        ImageView imageView = (ImageView) bindings[2];
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        // Clears the plain tag on the slot-0 view after mapping; the keyed dataBinding tag on
        // rootRef links the view to this binding.
        constraintLayout.setTag(null);
        rootRef.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        // Returns false for every field, so no observed change triggers a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports any variable id as accepted without keeping a value.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

}
