/*
 * Binds one MediaSourceData item and the shared EditMainModel to a thumbnail card. The source
 * (variable 20) sets bit 0x1, the model (variable 24) sets 0x2, and invalidateAll sets 0x4.
 * executeBindings reloads the thumbnail and type icon only when the source or a full invalidation
 * is dirty. It recomputes highlight colour, elevation, scale and overlay whenever any bit is set.
 * Selection and playback state are read straight from the model on each pass and are not observed,
 * so the card changes only when a variable is set again or the binding is invalidated.
 */
package app.databinding

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.screen.recorder.util.loadThumbnail
import androidx.appcompat.content.res.AppCompatResources
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class MediaItemBinding3 private constructor(
    view: View,
    component: DataBindingComponent?,
    bindings: Array<Any?>,
) : MediaItemBinding2(component, view, bindings[1] as CardView, bindings[2] as ImageView,
    bindings[6] as TextView, bindings[5] as ImageView, bindings[4] as ImageView) {
    /**
     * Taken from slot 3. It is shown while another source is playing, which is also when the card
     * is scaled to 1.1.
     */
    private val overlayView: View

    /**
     * Bits: 0x1 source, 0x2 model, 0x4 full invalidation. Bits 0x8 and up are set only on the
     * local copy in executeBindings.
     */
    private var dirtyFlags: Long = -1

    /**
     * Marks every binding dirty and requests a rebind.
     */
    override fun invalidateAll() {
        synchronized(this) {
            // 0x4 falls inside both masks (0x7 and 0x5), so the first pass fills every view.
            dirtyFlags = 0x4L
        }
        super.requestRebind()
    }

    /**
     * No observable fields are registered, so field changes never mark anything dirty.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, observable: Any?): Boolean {
        return false
    }

    // androidx.databinding.ViewDataBinding
    override fun executeBindings() {
        var cardElevation: Float
        var cardScale: Float
        var cardBackgroundColor: Int
        val overlayVisibility: Int
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0
        }
        var mediaSource = mediaSource
        val editMainModel = this.editMainModel
        var mediaSourceImgUri: Uri? = null
        var sourceIcon: Drawable? = null
        val allDirty = dirtyFlags and 0x7L
        if (allDirty != 0L) {
            // true while the player runs a source other than this item
            var playingOther = true
            // 0x5 is source (0x1) or invalidate (0x4). A change to the model alone (0x2) leaves
            // the thumbnail and icon as they are.
            val mediaSourceDirty = dirtyFlags and 0x5L
            if (mediaSourceDirty != 0L) {
                val type: Int
                if (mediaSource != null) {
                    type = mediaSource.type
                    mediaSourceImgUri = mediaSource.imgUri
                } else {
                    // A null source is treated as type 0, which gets the video icon and a null
                    // image uri.
                    type = 0
                }
                // Type 0 chooses ic_edit_video_source. Every other type chooses
                // ic_edit_image_source.
                val isVideo = type == 0
                if (mediaSourceDirty != 0L) {
                    val iconFlag = if (isVideo) 256 else 128
                    dirtyFlags = dirtyFlags or iconFlag.toLong()
                }
                val iconContext: Context
                val iconRes: Int
                if (isVideo) {
                    iconContext = this.leftIcon.context
                    iconRes = R.drawable.ic_edit_video_source
                } else {
                    iconContext = this.leftIcon.context
                    iconRes = R.drawable.ic_edit_image_source
                }
                sourceIcon = AppCompatResources.getDrawable(iconContext, iconRes)
            }
            val selected: Boolean
            if (editMainModel != null) {
                // Example: with the source unlocked, currentSourceId 3 and this item's sourceId 3,
                // the card is selected and gets the themeColor background and dp_10 elevation.
                if (!editMainModel.isSourceLocked && mediaSource!!.sourceId == editMainModel.currentSourceId) {
                    selected = true
                } else {
                    selected = false
                }
                val player = editMainModel.mediaPlayer
                // playingOther stays true only if a player exists, is playing, and holds a
                // different source. Example: source 3 playing and this item 5 gives a scale of 1.1
                // and a visible overlay.
                if (!(player != null && player.isPlaying()) || mediaSource!!.sourceId == editMainModel.currentSourceId) {
                    playingOther = false
                }
            } else {
                // Without a model, the card is unselected, unscaled and has no overlay.
                selected = false
                playingOther = false
            }
            if (dirtyFlags and 0x7L != 0L) {
                // Branch bits are recorded only on the local copy.
                val selectedFlag = if (selected) 0x10 else 0x8
                dirtyFlags = dirtyFlags or selectedFlag.toLong()
                val selectedColorFlag = if (selected) 0x1000 else 0x800
                dirtyFlags = dirtyFlags or selectedColorFlag.toLong()
            }
            if (dirtyFlags and 0x7L != 0L) {
                val playingFlag = if (playingOther) 0x40 else 0x20
                dirtyFlags = dirtyFlags or playingFlag.toLong()
                val playingScaleFlag = if (playingOther) 0x400 else 0x200
                dirtyFlags = dirtyFlags or playingScaleFlag.toLong()
            }
            // The colour resource is resolved against cardView's context: themeColor when
            // selected, transparent otherwise.
            val selectedColor = ViewDataBinding.getColorFromResource(this.cardView, if (selected) R.color.themeColor else R.color.transparent)
            cardElevation = if (selected) this.cardView.resources.getDimension(R.dimen.dp_10) else 0.0f
            cardScale = if (playingOther) 1.1f else 1.0f
            if (playingOther) {
                overlayVisibility = 0
            } else {
                overlayVisibility = 8
            }
            cardBackgroundColor = selectedColor
        } else {
            // These fallbacks are never applied, because the setters below need the same 0x7 mask
            // that skipped this branch.
            cardBackgroundColor = 0
            overlayVisibility = 0
            cardElevation = 0.0f
            cardScale = 0.0f
        }
        if (dirtyFlags and 0x7L != 0L) {
            // The scale setters run only when the build SDK check passes.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.cardView.setScaleX(cardScale)
                this.cardView.setScaleY(cardScale)
            }
            this.cardView.setCardBackgroundColor(cardBackgroundColor)
            this.cardView.setCardElevation(cardElevation)
            this.overlayView.setVisibility(overlayVisibility)
        }
        if (dirtyFlags and 0x5L != 0L) {
            // Uses the uri and icon computed under mask 0x5, so they are null only when the source
            // itself is null.
            loadThumbnail(mediaSourceImgUri, this.thumbImage)
            this.leftIcon.setImageDrawable(sourceIcon)
        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet: Boolean
        // The source variable has no separate setter. It is stored here, bit 0x1 is set, and
        // change id 20 is notified.
        if (20 == variableId) {
            variableSet = true
            this.mediaSource = variable as MediaSourceData?
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x1L
            }
            notifyPropertyChanged(20)
            super.requestRebind()
        } else if (24 == variableId) {
            variableSet = true
            setViewModel(variable as EditMainModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * Sets the `viewModel` variable.
     *
     * @param viewModel The value to set.
     */
    fun setViewModel(@Nullable viewModel: EditMainModel?) {
        // Bit 0x2 reruns only the card styling under mask 0x7, not the thumbnail under mask 0x5.
        this.editMainModel = viewModel
        synchronized(this) {
            dirtyFlags = dirtyFlags or 0x2L
        }
        notifyPropertyChanged(24)
        super.requestRebind()
    }

    /**
     * Seven slots are filled: tagged views plus the two id-only views from sViewsWithIds.
     */
    constructor(view: View, component: DataBindingComponent?) : this(
        view,
        component,
        ViewDataBinding.mapBindings(component, view, 7, null, sViewsWithIds)
    )

    /**
     * Slots 5 and 6 are reached by id and passed to the parent constructor.
     */
    companion object {
        @Nullable
        private val sViewsWithIds: SparseIntArray

        init {
            sViewsWithIds = SparseIntArray()
            sViewsWithIds.put(R.id.ivTransition, 5)
            sViewsWithIds.put(R.id.ivDuration, 6)
        }
    }

    init {
        // Slot 3 is the overlay and slot 0 is the root LinearLayout. Both are used only in this
        // class.
        overlayView = bindings[3] as View
        cardView.setTag(null)
        thumbImage.setTag(null)
        leftIcon.setTag(null)
        (bindings[0] as LinearLayout).setTag(null)
        overlayView.setTag(null)
        // Tagging the root with R.id.dataBinding and then calling invalidateAll schedules the
        // first full pass.
        view.setTag(R.id.dataBinding, this)
        invalidateAll()
    }
}
