/*
 * Builds the panel's binding in two steps. The public constructor has mapBindings walk the view
 * tree and fill a 15-slot array using viewIds, and the private constructor casts each slot to its
 * typed field. After that the binding never changes: the overrides report no pending bindings and
 * refuse every variable.
 */
package bindings

import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Binding of edit_video_bgm_view, the background-music panel that FullVideoBGMView inflates:
 * its views by id, and no variables.
 */
class EditVideoBgmViewBinding private constructor(
    component: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>,
) : ViewDataBinding(root, 0, component) {
    /**
     * The slot numbers here must equal the values in viewIds, and slot 0 is never read. If the
     * layout lacks a view, its slot stays null and the non-null cast throws during construction.
     */
    @JvmField val btnAddBGM = bindings[1] as View
    @JvmField val btnSure = bindings[2] as View
    @JvmField val btnCancel = bindings[3] as View
    @JvmField val ivPlay = bindings[4] as ImageView
    @JvmField val rlMusicTitle = bindings[5] as View
    @JvmField val llBgmInfo = bindings[6] as View
    @JvmField val tvBgmName = bindings[7] as TextView
    @JvmField val ivRemoveMusic = bindings[8] as ImageView
    @JvmField val llSeekBar = bindings[9] as LinearLayout
    @JvmField val btnVoiceMute = bindings[10] as View
    @JvmField val ivVoiceMute = bindings[11] as ImageView
    @JvmField val videoVoiceSeekbar = bindings[12] as SeekBar
    @JvmField val tvVideoVolumeValue = bindings[13] as TextView
    @JvmField val bgmVoiceSeekbar = bindings[14] as SeekBar

    /**
     * 15 is one more than the highest index in viewIds, so index 14 fits. Adding a view needs a
     * new viewIds entry, a new field and a larger count.
     */
    constructor(root: View, component: DataBindingComponent?) :
        this(component, root, mapBindings(component, root, 15, null, viewIds))

    init {
        // Tags the root so that data binding lookups on that view return this object.
        root.setTag(R.id.dataBinding, this)
    }

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?) = false

    override fun executeBindings() {}

    companion object {
        private val viewIds = SparseIntArray().apply {
            put(R.id.btnAddBGM, 1)
            put(R.id.btnSure, 2)
            put(R.id.btnCancel, 3)
            put(R.id.ivPlay, 4)
            put(R.id.rlMusicTitle, 5)
            put(R.id.llBgmInfo, 6)
            put(R.id.tvBgmName, 7)
            put(R.id.ivRemoveMusic, 8)
            put(R.id.llSeekBar, 9)
            put(R.id.btnVoiceMute, 10)
            put(R.id.ivVoiceMute, 11)
            put(R.id.videoVoiceSeekbar, 12)
            put(R.id.tvVideoVolumeValue, 13)
            put(R.id.bgmVoiceSeekbar, 14)
        }
    }
}
