/*
 * Looks up the transition cell's frame, preview and divider by id and passes them to the base
 * class. The dirty mask only tracks whether a rebind is pending, because nothing in the layout is
 * bound to data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class TransitionItemBindingImpl extends TransitionItemBinding {

    /**
     * Slots 1 to 3 hold the frame, preview and divider, and slot 0 is the root LinearLayout, which
     * gives the array size of 4.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.lFItemMediaTransition, 1);
        sViewsWithIds.put(R.id.ivTransitionPreview, 2);
        sViewsWithIds.put(R.id.divider1, 3);
    }

    /**
     * With every bit set at the start, hasPendingBindings stays true until the first
     * executeBindings.
     */
    public long mDirtyFlags = -1L;

    public TransitionItemBindingImpl(@NonNull final View root, @Nullable final DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private TransitionItemBindingImpl(final View root, final DataBindingComponent bindingComponent, final Object[] bindings) {
        super(bindingComponent, root
                , (View) bindings[3] /* divider1 */
                , (ImageView) bindings[2] /* ivTransitionPreview */
                , (FrameLayout) bindings[1] /* lFItemMediaTransition */
        );
        ((LinearLayout) bindings[0]).setTag(null);
        // Registers this binding on the root view; invalidateAll then sets the mask to 1 and
        // schedules a rebind.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    /**
     * Clears the mask and writes nothing, since there are no expressions.
     */
    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable final Object variable) {
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }
}
