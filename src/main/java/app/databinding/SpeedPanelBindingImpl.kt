/*
 * Binds the playback-speed panel to a PlaybackSpeedViewModel. A text view shows the model's speed
 * text, and a click handler forwards play clicks to the model's editMainModel. setSpeedModel and
 * LiveData changes OR bits into mDirtyFlags and request a rebind: 0x1 means the speed text
 * changed, 0x2 that the model was replaced and 0x4 a full invalidation. executeBindings
 * re-registers the speedText LiveData, attaches the click callback on a full invalidation and
 * writes the text.
 */
package app.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import com.synerix.android.lib.media.fulleditor.preview.model.PlaybackSpeedViewModel
import callback.ClickListener
import androidx.databinding.adapters.TextViewBindingAdapter
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Takes views from the eight-slot bindings array. Index 2, the speed text view, is kept in this
 * class as speedValue rather than passed to the superclass.
 */
class SpeedPanelBindingImpl private constructor(bindingComponent: DataBindingComponent?, root: View, bindings: Array<Any?>
) : SpeedControlBinding(bindingComponent, root, bindings[3] as ImageView, bindings[0] as ConstraintLayout, bindings[1] as ImageView, bindings[4] as ImageView, bindings[7] as SeekBar)
    , ClickListener.ClickHandler {

    @JvmField
    val speedValue: TextView

    @JvmField
    val mCallback: ClickListener

    @JvmField
    var mDirtyFlags: Long = -1L

    /**
     * Eight slots; sViewsWithIds places the id-only views at indices 3 to 7.
     */
    constructor(root: View, bindingComponent: DataBindingComponent?) :
            this(bindingComponent, root, mapBindings(bindingComponent, root, 8,
                null, sViewsWithIds
            ))
    init {
        this.rootLayout.tag = null
        this.increaseImage.tag = null
        // speedValue is a val, so it must be assigned here, before its tag is cleared.
        this.speedValue = bindings[2] as TextView
        this.speedValue.tag = null
        root.setTag(R.id.dataBinding, this)
        // Created before invalidateAll, so the first bind attaches an initialised listener.
        mCallback = ClickListener(this, 1)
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
     * Slot 0 is the speedText LiveData registered in executeBindings; other slots return false.
     */
    public override fun onFieldChange(localFieldId: Int, fieldId: Int, fieldValue: Any?): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeSpeedModelSpeedText(fieldValue as androidx.lifecycle.MutableLiveData<*>, fieldId)
            }
        }
        return false
    }
    private fun onChangeSpeedModelSpeedText(Observable: androidx.lifecycle.MutableLiveData<*>, fieldId: Int): Boolean {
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
                setSpeedModel(variable as PlaybackSpeedViewModel?)
            }
            else -> {
                variableSet = false
            }
        }
        return variableSet
    }

    override fun setSpeedModel(SpeedModel: PlaybackSpeedViewModel?) {
        this.mSpeedModel = SpeedModel
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(24)
        requestRebind()
    }

    /**
     * Acts only when a model is set, the clicked view has id ivPlay and editMainModel is non-null.
     * A click in any other case is ignored.
     */
    override fun onClick(listenerId: Int, view: View?) {
        val speedModel = this.mSpeedModel

        if (speedModel != null) {
            if (view!!.id == R.id.ivPlay) {
                val speedEditMainModel = speedModel.editMainModel
                if (speedEditMainModel != null) {
                    speedEditMainModel.onPlayClick(view)
                }

            }
        }
    }

    public override fun executeBindings() {
        var speedModelSpeedText: String? = null;
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        val speedModel = this.mSpeedModel
        // Any of the three bits rereads the text, since it is the only value derived here.
        val dirtyFlagsSpeedModel = dirtyFlags and 0x7L
        var speedModelSpeedTextObservableLiveData: androidx.lifecycle.MutableLiveData<String?>? = null
        if (dirtyFlagsSpeedModel != 0L) {
            speedModelSpeedTextObservableLiveData = speedModel?.speedText;


            // Moves the observation to the current model's speedText. A null model leaves
            // speedModelSpeedText null, and that null is passed to the text adapter below.
            this.updateLiveDataRegistration(0, speedModelSpeedTextObservableLiveData)
            speedModelSpeedText = speedModelSpeedTextObservableLiveData?.getValue()
        }
        // The play image (slot 1) listener is attached once, on full invalidation.
        if ((dirtyFlags and 0x4L) != 0L) {
                this.increaseImage.setOnClickListener(this.mCallback);
        }
        if (dirtyFlagsSpeedModel != 0L) {
            TextViewBindingAdapter.setText(this.speedValue, speedModelSpeedText)
        }
    }


    companion object {
        /**
         * Indices for views that have ids but no binding expression: cancel, save, center,
         * speed_layout and speed_bar.
         */
        @JvmField
        val sViewsWithIds = SparseIntArray()
        init {
            sViewsWithIds.put(R.id.cancel, 3)
            sViewsWithIds.put(R.id.save, 4)
            sViewsWithIds.put(R.id.center, 5)
            sViewsWithIds.put(R.id.speed_layout, 6)
            sViewsWithIds.put(R.id.speed_bar, 7)
        }
    }
}
