/*
 * Binds a card layout that has no bound values. The constructor maps the root card and one view
 * found by id, clears the root's tag, registers the binding on the root and requests a first pass.
 * That pass, like every later one, only resets the dirty flag to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import app.ui.audiosetting.EmptyBindingBase;
import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

/**
 * Card layout with no bound values: E reports no change, and executeBindings() only clears the flags.
 */
public final class AddCardBinding extends EmptyBindingBase {
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Holds 1 while a pass is pending and 0 once executeBindings has run; no other bits are used.
     */
    public long mDirtyFlags;

    static {
        sViewsWithIds.put(R.id.tvAdd, 1);
    }

    public AddCardBinding(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // mapBindings fills a two-slot array: slot 0 is the root card and slot 1 the view with id
        // tvAdd.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private AddCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root);
        this.mDirtyFlags = -1;
        ((CardView) bindings[0]).setTag((Object) null);
        // Lets the binding be looked up later from its root view.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and stores nothing, so a caller setting a variable is never
        // refused.
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
