/*
 * Keeps one media grid cell in sync with its MediaImageWrapper and ImageSelectViewModel through
 * dirty bits. setVariable and setViewModel store a variable, set its bit and request a rebind.
 * onFieldChange sets a bit when the view model's select-all flag or selected map changes, once
 * executeBindings has registered for them. executeBindings takes and clears the bits under the
 * lock, then updates only the views whose inputs changed: the thumbnail and new-item icon, the
 * check box's visibility and its checked state.
 */
package app.binding;

import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.synerix.android.recorder.storage.media.MediaImage;
import com.synerix.android.screen.recorder.ui.main.ImageSelectViewModel;
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper;
import com.synerix.android.screen.recorder.ui.view.SquareImageView;
import com.synerix.android.screen.recorder.util.ViewBindingsKt;

import vidma.screenrecorder.videorecorder.videoeditor.pro.R;

public final class MediaItemBindingImpl extends MediaItemBinding {

    /**
     * Bits are 0x1 select-all flag changed, 0x2 selected map changed, 0x4 mediaImage set, 0x8
     * viewModel set and 0x10 full invalidation. The value starts at -1, so every bit reads dirty
     * until invalidateAll replaces it.
     */
    public long mDirtyFlags = -1L;

    public MediaItemBindingImpl(@NonNull View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // Four slots, all found by tag: 0 is the CardView root, 1 the thumbnail, 2 the icon and 3
        // the check box.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, null));
    }

