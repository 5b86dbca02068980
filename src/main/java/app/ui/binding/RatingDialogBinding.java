/*
 * Binds a rating layout with close, emoji and hand images, a description, a rating text, a
 * SimpleRatingBar and a feedback button; every one of them is kept in RatingDialogBindingBase.
 * mapBindings fills an eight-slot array in which slot 0 is read as a ConstraintLayout and each id
 * in idMap takes its own slot. invalidateAll sets mDirtyFlags and requests a rebind,
 * executeBindings clears the flags, and hasPendingBindings reports them.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.widget.ratingbar.SimpleRatingBar;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class RatingDialogBinding extends RatingDialogBindingBase {
    /**
     * A nonzero value means bindings are pending. -1 stays only until invalidateAll in the
     * constructor sets 1.
     */
    public long mDirtyFlags;
    @Nullable
    public static final SparseIntArray idMap = new SparseIntArray();

    static {
        idMap.put(R.id.ivCloseDialog, 1);
        idMap.put(R.id.ivEmoji, 2);
        idMap.put(R.id.tvRateDescription, 3);
        idMap.put(R.id.tvNewRatingBar, 4);
        idMap.put(R.id.ratingBar, 5);
        idMap.put(R.id.ivHand, 6);
        idMap.put(R.id.btFeedback, 7);
    }

    public RatingDialogBinding(@NonNull View rootRef, @Nullable DataBindingComponent binding) {
        // 8 is the slot count: slot 0 plus the seven ids in idMap; null passes no include
        // information.
        this(rootRef, binding, ViewDataBinding.mapBindings(binding, rootRef, 8, null, idMap));
    }

    private RatingDialogBinding(View rootRef, DataBindingComponent binding, Object[] bindings) {
        // The base constructor takes its views in its own order, so slots are read as 7, 1, 2, 6,
        // 5, 4, 3. Each cast must match the view type at that id, or construction throws
        // ClassCastException.
        super(binding, rootRef, (Button) bindings[7], (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[6], (SimpleRatingBar) bindings[5], (TextView) bindings[4], (TextView) bindings[3]);
        this.mDirtyFlags = -1L;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[0];
        // Clears the slot-0 view's plain tag after mapping. rootRef's keyed dataBinding tag lets
        // the binding be found from the view.
        constraintLayout.setTag(null);
        rootRef.setTag(R.id.dataBinding, this);
        this.invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        // requestRebind asks ViewDataBinding to run executeBindings later, and executeBindings
        // clears the flag.
        this.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean onFieldChange(int localFieldId, int fieldId, Object obj) {
        // Returns false for every field, so no observed change triggers a rebind.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id without storing anything.
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

}
