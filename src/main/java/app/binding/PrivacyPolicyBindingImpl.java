package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

/**
 * Only slot 5 reaches the superclass, as the label; slots 1 to 4 are only cast here.
 */
public final class PrivacyPolicyBindingImpl extends LabelBinding {

    public long dirtyFlags = -1;

    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.terms, 1);
        viewIdMap.put(R.id.privacy, 2);
        viewIdMap.put(R.id.data_officer, 3);
        viewIdMap.put(R.id.report, 4);
        viewIdMap.put(R.id.tvPrivacyOption, 5);
    }

    public PrivacyPolicyBindingImpl(@NonNull View rootView,
            @Nullable androidx.databinding.f_2 aComponent) {
        // 6 covers slots 0 to 5, with slot 0 the root ConstraintLayout.
        this(rootView, aComponent, ViewDataBinding.C(aComponent, rootView, 6, null, viewIdMap));
    }

    private PrivacyPolicyBindingImpl(View rootView, androidx.databinding.f_2 aComponent,
            Object[] bindings) {
        // The superclass takes the component before the root view, unlike MessageBinding.
        super(aComponent, rootView,
                (TextView) bindings[5]);

        TextView tvDataOfficer = (TextView) bindings[3];
        TextView tvPrivacy = (TextView) bindings[2];
        TextView tvReport = (TextView) bindings[4];
        TextView tvTerms = (TextView) bindings[1];

        ((ConstraintLayout) bindings[0]).setTag(null);

        rootView.setTag(R.id.dataBinding, this);
        A();
    }

    @Override
    public final boolean L(int aAction, @Nullable Object aOther) {
        // Accepts every variable id; this class has no setters.
        return true;
    }

    @Override
    public final void A() {
        synchronized (this) {
            // 1 is the full-rebind bit; c() clears it and writes no view.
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
