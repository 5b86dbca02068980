/*
 * Data binding for a static privacy layout that holds a title text and a statement text, with no
 * variables and no observed fields. The views are mapped once into a three-slot array. dirtyFlags
 * only records that a rebind is pending, and executeBindings just clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.ui.audiosetting.EmptyBindingBase;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class PrivacyBinding extends EmptyBindingBase {
    @Nullable
    public static final SparseIntArray viewIdMap;
    public long dirtyFlags = -1;

    static {
        // The ids put the title and statement texts in slots 1 and 2; slot 0 is the root layout.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.titleTv, 1);
        viewIdMap.put(R.id.statementTv, 2);
    }

    public PrivacyBinding(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Three slots cover the root and the two id'd views, and no layouts are included.
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 3, null, viewIdMap));
    }

    // Receives the views mapped once from the layout.
    private PrivacyBinding(View view, androidx.databinding.DataBindingComponent bindingComponent, Object[] os) {
        super(bindingComponent, view);
        final TextView statementTv = (TextView) os[2];
        final TextView titleTv = (TextView) os[1];

        ((ConstraintLayout) os[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Setting the flag here makes hasPendingBindings true until the first executeBindings
        // call.
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int i, int localFieldId, @Nullable Object object) {
        // With no observed fields, no change is ever reported.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is accepted, and the value is not stored.
        return true;
    }
}
