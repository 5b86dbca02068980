/*
 * Binds the trim panel layout to a SelectedViewModel, using the same steps as the crop panel
 * binding but with sixteen slots and no title view. The constructor maps and orders the views,
 * creates ten numbered click listeners and calls invalidateAll. The first executeBindings then
 * attaches those listeners to the ten option texts. A click reaches onClick with its number, and
 * onClick passes the view to the model's selectView. dirtyFlags, guarded by the object's lock, is
 * the state shared between the setters and the binding pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.fulleditor.preview.model.SelectedViewModel;

import callback.ClickListener;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class TrimPanelBinding extends EditorBaseBinding implements ClickListener.ClickHandler {

    @Nullable
    public static final SparseIntArray viewIdIndex;
    static  {
        // Slots 11 to 15 are found by resource id; slots 0 to 10 are the root and the ten option
        // texts, located through their binding tags.
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.cancel, 11);
        viewIdIndex.put(R.id.ivPlay, 12);
        viewIdIndex.put(R.id.save, 13);
        viewIdIndex.put(com.yalantis.ucrop.R.id.line1, 14);
        viewIdIndex.put(R.id.line2, 15);
    }
    // bit 0: model, bit 1: invalidate all
    public long dirtyFlags;
    @Nullable
    public final ClickListener ratio169ClickListener;
    @Nullable
    public final ClickListener freeClickListener;
    @Nullable
    public final ClickListener rightClickListener;
    @Nullable
    public final ClickListener leftClickListener;
    @Nullable
    public final ClickListener topClickListener;
    @Nullable
    public final ClickListener bottomClickListener;
    @Nullable
    public final ClickListener ratio43ClickListener;
    @Nullable
    public final ClickListener squareClickListener;
    @Nullable
    public final ClickListener originalClickListener;
    @Nullable
    public final ClickListener doneClickListener;

    public TrimPanelBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // 16 slots cover indices 0 to 15; a new index past 15 needs this count raised.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 16, null, viewIdIndex));
    }

    private TrimPanelBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                     @NonNull Object[] bindings) {
        // Slot order fixes which view lands in which field; for example slot 9 becomes tvBottom,
        // slot 10 tvTop and slot 13 ivSave.
        super(bindingComponent, root, (ImageView) bindings[11], (TextView) bindings[1], (ConstraintLayout) bindings[0], (ImageView) bindings[12], (LinearLayout) bindings[14], (LinearLayout) bindings[15], (TextView) bindings[2], (TextView) bindings[4], (TextView) bindings[10], (TextView) bindings[9], (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[8], (TextView) bindings[7], (TextView) bindings[3], (ImageView) bindings[13]
        );
    // Overwritten by invalidateAll at the end of the constructor; until then hasPendingBindings
    // reports true.
    this.dirtyFlags = 0xffffffffffffffffL;

    // The binding tags were only needed by mapBindings and are cleared.
    this.tvDone.setTag(null);
    this.layoutRoot.setTag(null);
    this.tvLeft.setTag(null);
    this.tvRight.setTag(null);
    this.tvTop.setTag(null);
    this.tvBottom.setTag(null);
    this.tvFree.setTag(null);
    this.tvSquare.setTag(null);
    this.tvRatio169.setTag(null);
    this.tvRatio43.setTag(null);
    this.tvOriginal.setTag(null);
    // Lets code holding only the root view retrieve this binding.
    root.setTag(R.id.dataBinding, this);

        // Each number matches both an onClick case and the slot index of the view the listener
        // goes on, for example 8 for tvRatio169.
        this.ratio169ClickListener = new ClickListener( this, 8 );

        this.freeClickListener = new ClickListener( this, 6 );

        this.rightClickListener = new ClickListener( this, 4 );

        this.leftClickListener = new ClickListener( this, 2 );

        this.topClickListener = new ClickListener( this, 10 );

        this.bottomClickListener = new ClickListener( this, 9 );

        this.ratio43ClickListener = new ClickListener( this, 7 );

        this.squareClickListener = new ClickListener( this, 5 );

        this.originalClickListener = new ClickListener( this, 3 );

        this.doneClickListener = new ClickListener( this, 1 );

        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
    synchronized(this) {
            // Replaces any pending bits with the invalidate-all bit. The model bit needs no pass
            // of its own, since the model is read when a click arrives.
            dirtyFlags = 0x2L;
    }

        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object data) {
        boolean variableSet;
        // Only id 24 is handled, and any other id returns false. The cast throws
        // ClassCastException for an object that is not a SelectedViewModel.
        if (24 == variableId) {
            setModel((SelectedViewModel) data);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }


    @Override
    public final void setModel(@Nullable SelectedViewModel Model) {
    model = Model;
    synchronized(this) {
            // executeBindings ignores this bit, so setting a model alters no view; the new model
            // simply receives later clicks.
            dirtyFlags |= 0x1L;
    }

        notifyPropertyChanged(24);

        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
            public final void onClick(int k, View view) {
        // Every case reads the model into a local once and skips the call when it is null. It
        // passes the clicked view so selectView can tell the options apart; an unknown number does
        // nothing.
        switch(k) {
                case 1: {
    SelectedViewModel Model = this.model;
    if (Model != null) {
        Model.selectView(view);
    }
        break;
}
            
                case 2: {
    SelectedViewModel Model = this.model;
    if (Model != null) {
        Model.selectView(view);
    }
        break;
}
            
                case 3: {
    SelectedViewModel Model = this.model;
    if (Model != null) {
        Model.selectView(view);
    }
        break;
}
            
                case 4: {
    SelectedViewModel Model = this.model;
    if (Model != null) {
        Model.selectView(view);
    }
        break;
}
            
                case 5: {
    SelectedViewModel Model = this.model;
    if (Model != null) {
        Model.selectView(view);
    }
        break;
}
            
                case 6: {
    SelectedViewModel Model = this.model;
    if (Model != null) {
        Model.selectView(view);
    }
        break;
}
            
                case 7: {
    SelectedViewModel Model = this.model;
    if (Model != null) {
        Model.selectView(view);
    }
        break;
}
            
                case 8: {
    SelectedViewModel Model = this.model;
    if (Model != null) {
        Model.selectView(view);
    }
        break;
}
            
                case 9: {
    SelectedViewModel Model = this.model;
    if (Model != null) {
        Model.selectView(view);
    }
        break;
}
            
                case 10: {
    SelectedViewModel Model = this.model;
    if (Model != null) {
        Model.selectView(view);
    }
        break;
}
            
        }
        }

    @Override
    public final void executeBindings() {
        // The snapshot and reset happen under the lock, so bits set while this pass runs stay for
        // the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Only a full invalidation attaches listeners; the cancel, play and save images get none
        // in this class.
        if ((dirtyFlags & 0x2L) != 0) {
            this.tvDone.setOnClickListener(doneClickListener);
            this.tvLeft.setOnClickListener(leftClickListener);
            this.tvRight.setOnClickListener(rightClickListener);
            this.tvTop.setOnClickListener(topClickListener);
            this.tvBottom.setOnClickListener(bottomClickListener);
            this.tvFree.setOnClickListener(freeClickListener);
            this.tvSquare.setOnClickListener(squareClickListener);
            this.tvRatio169.setOnClickListener(ratio169ClickListener);
            this.tvRatio43.setOnClickListener(ratio43ClickListener);
            this.tvOriginal.setOnClickListener(originalClickListener);
        }
    }
}
