/*
 * Binds a card layout (a root ConstraintLayout with a title, a description and a banner found by
 * id) to ConstraintRootBinding, passing only the root up. There are no data variables.
 * Construction maps four slots, clears the root's plain tag, stores this binding under the
 * dataBinding key and calls invalidateAll, after which executeBindings just zeroes the flags.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class HunterCardBindingImpl extends ConstraintRootBinding {

    /**
     * -1 sets every bit; the constructor's call to invalidateAll() replaces it with 1.
     */
    public long dirtyFlags = -1;

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Ids are registered in reverse slot order; only the slot numbers matter, from ivBanner at
        // 3 down to tvHunterTitle at 1.
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.ivBanner, 3);
        viewIdMap.put(R.id.tvHunterDesc, 2);
        viewIdMap.put(R.id.tvHunterTitle, 1);
    }

    public HunterCardBindingImpl(@NonNull View rootView,
            @Nullable androidx.databinding.DataBindingComponent aComponent) {
        // Four slots: the root at 0 and the three mapped ids.
        this(rootView, aComponent, ViewDataBinding.mapBindings(aComponent, rootView, 4, null, viewIdMap));
    }

    private HunterCardBindingImpl(View rootView, androidx.databinding.DataBindingComponent aComponent, Object[] bindings) {
        // Slot 0 is the root view, cast to ConstraintLayout; any other root type fails here.
        super(aComponent, rootView, (ConstraintLayout) bindings[0]);
        ImageView ivBanner = (ImageView) bindings[3];
        TextView tvHunterDesc = (TextView) bindings[2];
        TextView tvHunterTitle = (TextView) bindings[1];

        // Clears the root's plain tag; the keyed dataBinding tag set next is stored separately.
        rootLayout.setTag(null);

        rootView.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int aAction, @Nullable Object aOther) {
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // hasPendingBindings() stays true from here until executeBindings() resets the flags.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean onFieldChange(int aComponent, int aFlags, Object aBroadcastTarget) {
        // No observable fields are tracked, so field changes never schedule a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
