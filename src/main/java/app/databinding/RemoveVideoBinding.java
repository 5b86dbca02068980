/*
 * Binds a layout that has no variables: the constructor locates the views, and the binding pass
 * only clears its single flag. Of the five slots, the base class receives slot 4 as flContainer
 * and slot 1 as ivThumb; the other views are only looked up.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class RemoveVideoBinding extends FrameImageBinding  {

    @Nullable
    public static final SparseIntArray viewIdIndex;
    static  {
        // Slots 1 to 4 come from resource ids; slot 0 is the root layout, found by its binding
        // tag.
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.ivClose, 1);
        viewIdIndex.put(R.id.ivVideo, 2);
        viewIdIndex.put(R.id.tvRemove, 3);
        viewIdIndex.put(R.id.btnWatchVideo, 4);
    }
    // bit 0: invalidate all
    public long dirtyFlags;

    public RemoveVideoBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, viewIdIndex));
    }

    private RemoveVideoBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                       @NonNull Object[] bindings) {
        super(bindingComponent, root, (FrameLayout) bindings[4], (ImageView) bindings[1]
        );
    this.dirtyFlags = 0xffffffffffffffffL;

    ImageView ivVideo = (ImageView) bindings[2];
    TextView tvRemove = (TextView) bindings[3];
    ((ConstraintLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    // Leaves only bit 0 set and schedules a pass that clears it, so hasPendingBindings turns false
    // once that pass runs.
    invalidateAll();
    }

    @Override
    public final void invalidateAll() {
    synchronized(this) {
            dirtyFlags = 0x1L;
    }

        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        // No field is observed, so no data change ever triggers a rebind.
        return false;
    }

    // the layout has no variables; every id is reported as handled
    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public final void executeBindings() {
        // There is nothing to bind, so the pass only resets the flags.
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
