/*
 * Finds the audio control layout's views and hands them to the base class, then keeps a dirty mask
 * that only records whether a rebind is pending. The layout has no variables or observed fields,
 * so a rebind does nothing beyond clearing that mask.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class AudioControlBindingImpl extends AudioControlBinding {

    /**
     * Maps each layout id to its slot in the array that mapBindings fills. Slot 0 holds the root
     * ConstraintLayout, which is why the array size of 8 is one more than the seven entries here.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.muteTipTv, 2);
        sViewsWithIds.put(R.id.audio_control_container, 3);
        sViewsWithIds.put(R.id.left_time, 4);
        sViewsWithIds.put(R.id.audio_seek, 5);
        sViewsWithIds.put(R.id.right_time, 6);
        sViewsWithIds.put(R.id.iv_music_play, 7);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor
     * calls invalidateAll.
     */
    public long mDirtyFlags = -1L;

    public AudioControlBindingImpl(@NonNull final View root, @Nullable final DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private AudioControlBindingImpl(final View root, final DataBindingComponent bindingComponent, final Object[] bindings) {
        super(bindingComponent, root
                , (SeekBar) bindings[5] /* audio_seek */
                , (ImageView) bindings[7] /* iv_music_play */
                , (TextView) bindings[4] /* left_time */
                , (TextView) bindings[2] /* muteTipTv */
                , (TextView) bindings[6] /* right_time */
                , (Toolbar) bindings[1] /* toolbar */
        );
        // a view without a field is still checked for its type
        LinearLayout audioControlContainer = (LinearLayout) bindings[3];
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Stores this binding on the root view so it can be looked up from the view later. This
        // and invalidateAll come after every field is set, so the first rebind request follows
        // full construction.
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
     * There are no expressions to evaluate, so a rebind only clears the mask, and
     * hasPendingBindings stays false until the next invalidateAll.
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