    private MediaItemBindingImpl(View root, androidx.databinding.DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, (CheckBox) bindings[3], (SquareImageView) bindings[1], (ImageView) bindings[2]);
        // Clears the binding tags used during mapping, now that the views are held in fields.
        super.checkBox.setTag(null);
        super.thumbnailView.setTag(null);
        super.iconView.setTag(null);
        ((CardView) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // 0x10 falls inside every mask executeBindings tests (0x14, 0x19 and 0x1e), so a
                // full invalidation refreshes all three groups of views.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 7 is mediaImage and id 24 is viewModel. Any other id leaves variableSet false.
        if (7 == variableId) {
            this.mediaImage = (MediaImageWrapper) variable;
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            notifyPropertyChanged(7);
            requestRebind();
        }
        else if (24 == variableId) {
            // Delegates, so setting the view model directly or through setVariable marks the same
            // bit and notifies the same property.
            setViewModel((ImageSelectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public final void setViewModel(@Nullable ImageSelectViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(24);
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            // Slot 0 is the ObservableBoolean registered in executeBindings. fieldId 0 means the
            // whole object changed, which sets bit 0x1 and returns true so the change triggers a
            // rebind.
            case 0 :
                // selectAllFlag changed
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
            case 1 :
                // Slot 1 is the selected map, registered with a map listener.
                return onChangeViewModelSelectedMap(fieldId);
        }
        return false;
    }

    public final boolean onChangeViewModelSelectedMap(int fieldId) {
        // Bit 0x2 lies in mask 0x1e but not in 0x14 or 0x19, so a map change recomputes only the
        // check box's checked state.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing under the lock means changes that arrive while views are updating
        // set fresh bits for the next pass, instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final MediaImageWrapper mediaImage = this.mediaImage;
        final ImageSelectViewModel viewModel = this.viewModel;
        int iconVisibility;
        Uri viewModelMediaImageUri;
        int viewModelMediaImageId;
        // Mask 0x1e covers mediaImage, viewModel, the selected map and full invalidation. Each of
        // these needs the media id, because the checked state is looked up by it.
        if ((dirtyFlags & 0x1eL) != 0) {
            // Mask 0x14 means only a new mediaImage or a full invalidation changes the thumbnail
            // and icon. A null wrapper counts as not new, which makes the icon INVISIBLE rather
            // than GONE, so it keeps its space.
            if ((dirtyFlags & 0x14L) != 0) {
                boolean mediaImageIconVisible;
                if (mediaImage != null) {
                    mediaImageIconVisible = mediaImage.isNew();
                } else {
                    mediaImageIconVisible = false;
                }
                if ((dirtyFlags & 0x14L) != 0) {
                    dirtyFlags |= mediaImageIconVisible ? 0x40L : 0x20L;
                }
                iconVisibility = mediaImageIconVisible ? View.VISIBLE : View.INVISIBLE;
            } else {
                // Placeholder only: the icon is updated just under mask 0x14, where the value
                // above is used.
                iconVisibility = 0;
            }
            MediaImage viewModelMediaImage;
            if (mediaImage != null) {
                viewModelMediaImage = mediaImage.getMedia();
            } else {
                viewModelMediaImage = null;
            }
            // The URI is needed only for the thumbnail, so it is fetched only under 0x14. The id
            // falls back to 0 when there is no media.
            viewModelMediaImageUri = (dirtyFlags & 0x14L) != 0 && viewModelMediaImage != null ? viewModelMediaImage.getUri() : null;
            viewModelMediaImageId = viewModelMediaImage != null ? viewModelMediaImage.getId() : 0;
        } else {
            viewModelMediaImageUri = null;
            viewModelMediaImageId = 0;
            iconVisibility = 0;
        }
        int viewModelSelectAllFlagViewVISIBLEViewGONE;
        boolean viewModelSelectedMapSelected;
        // Example: setViewModel alone gives 0x8. 0x8 & 0x19 is nonzero, so visibility is
        // recomputed; 0x8 & 0x1e is nonzero, so the checked state is too; 0x8 & 0x14 is zero, so
        // the thumbnail is left alone.
        if ((dirtyFlags & 0x1fL) != 0) {
            if ((dirtyFlags & 0x19L) != 0) {
                ObservableBoolean viewModelSelectAllFlag;
                if (viewModel != null) {
                    viewModelSelectAllFlag = viewModel.getSelectAllFlag();
                } else {
                    viewModelSelectAllFlag = null;
                }
                // Registers slot 0 on the current view model's flag, so later changes to it reach
                // onFieldChange.
                updateRegistration(0, viewModelSelectAllFlag);
                boolean viewModelSelectAllFlagGet;
                if (viewModelSelectAllFlag != null) {
                    viewModelSelectAllFlagGet = viewModelSelectAllFlag.get();
                } else {
                    viewModelSelectAllFlagGet = false;
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    dirtyFlags |= viewModelSelectAllFlagGet ? 0x100L : 0x80L;
                }
                // true shows the check box, and false removes it from the layout with GONE.
                viewModelSelectAllFlagViewVISIBLEViewGONE = viewModelSelectAllFlagGet ? View.VISIBLE : View.GONE;
            } else {
                viewModelSelectAllFlagViewVISIBLEViewGONE = 0;
            }
            if ((dirtyFlags & 0x1eL) != 0) {
                androidx.databinding.ObservableArrayMap viewModelSelectedMap;
                if (viewModel != null) {
                    viewModelSelectedMap = viewModel.getSelectedMap();
                } else {
                    viewModelSelectedMap = null;
                }
                // Registers slot 1 with a map listener, so changes to the map's entries reach
                // onChangeViewModelSelectedMap.
                updateRegistration(1, viewModelSelectedMap, ViewDataBinding.CREATE_MAP_LISTENER);
                // A missing key yields null, which safeUnbox turns into false, so items not in the
                // map show unchecked. For example, media id 42 absent from the map gives false.
                viewModelSelectedMapSelected = ViewDataBinding.safeUnbox(viewModelSelectedMap != null
                        ? (Boolean) viewModelSelectedMap.getOrDefault(Integer.valueOf(viewModelMediaImageId), null)
                        : null);
            } else {
                viewModelSelectedMapSelected = false;
            }
        } else {
            viewModelSelectedMapSelected = false;
            viewModelSelectAllFlagViewVISIBLEViewGONE = 0;
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            CompoundButton checkBox = this.checkBox;
            // Calls setChecked only when the value differs, skipping a redundant update of the
            // box.
            if (checkBox.isChecked() != viewModelSelectedMapSelected) {
                checkBox.setChecked(viewModelSelectedMapSelected);
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            this.checkBox.setVisibility(viewModelSelectAllFlagViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // The URI passed here is null when the wrapper or its media is null.
            ViewBindingsKt.loadThumbnail(viewModelMediaImageUri, this.thumbnailView);
            this.iconView.setVisibility(iconVisibility);
        }
    }

}
