/*
 * Binds a view with an image to an image URL. setVariable with id 8 stores the URL and sets a
 * dirty bit, and the next executeBindings loads it with Glide into image, downsampled with
 * CENTER_OUTSIDE and passed through ImageTransformation. dirtyFlags is read and written only under
 * the binding's own monitor.
 */
package app.ui.binding2

import android.text.TextUtils
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import imagetransform.ImageTransformation
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

@Suppress("UNCHECKED_CAST")
class DeleteItemBinding private constructor(
    bindingComponent: DataBindingComponent?,
    view: View,
    os: Array<Any?>
) : BaseBinding(bindingComponent, view, os[2] as ImageView, os[1] as ImageView) {
    /**
     * Bit 0x1 marks a new URL and bit 0x2 a full invalidation; the initial -1 has every bit set
     * until init calls invalidateAll, which sets it to 2.
     */
    private var dirtyFlags: Long = -1L

    /**
     * In os, index 0 is the root RelativeLayout and indices 1 and 2 are the ImageViews handed to
     * BaseBinding.
     */
    init {
        image.tag = null
        (os[0] as RelativeLayout).tag = null
        view.setTag(R.id.dataBinding, this)
        invalidateAll()
    }

    /**
     * mapBindings collects three views, and sViewsWithIds places deleteIv at index 2.
     */
    constructor(view: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent,
        view,
        ViewDataBinding.mapBindings(bindingComponent, view, 3, null, sViewsWithIds)
    )


    override fun invalidateAll() {
        synchronized(this) {
            dirtyFlags = 2
        }
        requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, flag: Int, obj: Any?): Boolean {
        return false
    }

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        var variable = variableId
        var variableSet = true
        if (8 == variable) {
            imageUrl = value as String?

            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x01L
            }
            notifyPropertyChanged(8)
            requestRebind()
        } else {
            variableSet = false
        }
        return variableSet
    }

    override fun executeBindings() {
        val dataDirtyFlags: Long
        var imageUrl: String? = null
        synchronized(this) {
            dataDirtyFlags = dirtyFlags
            dirtyFlags = 0
        }
        imageUrl = this.imageUrl;


        // Either bit triggers a load, so invalidateAll reloads the same URL again; a null or empty
        // URL leaves the image untouched.
        if ((dataDirtyFlags and 0x03L) != 0L) {
            if (!TextUtils.isEmpty(imageUrl)) {
                val requestBuilder = com.bumptech.glide.Glide.with(image.context)
                    .asBitmap()
                    .load(imageUrl)
                requestBuilder.downsample(DownsampleStrategy.CENTER_OUTSIDE).transform(ImageTransformation())
                    .into(image)
            }

        }
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            // Bindings stay pending from any setVariable or invalidateAll until the next
            // executeBindings clears the flags.
            return if (dirtyFlags != 0L) {
                true
            } else {
                false
            }
        }
    }


    companion object {
        private val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.deleteIv, 2)
        }
    }
}
