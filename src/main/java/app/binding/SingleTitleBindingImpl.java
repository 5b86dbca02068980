/*
 * Binds a layout whose root is itself a TextView to TitleOnlyBinding, with no id map and no data
 * variables.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class SingleTitleBindingImpl extends TitleOnlyBinding  {

    public long dirtyFlags = -1;

    public SingleTitleBindingImpl(@NonNull View rootView,
            @Nullable androidx.databinding.DataBindingComponent aComponent) {
        super(aComponent, rootView,
                (TextView) ViewDataBinding.mapBindings(aComponent, rootView, 1, null, null)[0]);

        // Clears the root's plain tag; the dataBinding keyed tag on the next line is stored
        // separately, so this order does not overwrite it.
        titleView.setTag(null);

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
            // 1 marks a pending rebind until executeBindings() clears it.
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
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }

    }
}
