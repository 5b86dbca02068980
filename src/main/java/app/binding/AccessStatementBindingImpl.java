/*
 * Binds a six-view layout (the root plus five views found by id) to ImageTextBinding, with no data
 * variables, so a rebind only clears the pending flag. The public constructor runs mapBindings to
 * fill a six-slot array. The private one hands three of those views to the superclass, registers
 * this object on the root view and calls invalidateAll, which marks work pending and asks for a
 * rebind. executeBindings later resets dirtyFlags to zero, and every read and write of dirtyFlags
 * is synchronized on this.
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

public final class AccessStatementBindingImpl extends ImageTextBinding  {

    /**
     * Starts at -1, with every bit set, so pending work is reported even before the constructor's
     * invalidateAll narrows it to 1.
     */
    public long dirtyFlags = -1;

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Maps each view id to its slot in the bindings array; slot 0 is left for the root layout.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.ivClose, 1);
        viewIdMap.put(R.id.ivGuidePic, 2);
        viewIdMap.put(R.id.tvAccessStatement1, 3);
        viewIdMap.put(R.id.tvAccessStatement2, 4);
        viewIdMap.put(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.action_tv, 5);
    }

    public AccessStatementBindingImpl(@NonNull View rootView,
            @Nullable androidx.databinding.DataBindingComponent aComponent) {
        // 6 is the array length: the root in slot 0 plus the five ids mapped above.
        this(rootView, aComponent, ViewDataBinding.mapBindings(aComponent, rootView, 6, null, viewIdMap));
    }

    private AccessStatementBindingImpl(View rootView, androidx.databinding.DataBindingComponent aComponent,
            Object[] bindings) {
        // Slot 1 becomes the icon, slot 5 the title and slot 4 the subtitle, because the
        // ImageTextBinding constructor takes the icon before the title and subtitle.
        super(rootView,
                (ImageView) bindings[1],
                (TextView) bindings[5],
                (TextView) bindings[4],
                aComponent);

        ImageView ivGuidePic = (ImageView) bindings[2];
        TextView tvAccessStatement1 = (TextView) bindings[3];

        ((ConstraintLayout) bindings[0]).setTag(null);

        // Stores this binding on the root under the dataBinding key so it can be looked up from
        // the view.
        rootView.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final boolean setVariable(int aAction, @Nullable Object aOther) {
        // Takes no variables; every id is accepted and nothing is stored.
        return true;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag; executeBindings() clears it without writing any view.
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
        // No observable fields are tracked, so a field change never schedules a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
