/*
 * Finds the bug hunter FAQ layout's views by id, wraps each of the five FAQ rows in a
 * FaqItemBinding, and passes everything to the base class. Nothing is bound to data, so the dirty
 * mask only tracks whether a rebind is pending.
 */
package ui.bughunter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class HunterFaqBindingImpl extends HunterFaqBinding {

    /**
     * The ids map to slots 2 to 14 of a 15-slot array. Slot 0 is the root ScrollView and slot 1 a
     * ConstraintLayout, and neither needs an entry here.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.lLBugHunterFaq1, 2);
        sViewsWithIds.put(R.id.lLBugHunterFaq2, 3);
        sViewsWithIds.put(R.id.lLBugHunterFaq3, 4);
        sViewsWithIds.put(R.id.lLBugHunterFaq4, 5);
        sViewsWithIds.put(R.id.lLBugHunterFaq5, 6);
        sViewsWithIds.put(R.id.ivHunter, 7);
        sViewsWithIds.put(R.id.ivHunterClose, 8);
        sViewsWithIds.put(R.id.tvName, 9);
        sViewsWithIds.put(R.id.lLRecord, 10);
        sViewsWithIds.put(R.id.tvRecordDesc, 11);
        sViewsWithIds.put(R.id.tvRecordNow, 12);
        sViewsWithIds.put(R.id.tvTermUse, 13);
        sViewsWithIds.put(R.id.tvTermPolicy, 14);
    }

    /**
     * All bits start set, so the binding reports pending work until its first executeBindings.
     */
    public long mDirtyFlags = -1L;

    public HunterFaqBindingImpl(@NonNull final View root, @Nullable final DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }

    private HunterFaqBindingImpl(final View root, final DataBindingComponent bindingComponent, final Object[] bindings) {
        // Each FAQ row slot is passed to FaqItemBinding.bind, which throws NullPointerException if
        // the row lacks any of its four child ids; a slot that mapBindings left empty becomes a
        // null row holder instead. The close icon comes from slot 8 and record-now from slot 12,
        // and the policy text (14) is passed before terms of use (13).
        super(bindingComponent, root
                , (ImageView) bindings[8] /* ivHunterClose */
                , bindings[2] != null ? FaqItemBinding.bind((View) bindings[2]) : null /* lLBugHunterFaq1 */
                , bindings[3] != null ? FaqItemBinding.bind((View) bindings[3]) : null /* lLBugHunterFaq2 */
                , bindings[4] != null ? FaqItemBinding.bind((View) bindings[4]) : null /* lLBugHunterFaq3 */
                , bindings[5] != null ? FaqItemBinding.bind((View) bindings[5]) : null /* lLBugHunterFaq4 */
                , bindings[6] != null ? FaqItemBinding.bind((View) bindings[6]) : null /* lLBugHunterFaq5 */
                , (TextView) bindings[12] /* tvRecordNow */
                , (TextView) bindings[14] /* tvTermPolicy */
                , (TextView) bindings[13] /* tvTermUse */
        );
        // views without a field are still checked for their type
        ImageView ivHunter = (ImageView) bindings[7];
        // Like the line above, these casts throw ClassCastException if the layout changes the
        // view's class, even though the views are then discarded.
        RelativeLayout lLRecord = (RelativeLayout) bindings[10];
        TextView tvName = (TextView) bindings[9];
        TextView tvRecordDesc = (TextView) bindings[11];
        ((ScrollView) bindings[0]).setTag(null);
        ((ConstraintLayout) bindings[1]).setTag(null);
        // The root carries this binding under R.id.dataBinding, and invalidateAll comes last so
        // the first rebind request follows full construction.
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable final Object variable) {
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }
}
