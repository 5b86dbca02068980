/*
 * Shows an EditViewModel's infoText on a duration label and passes clicks on the play button to
 * the model's editMainModel. infoText is an ObservableField registered in slot 0, and a change to
 * it sets bit 0x1. setPreviewModel sets 0x2 and invalidateAll sets 0x4. executeBindings reapplies
 * the text when any of these bits is set, and attaches the click listener only on a full
 * invalidation.
 */
package app.databinding

import androidx.databinding.adapters.TextViewBindingAdapter
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.annotation.Nullable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import callback.ClickListener
import com.synerix.android.lib.media.fulleditor.preview.model.EditViewModel
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class PlayerControlsBinding private constructor(
    view: View,
    component: DataBindingComponent?,
    bindings: Array<Any?>,
) : PreviewControlBinding(component, view, bindings[3] as ImageView, bindings[6] as SeekBar,
    bindings[0] as ConstraintLayout, bindings[1] as ImageView, bindings[4] as ImageView), ClickListener.ClickHandler {
    /**
     * Taken from slot 2. It receives infoText on each pass that needs the text.
     */
    private val durationText: TextView

    /**
     * Bits: 0x1 infoText changed, 0x2 model replaced, 0x4 full invalidation.
     */
    private var dirtyFlags: Long = -1

    private val clickListener: ClickListener

    /**
     * Sets the `previewModel` variable.
     *
     * @param previewModel The value to set.
     */
    override fun setPreviewModel(previewModel: EditViewModel?) {
        this.mPreviewModel = previewModel
        synchronized(this) {
            // 0x2 lies inside the 0x7 mask, so a new model re-registers and re-reads its infoText
            // field.
            dirtyFlags = dirtyFlags or 0x2L
        }
        notifyPropertyChanged(24)
        super.requestRebind()
    }

    /**
     * Marks every binding dirty and requests a rebind.
     */
    override fun invalidateAll() {
        synchronized(this) {
            // 0x4 lies inside both the text mask 0x7 and the listener mask 0x4.
            dirtyFlags = 0x4L
        }
        super.requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, fieldId: Int, observable: Any?): Boolean {
        when (localFieldId) {
            // Slot 0 is the infoText registration made in executeBindings. Other slots return
            // false.
            0 -> return onChangePreviewModelInfoText(observable as ObservableField<String>, fieldId)
        }
        return false
    }

    private fun onChangePreviewModelInfoText(observable: ObservableField<String>, fieldId: Int): Boolean {
        // 0 is BR._all
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    // androidx.databinding.ViewDataBinding
    override fun executeBindings() {
        var previewModelInfoText: String? = null
        val dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.dirtyFlags
            this.dirtyFlags = 0
        }
        var previewModel: EditViewModel? = mPreviewModel
        // 0x7 means any of the three bits causes the text to be re-read.
        val infoTextDirty = dirtyFlags and 0x7L
        if (infoTextDirty != 0L) {
            val previewModelInfoText1: ObservableField<String>? = if (previewModel != null) previewModel.infoText else null
            // Moves the observer to the infoText of the current model. A null model passes null,
            // which leaves slot 0 unobserved.
            this.updateRegistration(0, previewModelInfoText1)
            if (previewModelInfoText1 != null) {
                // The text stays null when there is no model or no field, and setText then
                // receives null.
                previewModelInfoText = previewModelInfoText1.get()
            }
        }
        // Only a full invalidation attaches the listener to the play button.
        if (dirtyFlags and 0x4L != 0L) {
            this.playButton.setOnClickListener(this.clickListener)
        }
        if (infoTextDirty != 0L) {
            TextViewBindingAdapter.setText(this.durationText, previewModelInfoText)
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
        // Only id 24 is accepted. It goes through setPreviewModel so that bit 0x2 is set.
        if (24 == variableId) {
            variableSet = true
            setPreviewModel(variable as EditViewModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * Seven slots are filled by tag or by the ids listed in sViewsWithIds.
     */
    constructor(view: View, component: DataBindingComponent?) : this(
        view,
        component,
        ViewDataBinding.mapBindings(component, view, 7, null, sViewsWithIds)
    )

    /**
     * Ignored when no model is bound. Only a view with id ivPlay reaches editMainModel, and only
     * if that model is non-null.
     */
    override fun onClick(id: Int, view: View) {
        var previewModel = mPreviewModel
        if (previewModel != null) {
            if (view.id == R.id.ivPlay) {
                previewModel.editMainModel?.onPlayClick(view)
            }
        }
    }

    /**
     * Maps views that carry only an id to slots 3–6, which the private constructor casts for the
     * parent class.
     */
    companion object {
        @Nullable
        private val sViewsWithIds: SparseIntArray

        init {
            sViewsWithIds = SparseIntArray()
            sViewsWithIds.put(R.id.cancel, 3)
            sViewsWithIds.put(R.id.save, 4)
            sViewsWithIds.put(R.id.center, 5)
            sViewsWithIds.put(R.id.duration_bar, 6)
        }
    }

    init {
        durationText = bindings[2] as TextView
        // Created before invalidateAll, because the first pass attaches this listener to
        // playButton.
        clickListener = ClickListener(this, 1)
        controlLayout.setTag(null)
        playButton.setTag(null)
        durationText.setTag(null)
        view.setTag(R.id.dataBinding, this)
        invalidateAll()
    }
}
