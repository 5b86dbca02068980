/*
 * Binds a terms dialog layout that holds a close icon, a link tip text and a continue button, and
 * passes those views to ActionBarBaseBinding. The binding has no variables and no observed fields.
 * dirtyFlags only marks a pending rebind, which executeBindings clears.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class TermsDialogBinding extends ActionBarBaseBinding {
    @Nullable
    public static final SparseIntArray viewIdMap;
    /**
     * The mask starts with all bits set. The constructor's invalidateAll then replaces it with 1.
     */
    public long dirtyFlags = -1L;

    static {
        // The close icon, the tip text and the continue button take slots 1 to 3; slot 0 is the
        // root layout.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.close, 1);
        viewIdMap.put(R.id.terms_link_tips, 2);
        viewIdMap.put(R.id.btn_continue, 3);
    }

    public TermsDialogBinding(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, viewIdMap));
    }

    // Receives the views mapped once from the layout.
    private TermsDialogBinding(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] os) {
        // Slots are passed in the superclass's parameter order, not in slot order: the button at
        // slot 3, then the icon at slot 1, then the text at slot 2.
        super(bindingComponent, root, (Button) os[3], (ImageView) os[1], (TextView) os[2]);
        ((ConstraintLayout) os[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Called after the tags are set, so the first binding pass is already pending.
        invalidateAll();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, @Nullable Object object) {
        // With no observed fields, no change is ever reported.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is accepted, and no value is kept.
        return true;
    }

    @Override
    public final void executeBindings() {
        // There is nothing to bind, so the pass only clears the pending mark.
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
            // Assigning 1 replaces any earlier bits with a single pending mark.
            this.dirtyFlags = 1;
        }
        requestRebind();
    }
}
