/*
 * Binds two strings, a title and a subtitle, to two TextViews of a four-view layout. Each setter
 * stores its value, sets its own dirty bit, notifies listeners and requests a rebind, while
 * invalidateAll sets bit 4 instead. executeBindings swaps the flags to zero under the lock and
 * then writes only the TextViews whose own bit, or bit 4, was set, so a title change leaves the
 * subtitle untouched.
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

import androidx.databinding.adapters.TextViewBindingAdapter;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class ArrowLabelBindingImpl extends TextPairBinding {

    public long dirtyFlags = -1;

    @Nullable
    public static final SparseIntArray viewIdMap;
    static {
        // Only the arrow is found by id; slots 1 and 2 are filled from the views' layout tags, and
        // slot 0 is the root.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.ivArrow, 3);
    }
    public ArrowLabelBindingImpl(@NonNull View rootView,
            @Nullable androidx.databinding.DataBindingComponent aComponent) {
        // Four slots: the root, the subtitle and title views located by tag, and the arrow at slot
        // 3.
        this(rootView, aComponent, ViewDataBinding.mapBindings(aComponent, rootView, 4, null, viewIdMap));
    }

    private ArrowLabelBindingImpl(View rootView, androidx.databinding.DataBindingComponent aComponent, Object[] bindings) {
        // Slot 2 is passed as the title and slot 1 as the subtitle, in the superclass's parameter
        // order.
        super(rootView,
                (TextView) bindings[2],
                (TextView) bindings[1],
                aComponent);
        ImageView ivArrow = (ImageView) bindings[3];

        ((ConstraintLayout) bindings[0]).setTag(null);
        // Clears the tags that were used to locate the title and subtitle views, now that they are
        // mapped.
        titleView.setTag(null);
        subtitleView.setTag(null);

        rootView.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int aAction, @Nullable Object aOther) {
        // Variable id 18 is the title and 17 the subtitle, the same ids the setters pass to
        // notifyPropertyChanged; any other id returns false so the caller knows it was not
        // handled.
        if (18 == aAction) {

            // A non-String value fails the cast with ClassCastException before anything is stored.
            setTitle((String) aOther);
        } else if (17 == aAction) {

            setSubtitle((String) aOther);
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // 4 is the full-rebind bit, which both masks in executeBindings() include.
            dirtyFlags = 4L;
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
    public final void setSubtitle(@Nullable String aVal) {
        subtitleText = aVal;
        synchronized (this) {
            // Bit 2 marks the subtitle; it is set before requestRebind so that the scheduled pass
            // sees it.
            dirtyFlags |= 2L;
        }
        notifyPropertyChanged(17);
        requestRebind();
    }

    @Override
    public final void setTitle(@Nullable String aVal) {
        titleText = aVal;
        synchronized (this) {
            // Bit 1 marks the title; 17 and 18 are deliberately distinct from these bit values.
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(18);
        requestRebind();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and then clearing under the lock means a setter that runs during this pass
            // sets its bit anew and triggers another pass, so its change is not lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        String valTitleText = this.titleText;
        String valSubtitleText = this.subtitleText;
        // Example: after setTitle alone the flags are 1, so 5 & 1 = 1 writes the title while 6 & 1
        // = 0 skips the subtitle; after invalidateAll the flags are 4 and both masks match.
        long theDirtyFlag = 5L & dirtyFlags;
        if ((6L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleView, valSubtitleText);
        }
        if (theDirtyFlag != 0L) {
            TextViewBindingAdapter.setText(this.titleView, valTitleText);
        }
    }
}
