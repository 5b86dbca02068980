/*
 * Wraps an inflated feature row. mapBindings collects three slots: the FrameLayout root at 0,
 * ivFeature at 1 and tvFeature at 2. The private constructor passes the image and text to
 * FeatureItemBindingBase and keeps the root as featureRoot. A dirty flag under this object's lock
 * records a pending pass, which has nothing to bind and just clears the flag.
 */
package app.ui.audiosetting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class FeatureItemBinding extends FeatureItemBindingBase {
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ivFeature, 1);
        sViewsWithIds.put(R.id.tvFeature, 2);
    }

    @NonNull
    public final FrameLayout featureRoot;

    public long mDirtyFlags = -1;

    public FeatureItemBinding(@NonNull View root, @Nullable DataBindingComponent bindingComponent) {
        // 3 is the array size: the root plus two ids.
        this(root, bindingComponent, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    // Binds the views collected by mapBindings, indexed as in sViewsWithIds; index 0 is the root.
    private FeatureItemBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root,
                (ImageView) bindings[1],
                (TextView) bindings[2]);
        // The root needs its own field because the base takes only the two child views. The cast
        // requires the layout's root to be a FrameLayout.
        this.featureRoot = (FrameLayout) bindings[0];
        // Resets the root's plain tag to null; the binding itself is kept under R.id.dataBinding
        // on the next line.
        this.featureRoot.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 1 marks a full rebind as pending; requestRebind then schedules the pass that calls
            // executeBindings.
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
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
