package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

/**
 * The root of this layout is the title view itself, so no viewIdMap is needed and one slot is
 * enough.
 */
public final class SingleTitleBindingImpl extends TitleOnlyBinding  {

    public long dirtyFlags = -1;

    public SingleTitleBindingImpl(@NonNull View rootView,
            @Nullable androidx.databinding.f_2 aComponent) {
        // Slot 0 is both the root and the title; the cast fails if the root is not a TextView.
        super(aComponent, rootView,
                (TextView) ViewDataBinding.C(aComponent, rootView, 1, null, null)[0]);

        // Clears only the plain tag; the keyed dataBinding tag is set next.
        titleView.setTag(null);

        rootView.setTag(R.id.dataBinding, this);
        A();
    }

    @Override
    public final boolean L(int aAction, @Nullable Object aOther) {
        return true;
    }

    @Override
    public final void A() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        G();
    }

    @Override
    public final boolean y() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public final boolean E(int aComponent, int aFlags, Object aBroadcastTarget) {
        return false;
    }

    @Override
    public final void c() {
        synchronized (this) {
            dirtyFlags = 0L;
        }

    }
}
