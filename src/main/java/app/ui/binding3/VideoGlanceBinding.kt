/*
 * Data binding for a card that previews one item: it loads the current bean's uri into a rounded
 * image with Glide and routes clicks on four views to the view model. The constructor maps views
 * into a 10-slot array, clears their tags and calls invalidateAll. Setting a view model, or a
 * change in its currentBean observable, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then re-registers the observable, reloads the image and, on the first pass,
 * attaches the click listeners.
 */
package app.ui.binding3

import android.net.Uri
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding

import callback.ClickListener

import imagetransform.ImageTransformation

import com.synerix.android.lib.recorder.ui.glance.VideoGlanceViewModel
import com.synerix.android.recorder.base.app.RecorderBean
import com.bumptech.glide.Glide
import com.kproduce.roundcorners.RoundImageView

import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class VideoGlanceBinding private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<out Any?>
) : VideoGlanceBindingBase(
    bindingComponent,
    root,
    bindings[4] as ImageView,
    bindings[3] as ImageView,
    bindings[2] as ImageView,
    bindings[5] as CardView,
    bindings[6] as TextView
), ClickListener.ClickHandler {

    /**
     * Bit 1 marks a currentBean change, bit 2 a new view model and bit 4 that listeners must be
     * attached; -1 stands until invalidateAll sets 4.
     */
    var mDirtyFlags = -1L

    init {
        mboundView1.tag = null
        mboundView2.tag = null
        mboundView4.tag = null
        (bindings[0] as LinearLayout).tag = null
    }

    /**
     * Slot 1 holds a rounded image view; it receives the thumbnail and the click with id 1.
     */
    val mboundView3: RoundImageView = bindings[1] as RoundImageView

    init {
        mboundView3.tag = null
        root.setTag(R.id.dataBinding, this)
    }

    val glanceClickListener = ClickListener(this, 3)

    val contentClickListener = ClickListener(this, 4)

    val imageClickListener = ClickListener(this, 1)

    val closeClickListener = ClickListener(this, 2)

    init {
        invalidateAll()
    }

    constructor(root: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(
            bindingComponent, root, 10, null,
            sViewsWithIds
        )
    )

    override fun invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 4L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
            return false
        }
    }

    // Field 0 is the view model's current bean
    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        var changed = false
        // Other local fields, and field ids other than 0, report no change and leave the flags
        // alone.
        if (localFieldId != 0) {
            return false
        }
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 1L
                changed = true
            }
        }
        return changed
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (24 == variableId) {
            setViewModel(value as VideoGlanceViewModel?)
            return true
        }
        return false
    }

    override fun setViewModel(value: VideoGlanceViewModel?) {
        viewModel = value
        synchronized(this) {
            // Marks bit 2 so the next executeBindings re-reads currentBean and reloads the image.
            val dirtyFlags = mDirtyFlags or 2L
            this.mDirtyFlags = dirtyFlags
        }
        notifyPropertyChanged(24)
        requestRebind()
    }

    override fun executeBindings() {
        val value = synchronized(this) {
            val flags = mDirtyFlags
            this.mDirtyFlags = 0L
            flags
        }

        val currentViewModel = viewModel
        var p1Uri: Uri? = null
        // Mask 7 covers all three bits, so the bean is re-read on any dirty pass, including the
        // first one after invalidateAll.
        val viewModelDirty = 7L and value
        if (viewModelDirty != 0L) {
            val obsCurrentBean: ObservableField<RecorderBean>? = currentViewModel?.currentBean
            // Registering as local field 0 makes later changes to this observable arrive in
            // onFieldChange; passing null when there is no view model drops the old registration.
            updateRegistration(0, obsCurrentBean)

            val currentBean = obsCurrentBean?.get()

            if (currentBean != null) {
                p1Uri = currentBean.uri
            }
        }
        if (value and 4L != 0L) {
            mboundView1.setOnClickListener(contentClickListener)
            mboundView2.setOnClickListener(glanceClickListener)
            mboundView4.setOnClickListener(closeClickListener)
            mboundView3.setOnClickListener(imageClickListener)
        }
        if (viewModelDirty != 0L) {
            val image = mboundView3
            // A null uri, from a missing bean or view model, leaves the image as it was.
            if (p1Uri != null) {
                val requestManager = Glide.with(image)
                // Glide first shows a copy at 40 percent size while the full image loads, and the
                // request applies ImageTransformation before placing the image into the view.
                val request = requestManager.load(p1Uri).thumbnail(0.4f)
                request.transform(ImageTransformation())
                    .into(image)
            }
        }
    }

    override fun onClick(sourceId: Int, view: View) {
        when (sourceId) {
            // Ids 1 and 2 both call onPlayBtnClicked, 3 calls onEditBtnClicked and 4 calls
            // onDeleteBtnClicked; with no view model, a click does nothing.
            1 -> {
                val currentBean = viewModel
                if (currentBean != null) {
                    currentBean.onPlayBtnClicked(view)
                }
                return
            }
            2 -> {
                val currentBean2 = viewModel
                if (currentBean2 != null) {
                    currentBean2.onPlayBtnClicked(view)
                }
                return
            }
            3 -> {
                val currentBean3 = viewModel
                if (currentBean3 != null) {
                    currentBean3.onEditBtnClicked(view)
                }
                return
            }
            4 -> {
                val currentBean4 = viewModel
                if (currentBean4 != null) {
                    currentBean4.onDeleteBtnClicked(view)
                }
                return
            }
            else -> {
                return
            }
        }
    }

    companion object {

        @JvmField
        val sViewsWithIds: SparseIntArray

        init {
            // Maps view ids to slots 5 to 9 of the 10-slot binding array; slots 0 to 4 are the
            // root LinearLayout and the four clickable views.
            val viewIdMap = SparseIntArray()
            viewIdMap.put(R.id.tipCardView, 5)
            viewIdMap.put(R.id.tvTips, 6)
            viewIdMap.put(R.id.thumbnailLayout, 7)
            viewIdMap.put(R.id.tvTitle, 8)
            viewIdMap.put(R.id.ivClose, 9)
            sViewsWithIds = viewIdMap
        }
    }
}
