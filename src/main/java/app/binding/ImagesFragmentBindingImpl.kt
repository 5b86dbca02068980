/*
 * Binds a view model's image list to a thumbnail and a list. When the list is non-empty it hides
 * the thumbnail and hands the images to the list's adapter. Changes arrive as bits in mDirtyFlags
 * from setViewModel, from the LiveData observer through onFieldChange, or from invalidateAll, and
 * each one requests a rebind. executeBindings later consumes the bits under the same lock and
 * writes the views. No images can show until a view model has been set.
 */
package app.binding

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.screen.recorder.ui.main.ImageSelectViewModel
import com.synerix.android.screen.recorder.ui.main.ImagesFragment
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The slot array comes from mapBindings: slot 0 is the root layout, 1 the list and 2 the
 * thumbnail, which are passed to the parent as thumbnail then list.
 */
class ImagesFragmentBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    view: View,
    bindings: Array<Any?>
) : VideoListBinding(
    bindingComponent, view, bindings[2] as ImageView?,
    bindings[1] as RecyclerView?
) {

    /**
     * mapBindings walks the inflated tree and fills three slots, matching the three indices this
     * class reads.
     */
    constructor(view: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent,
        view,
        ViewDataBinding.mapBindings(bindingComponent, view, 3, null, null)
    )

    /**
     * Starts with every bit set, so the binding reports pending work until init calls
     * invalidateAll and replaces the value with 0x08.
     */
    var mDirtyFlags: Long = -1

    init {
        // The view tags are cleared once the views have been placed into slots.
        thumbnailView.tag = null
        (bindings[0] as ConstraintLayout).tag = null
        recyclerView.tag = null
        // Storing the binding under R.id.dataBinding lets the root view be mapped back to this
        // binding.
        view.setTag(R.id.dataBinding, this)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            // 0x08 falls inside the 0x0d mask, so the next pass re-reads the view model and
            // rewrites every view.
            mDirtyFlags = 0x08
        }
        requestRebind()
    }

    /**
     * Local field 0 is the images LiveData registered in executeBindings. Only fieldId 0 sets bit
     * 0x01, and the true result lets the base binding schedule a rebind; every other id returns
     * false.
     */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, obj: Any?): Boolean {
        when (localFieldId) {
            0 -> {
                obj as LiveData<*>?
                if (fieldId == 0) {
                    synchronized(this) {
                        mDirtyFlags = mDirtyFlags or 0x01
                    }
                    return true
                }
                return false
            }
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        when (variableId) {
            // Id 24 goes through setViewModel, so the dirty bit and the rebind request follow. Id
            // 22 only stores rootView and marks nothing dirty. Unknown ids return false.
            24 ->
                setViewModel(variable as ImageSelectViewModel?)
            22 ->
                rootView = variable as View?
            else -> variableSet = false
        }
        return variableSet
    }

    /**
     * Bit 0x04 marks a replaced view model; notifyPropertyChanged(24) informs observers of this
     * binding.
     */
    override fun setViewModel(viewModel: ImageSelectViewModel?) {
        this.viewModel = viewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x04
        }
        notifyPropertyChanged(24)
        requestRebind()
    }

    override fun executeBindings() {
        var dirtyFlags: Long = 0
        synchronized(this) {
            // Flags are read and cleared in one locked step, so a change that lands during the
            // pass sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        // localize variables for thread safety
        val viewModel = this.viewModel
        var thumbnailVisibility = 0
        var images: List<MediaImageWrapper>? = null

        // 0x0d is 0x01|0x04|0x08, so a LiveData change, a new view model or invalidateAll each
        // lead here.
        if (dirtyFlags and 0x0dL != 0L) {
            var viewModelImages: LiveData<List<MediaImageWrapper>>? = null
            if (viewModel != null) {
                // read viewModel.images
                viewModelImages = viewModel.imagesLiveData
            }
            // Registering on every pass keeps field 0 pointed at the current view model's
            // LiveData; with no view model it receives null.
            updateLiveDataRegistration(0, viewModelImages)

            if (viewModelImages != null) {
                images = viewModelImages.value
            }
            // A null list and an empty list both count as no images. Example: three images give
            // hasImages true and the thumbnail GONE; an empty list keeps visibility 0, which is
            // View.VISIBLE.
            val hasImages = (images?.size ?: 0) > 0
            if (dirtyFlags and 0x0dL != 0L) {
                if (hasImages) {
                    dirtyFlags = dirtyFlags or 0x20L
                } else {
                    dirtyFlags = dirtyFlags or 0x10L
                }
            }

            if (hasImages) {
                thumbnailVisibility = View.GONE
            }
        }
        if (dirtyFlags and 0x0dL != 0L) {
            thumbnailView.visibility = thumbnailVisibility
            val recyclerView = this.recyclerView
            // Images reach the adapter only when the value is non-null and the attached adapter is
            // an ImagesAdapter; otherwise the list is left as it was.
            if (images != null) {
                var imagesAdapter: ImagesFragment.ImagesAdapter? = null
                val adapter = recyclerView.adapter
                if (adapter is ImagesFragment.ImagesAdapter) {
                    imagesAdapter = adapter
                }
                if (imagesAdapter != null) {
                    imagesAdapter.submit(images)
                }
            }
        }
    }

    /**
     * True while any bit is unconsumed, including the initial -1.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }
}
