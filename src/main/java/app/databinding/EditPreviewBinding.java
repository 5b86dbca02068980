/*
 * Binds the edit preview layout to an EditMainModel so that the loading view's visibility follows
 * the model's loadingVisible LiveData. setModel and LiveData changes each set a bit in dirtyFlags.
 * executeBindings reads and clears those bits, re-registers the LiveData observer for the current
 * model, and shows or hides the loading view. No other view is bound; the rest are only located
 * and handed to the base class.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.lib.media.editor.widget.VidmaLoadingView;
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView;
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class EditPreviewBinding extends EditMainBinding  {

    @Nullable
    public static final SparseIntArray viewIdIndex;
    static  {
        // Slots 2 to 6 come from resource ids; slot 0 (the root) and slot 1 (the loading view)
        // come from binding tags, giving the 7 slots passed to mapBindings.
        viewIdIndex = new SparseIntArray();
        viewIdIndex.put(R.id.toolBar, 2);
        viewIdIndex.put(R.id.done_tx, 3);
        viewIdIndex.put(R.id.playerLayout, 4);
        viewIdIndex.put(R.id.player, 5);
        viewIdIndex.put(R.id.container, 6);
    }
    // bit 0: model.loadingVisible, bit 1: model, bit 2: invalidate all
    public long dirtyFlags;

    public EditPreviewBinding(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 7, null, viewIdIndex));
    }

    private EditPreviewBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
                       @NonNull Object[] bindings) {
        super(bindingComponent, root, (FrameLayout) bindings[6], (TextView) bindings[3], (ConstraintLayout) bindings[0], (ExoMediaView) bindings[5], (VidmaLoadingView) bindings[1], (Toolbar) bindings[2]
        );
    this.dirtyFlags = 0xffffffffffffffffL;

    RelativeLayout playerLayout = (RelativeLayout) bindings[4];
    this.rootLayout.setTag(null);
    this.loadingView.setTag(null);
    root.setTag(R.id.dataBinding, this);
    // Leaves only the invalidate-all bit set, so the first pass sets the loading view even before
    // any model exists.
    invalidateAll();
    }

    @Override
    public final void invalidateAll() {
    synchronized(this) {
            dirtyFlags = 0x4L;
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
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        // Same variable id 24 as the other panels; the cast throws if the object is not an
        // EditMainModel.
        if (24 == variableId) {
            setModel((EditMainModel) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public final void setModel(@Nullable EditMainModel Model) {
    this.mModel = Model;
    synchronized(this) {
            // The model bit falls inside the 0x7 mask, so the next pass reads the new model's
            // loadingVisible and moves the observer to it.
            dirtyFlags |= 0x2L;
    }

        notifyPropertyChanged(24);

        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the loadingVisible LiveData registered in executeBindings; no
                // other local id is tracked.
                return onChangeModelLoadingVisible((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            }
        return false;
    }
    private boolean onChangeModelLoadingVisible(androidx.lifecycle.MutableLiveData<Boolean> ModelLoadingVisible, int fieldId) {
        // Only fieldId 0 marks the loading bit and returns true, which lets the binding library
        // schedule a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        androidx.lifecycle.MutableLiveData<Boolean> ModelLoadingVisibleGetValue = null;
        int ModelLoadingVisibleJavaLangObjectNull = 0;
        Boolean ModelLoadingVisibleGetValueJavaLangObjectNull = null;
        boolean ModelLoadingVisibleGetValueBooleanValue = false;
        EditMainModel Model = mModel;

        // Any of the three bits triggers the whole read, because the visibility depends on both
        // the model and its LiveData.
        if ((dirtyFlags & 0x7L) != 0) {
                if (Model != null) {
                    // read Model.loadingVisible
                    ModelLoadingVisibleGetValue = Model.getLoadingVisible();
                }


                // Registering slot 0 with the current LiveData, or with null when there is no
                // model, replaces the previous registration; updates arrive only while a lifecycle
                // owner is set on the binding.
                updateLiveDataRegistration(0, ModelLoadingVisibleGetValue);


                if (ModelLoadingVisibleGetValue != null) {
                    // read Model.loadingVisible.getValue()
                    ModelLoadingVisibleGetValueJavaLangObjectNull = ModelLoadingVisibleGetValue.getValue();
                }
                // safeUnbox turns a null value into false, so a missing model or an unset LiveData
                // hides the loading view.
                ModelLoadingVisibleGetValueBooleanValue = ViewDataBinding.safeUnbox(ModelLoadingVisibleGetValueJavaLangObjectNull);
            if((dirtyFlags & 0x7L) != 0) {
                if(ModelLoadingVisibleGetValueBooleanValue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                // 0 is View.VISIBLE and 8 is View.GONE: true shows the loading view, and false
                // removes it from layout. Example: a null value gives false, so the visibility
                // becomes 8.
                if(ModelLoadingVisibleGetValueBooleanValue) {
                    ModelLoadingVisibleJavaLangObjectNull = 0;
                }
                else {
                    ModelLoadingVisibleJavaLangObjectNull = 8;
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.loadingView.setVisibility(ModelLoadingVisibleJavaLangObjectNull);
        }
    }
}
