/*
 * Binds a layout with a version title, an image, content text and a confirm text view; it declares
 * no variables. mapBindings fills a five-slot array in which slot 0 is read as a ConstraintLayout,
 * and the confirm and content views go to VersionDialogBindingBase. invalidateAll sets mDirtyFlags
 * and requests a rebind, executeBindings clears the flags, and hasPendingBindings reports them.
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

public final class VersionDialogBinding extends VersionDialogBindingBase {
    /**
     * A nonzero value means bindings are pending. The constructor sets -1 and invalidateAll then
     * sets 1.
     */
    public long mDirtyFlags;
    @Nullable
    public static final SparseIntArray idMap = new SparseIntArray();

    static {
        idMap.put(R.id.tvVersionTitle, 1);
        idMap.put(R.id.ivThreeVideo, 2);
        idMap.put(R.id.tvContent, 3);
        idMap.put(R.id.sure_button, 4);
    }

    public VersionDialogBinding(@NonNull View rootRef, @Nullable DataBindingComponent binding) {
        // 5 is the slot count: slot 0 plus the four ids in idMap.
        this(rootRef, binding, ViewDataBinding.mapBindings(binding, rootRef, 5, null, idMap));
    }

    private VersionDialogBinding(View rootRef, DataBindingComponent binding, Object[] bindings) {
        // Slot 4 is sure_button and slot 3 is tvContent, matching the base constructor's
        // sure-then-content order.
        super(rootRef, (TextView) bindings[4], (TextView) bindings[3], binding);
        this.mDirtyFlags = -1L;
        ImageView imageView = (ImageView) bindings[2];
        TextView textView = (TextView) bindings[1];
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        // Clears the plain tag on the slot-0 view after mapping. The keyed dataBinding tag on
        // rootRef points back to this binding.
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
