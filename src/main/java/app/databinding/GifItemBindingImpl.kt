/*
 * Binds one GIF grid cell from a MediaGifWrapper item and a GifTabViewModel: a thumbnail loaded
 * through Glide, a new-item mark and a selection checkbox. Setters and the two observable
 * callbacks only OR bits into mDirtyFlags and request a rebind. executeBindings then takes and
 * clears those bits under the lock and updates only the views whose inputs changed. Bit 0x1 is the
 * select-mode flag, 0x2 the selected-id map, 0x4 the item, 0x8 the view model and 0x10 a full
 * invalidation, so the first pass refreshes every view.
 */
package app.databinding

import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableBoolean
import androidx.databinding.ViewDataBinding
import com.synerix.android.lib.media.fulleditor.main.gif.GifTabViewModel
import com.synerix.android.lib.media.fulleditor.main.gif.MediaGifWrapper
import com.synerix.android.recorder.storage.media.MediaGif
import com.synerix.android.screen.recorder.ui.view.SquareImageView
import com.bumptech.glide.Glide
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class GifItemBindingImpl private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>)
    : GifItemBinding(bindingComponent, root, bindings[3] as CheckBox, bindings[1] as SquareImageView, bindings[2] as ImageView) {

    /**
     * Maps four views from the inflated layout into the bindings array. As the casts read them,
     * index 0 is the root CardView, 1 the thumbnail, 2 the icon and 3 the checkbox.
     */
    constructor(root: View, bindingComponent: DataBindingComponent?) : this(bindingComponent, root,  mapBindings(bindingComponent, root, 4,
        null, null))

    /**
     * Starts with every bit set; init then narrows it to the full-invalidation bit 0x10 through
     * invalidateAll.
     */
    @JvmField
    var mDirtyFlags: Long = -1L

    init {
        this.checkBox.tag = null
        this.thumbnail.tag = null
        this.icon.tag = null
        (bindings[0] as CardView).tag = null
        // Registers this binding on the root view so it can be found from that view later.
        root.setTag(R.id.dataBinding, this)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x10L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Slot 0 is the select-mode observable and slot 1 the selected-id map, as registered in
     * executeBindings. A true return marks the change as handled, and unknown slots return false.
     */
    public override fun onFieldChange(localFieldId: Int, fieldId: Int, fieldValue: Any?): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeModelIsChecked(fieldValue as ObservableBoolean, fieldId)
            }
            1 -> {
                fieldValue as androidx.databinding.ObservableMap<*, *>
                return onChangeModelIsChecked(fieldId)
            }
        }
        return false
    }
    private fun onChangeModelIsChecked(Observable: ObservableBoolean, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }
    /**
     * A map change sets only bit 0x2, so the next bind recomputes the checked state without
     * reloading the thumbnail or touching visibility.
     */
    fun onChangeModelIsChecked(fieldId: Int): Boolean {
        when (fieldId) {
            0 -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x2L
                }
                return true
            }
        }
        return false
    }

    /**
     * Returns false for any id other than 6 and 24, so the caller knows this binding does not own
     * the variable.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean  {
        var variableSet = true
        when (variableId) {
            6 -> {
                this.mGifWrapper = variable as MediaGifWrapper?
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x4L
                }
                notifyPropertyChanged(6)
                requestRebind()
            }
            24 -> {
                setGif(variable as GifTabViewModel?)
            }
            else -> {
                variableSet = false
            }
        }
        return variableSet
    }

    override fun setGif(Gif: GifTabViewModel?) {
        this.mGif = Gif
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x8L
        }
        notifyPropertyChanged(24)
        requestRebind()
    }

    public override fun executeBindings() {
        var uiGifIcon: Int = 0;
        var uiCheckBox: Int = 0;
        var gifIdU: Int = 0
        var modelIsChecked: Boolean = false
        var ivThumbnailUri: Uri? = null
        var dirtyFlags: Long = 0
        val gif: GifTabViewModel?;
        val item: MediaGifWrapper?;
        // Snapshots and clears the bits under the lock, so a change that arrives mid-bind sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }

        item = this.mGifWrapper
        gif = this.mGif
        val checkedDefault: Boolean? = null
        // 0x1e covers the map, item, view model and full invalidation. Example: a map change alone
        // (0x2) enters this block but skips the 0x14 branch, so only the id is reread for the
        // lookup below.
        if ((dirtyFlags and 0x1eL) != 0L) {
            val dirtyFlagsItem = dirtyFlags and 0x14L
            if (dirtyFlagsItem != 0L) {
                var uiGifMarkVisible = false
                if (item != null) {
                    uiGifMarkVisible = item.isNew
                }
                if (dirtyFlagsItem != 0L) {
                    dirtyFlags = dirtyFlags or if (uiGifMarkVisible) 0x40L else 0x20L
                }
                // The icon is INVISIBLE (4) unless the item is new; with no item, uiGifMarkVisible
                // stays false and the icon stays hidden.
                uiGifIcon = if (!uiGifMarkVisible) 4 else 0
            }
            val uiGifItem: MediaGif? = item?.data
            if ((dirtyFlags and 0x14L) != 0L && uiGifItem != null) {
                ivThumbnailUri = uiGifItem.uri
            }
            // The id is read whenever this block runs, because the checked-state lookup needs it
            // even when the item itself did not change. With no data, it stays 0.
            if (uiGifItem != null) {
                gifIdU = uiGifItem.id
            }
        }

        if ((dirtyFlags and 0x1fL) != 0L) {
            val uiCheckBoxDirtyFlag = dirtyFlags and 0x19L
            if (uiCheckBoxDirtyFlag != 0L) {
                val modelIsCheckedObservable: ObservableBoolean? = gif?.isSelectMode
                this.updateRegistration(0, modelIsCheckedObservable)
                val modelSelectMode = modelIsCheckedObservable?.get() ?: false
                if (uiCheckBoxDirtyFlag != 0L) {
                    dirtyFlags = dirtyFlags or if (modelSelectMode) 0x100L else 0x80L
                }
                // The checkbox is GONE (8) outside select mode and VISIBLE (0) in it; a missing
                // view model counts as not in select mode.
                uiCheckBox = if (!modelSelectMode) 8 else 0
            }
            if ((dirtyFlags and 0x1eL) != 0L) {
                // selection state of this gif, looked up by its id
                val modelCheckedIds = gif?.selectedMap
                this.updateRegistration(1, modelCheckedIds, ViewDataBinding.CREATE_MAP_LISTENER)
                // An id missing from the map, or no map at all, yields null, which safeUnbox turns
                // into false.
                modelIsChecked = ViewDataBinding.safeUnbox(if (modelCheckedIds != null) modelCheckedIds.getOrDefault(gifIdU, null) as Boolean? else checkedDefault)
            }
        }

        if ((dirtyFlags and 0x1eL) != 0L) {
            val checkBox = this.checkBox
            // Writes only on a real change, which avoids redundant checkbox updates.
            if (checkBox.isChecked != modelIsChecked) {
                checkBox.isChecked = modelIsChecked
            }
        }
        if ((dirtyFlags and 0x19L) != 0L) {
            this.checkBox.visibility = uiCheckBox
        }
        // Glide loads the URI as an animated GIF and first shows a copy at a third of the size.
        // When the item or its data is missing, ivThumbnailUri stays null and is passed to Glide
        // as is.
        if ((dirtyFlags and 0x14L) != 0L) {
            Glide.with(this.thumbnail.context)
                .asGif().load(ivThumbnailUri).thumbnail(0.33f)
                .into(this.thumbnail)
            this.icon.visibility = uiGifIcon
        }
    }
}
