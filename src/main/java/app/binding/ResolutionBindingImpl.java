/*
 * Binds a LinearLayout row holding a checked text, an icon and a text view to CheckedIconBinding,
 * passing all three views found by id up in slot order. The flags follow the same cycle as the
 * other bindings here: invalidateAll sets 1 and requests a rebind, executeBindings resets it to 0,
 * and there are no variables.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class ResolutionBindingImpl extends CheckedIconBinding  {

    public long dirtyFlags = -1;

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ctResolution, 1);
        viewIdMap.put(R.id.ivVipIcon, 2);
        viewIdMap.put(R.id.tvVideoAd, 3);
    }

    public ResolutionBindingImpl(@NonNull View rootView,
            @Nullable androidx.databinding.DataBindingComponent aComponent) {
        // Four slots: the root LinearLayout at 0 and the three mapped ids.
        this(rootView, aComponent, ViewDataBinding.mapBindings(aComponent, rootView, 4, null, viewIdMap));
    }

    private ResolutionBindingImpl(View rootView, androidx.databinding.DataBindingComponent aComponent,
            Object[] bindings) {
        // Slot 1 is the check box, 2 the icon and 3 the text, matching CheckedIconBinding's
        // parameter order.
        super(aComponent, rootView,
                (CheckedTextView) bindings[1],
                (ImageView) bindings[2],
                (TextView) bindings[3]);

        ((LinearLayout) bindings[0]).setTag(null);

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
        // No observable fields, so this always returns false.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
