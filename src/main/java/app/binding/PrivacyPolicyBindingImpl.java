/*
 * Binds a six-view layout of text views inside a ConstraintLayout to LabelBinding, which keeps
 * only the view at slot 5. There are no data variables, so each rebind clears the flag set by
 * invalidateAll and writes nothing.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class PrivacyPolicyBindingImpl extends LabelBinding {

    public long dirtyFlags = -1;

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Slots 1 to 5 are assigned here and slot 0 is the root; each mapped view is cast to
        // TextView in the private constructor.
        viewIdMap.put(R.id.terms, 1);
        viewIdMap.put(R.id.privacy, 2);
        viewIdMap.put(R.id.data_officer, 3);
        viewIdMap.put(R.id.report, 4);
        viewIdMap.put(R.id.tvPrivacyOption, 5);
    }

    public PrivacyPolicyBindingImpl(@NonNull View rootView,
            @Nullable androidx.databinding.DataBindingComponent aComponent) {
        // 6 is the root plus the five mapped ids.
        this(rootView, aComponent, ViewDataBinding.mapBindings(aComponent, rootView, 6, null, viewIdMap));
    }

    private PrivacyPolicyBindingImpl(View rootView, androidx.databinding.DataBindingComponent aComponent,
            Object[] bindings) {
        // Only tvPrivacyOption, at slot 5, is kept by the superclass as its label.
        super(aComponent, rootView,
                (TextView) bindings[5]);

        TextView tvDataOfficer = (TextView) bindings[3];
        TextView tvPrivacy = (TextView) bindings[2];
        TextView tvReport = (TextView) bindings[4];
        TextView tvTerms = (TextView) bindings[1];

        ((ConstraintLayout) bindings[0]).setTag(null);

        // Keyed tag for looking the binding up from the root, separate from the plain tag cleared
        // above.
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
            // 1 is the full-rebind bit; executeBindings() clears it and writes no view.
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
        // No observable fields, so field changes never schedule a rebind.
        return false;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
