/*
 * Keeps the audio RecyclerView in step with the view model's mp3List LiveData. setViewModel and
 * LiveData changes OR bits into mDirtyFlags and request a rebind: 0x1 means the list changed, 0x2
 * that the view model was replaced and 0x4 a full invalidation. executeBindings then moves the
 * LiveData registration to the current view model and hands the current list to the adapter.
 */
package app.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.synerix.android.lib.media.fulleditor.main.mp3.MediaMp3Wrapper
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabFragment
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabViewModel
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Maps one view, the RecyclerView, which the superclass exposes as recyclerView.
 */
class Mp3ListBindingImpl(
    root: View,
    bindingComponent: DataBindingComponent?
) : Mp3TabBinding(bindingComponent, root, mapBindings(bindingComponent, root, 1,
    null, null)[0] as RecyclerView
) {
    @JvmField
    var mDirtyFlags: Long = -1L
    init {
        this.recyclerView.tag = null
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
     * Only slot 0, the mp3List LiveData, is registered; other slots are ignored.
     */
    public override fun onFieldChange(localFieldId: Int, fieldId: Int, fieldValue: Any?): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeViewModelMediaList(fieldValue as androidx.lifecycle.MutableLiveData<*>, fieldId)
            }
        }
        return false
    }
    private fun onChangeViewModelMediaList(Observable: androidx.lifecycle.MutableLiveData<*>, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    /**
     * Id 24 sets the view model; any other id returns false so that another binding can claim it.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean  {
        var variableSet = true
        when (variableId) {
            24 -> {
                setViewModel(variable as Mp3TabViewModel?)
            }
            else -> {
                variableSet = false
            }
        }
        return variableSet
    }

    override fun setViewModel(ViewModel: Mp3TabViewModel?) {
        this.viewModel = ViewModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(24)
        requestRebind()
    }

    public override fun executeBindings() {
        var viewModelMediaList: List<MediaMp3Wrapper>? = null;
        val dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        val viewModel = this.viewModel
        // 0x7 is all three bits, so any change runs the single update below.
        val dirtyFlagsViewModel = dirtyFlags and 0x7L
        var viewModelMediaListLiveData: androidx.lifecycle.MutableLiveData<List<MediaMp3Wrapper>>? = null
        if (dirtyFlagsViewModel != 0L) {
            viewModelMediaListLiveData = viewModel?.mp3List;


            // Observing through the binding needs a lifecycle owner set on it. A null view model
            // clears the registration and leaves the list null.
            this.updateLiveDataRegistration(0, viewModelMediaListLiveData)
            viewModelMediaList = viewModelMediaListLiveData?.getValue()
        }

        if (dirtyFlagsViewModel != 0L) {
            // With a null list, or an adapter of another type, nothing is submitted and the
            // RecyclerView keeps its current items.
            if(viewModelMediaList != null){
                    val adapterMp3 = this.recyclerView.adapter
                    if(adapterMp3 is Mp3TabFragment.Mp3Adapter){
                        adapterMp3.submitList(viewModelMediaList);
                    }
            }
        }
    }
}
