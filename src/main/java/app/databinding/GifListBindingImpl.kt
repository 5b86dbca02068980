/*
 * Feeds the GIF list RecyclerView from the view model's gifsLiveData. setFilter and LiveData
 * changes OR bits into mDirtyFlags and request a rebind: 0x1 means the list changed, 0x2 that the
 * view model was replaced and 0x4 a full invalidation. executeBindings then moves the LiveData
 * registration to the current view model and hands the current list to the adapter.
 */
package app.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.fulleditor.main.gif.GifTabViewModel
import com.synerix.android.lib.media.fulleditor.main.gif.GifListAdapter
import com.synerix.android.lib.media.fulleditor.main.gif.MediaGifWrapper
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Maps a single view, the RecyclerView, which the superclass exposes as filterList.
 */
class GifListBindingImpl(
        root: View,
        bindingComponent: DataBindingComponent?
) : GifFilterBinding(bindingComponent, root, mapBindings(bindingComponent, root, 1,
        null, null)[0] as RecyclerView
) {
    @JvmField
    var mDirtyFlags: Long = -1L
    init {
        this.filterList.tag = null
        root.setTag(R.id.dataBinding, this)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Slot 0 is the gifsLiveData registered in executeBindings; any other slot is ignored.
     */
    public override fun onFieldChange(localFieldId: Int, fieldId: Int, fieldValue: Any?): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeFilterMediaList(fieldValue as androidx.lifecycle.MutableLiveData<*>, fieldId)
            }
        }
        return false
    }
    private fun onChangeFilterMediaList(Observable: androidx.lifecycle.MutableLiveData<*>, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean  {
        var variableSet = true
        when (variableId) {
            24 -> {
                setFilter(variable as GifTabViewModel?)
            }
            else -> {
                variableSet = false
            }
        }
        return variableSet
    }

    override fun setFilter(Filter: GifTabViewModel?) {
        this.mFilter = Filter
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(24)
        requestRebind()
    }

    public override fun executeBindings() {
        var filterMediaList: List<MediaGifWrapper>? = null;
        val dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        val filter = this.mFilter
        // 0x7 is all three bits, so any change runs the same single update.
        val dirtyFlagsFilter = dirtyFlags and 0x7L
        var filterMediaListLiveData: androidx.lifecycle.MutableLiveData<List<MediaGifWrapper>>? = null
        if (dirtyFlagsFilter != 0L) {
            filterMediaListLiveData = filter?.gifsLiveData;


            // Moves the observation to the current view model's LiveData. LiveData is observed
            // through the binding only once a lifecycle owner is set on it. With a null filter,
            // the list stays null.
            this.updateLiveDataRegistration(0, filterMediaListLiveData)
            filterMediaList = filterMediaListLiveData?.getValue()
        }

        if (dirtyFlagsFilter != 0L) {
            // A null list, or an adapter of another type, leaves the RecyclerView untouched, so
            // the previous items stay on screen.
            if(filterMediaList!=null){
                    val adapter = this.filterList.adapter
                    if(adapter is GifListAdapter){
                        adapter.submitList(filterMediaList);
                    }
            }
        }
    }
}
