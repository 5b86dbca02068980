/*
 * Binds a layout with a title, a guide image, an error message and a cancel view. No view is kept
 * as a field, since BaseDialogBinding declares none. mapBindings fills a five-slot array in which
 * slot 0 is read as a ConstraintLayout and each id in idMap takes its own slot. invalidateAll sets
 * mDirtyFlags and requests a rebind, executeBindings clears the flags, and hasPendingBindings
 * reports them.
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

public final class NoSpaceDialogBinding extends BaseDialogBinding {
    /**
     * A nonzero value means bindings are pending. -1 holds until invalidateAll in the constructor
     * sets 1.
     */
    public long mDirtyFlags;
    @Nullable
    public static final SparseIntArray idMap = new SparseIntArray();

    static {
        idMap.put(R.id.title_tv, 1);
        idMap.put(R.id.ivGuidePic, 2);
        idMap.put(R.id.errorMsgTv, 3);
        idMap.put(R.id.cancelNoSpace, 4);
    }

    public NoSpaceDialogBinding(@NonNull View rootRef, @Nullable DataBindingComponent binding) {
        // 5 is the slot count: slot 0 plus the four ids in idMap; null passes no include
        // information.
        this(rootRef, binding, ViewDataBinding.mapBindings(binding, rootRef, 5, null, idMap));
    }

    private NoSpaceDialogBinding(View rootRef, DataBindingComponent binding, Object[] bindings) {
        super(rootRef, binding);
        this.mDirtyFlags = -1L;
        // The views are cast only as local variables. A layout whose views at these ids have other
        // types throws ClassCastException here.
        TextView textView = (TextView) bindings[4];
        TextView textView2 = (TextView) bindings[3];
        ImageView imageView = (ImageView) bindings[2];
        TextView title_tvRef = (TextView) bindings[1];
        ConstraintLayout rootRef2 = (ConstraintLayout) bindings[0];
        // Clears the slot-0 view's plain tag after mapping. rootRef's keyed dataBinding tag then
        // points back to this binding.
        rootRef2.setTag(null);
        rootRef.setTag(R.id.dataBinding, this);
        invalidateAll();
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
        // Accepts every variable id while storing nothing.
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
