/*
 * Binds the video settings screen to a VideoSettingViewModel through four observable slots, one
 * for each label. Setting vm or owner, or a change in any registered label, marks the binding
 * dirty and requests a rebind. executeBindings then re-registers the current model's four labels,
 * copies their values into the text views and hands owner to the three rows as their click
 * listener. Because the rows share one listener, owner must tell them apart by the clicked view.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.synerix.android.screen.recorder.ui.settings.VideoSettingViewModel
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Binding of activity_video_setting: the resolution, quality and frame-rate rows (clicks go to
 * owner), their values and the summary, read from the VideoSettingViewModel's observable labels.
 */
class VideoSettingBinding(root: View, bindingComponent: DataBindingComponent?) :
    ViewDataBinding(root, 4, bindingComponent) {
    val hd: View = root.requireViewById(R.id.hd)
    val hq: View = root.requireViewById(R.id.hq)
    val fps: View = root.requireViewById(R.id.fps)
    val tvResolution: TextView = root.requireViewById(R.id.tvResolution)
    val tvQuality: TextView = root.requireViewById(R.id.tvQuality)
    val tvFps: TextView = root.requireViewById(R.id.tvFps)
    val tvSummary: TextView = root.requireViewById(R.id.tvSummary)

    /** Set while a change waits for the next executeBindings. */
    private var dirty = false

    var vm: VideoSettingViewModel? = null
        set(value) {
            // Both setters only store the value and invalidate, so the views change on the next
            // executeBindings rather than at once.
            field = value
            invalidateAll()
        }

    var owner: View.OnClickListener? = null
        set(value) {
            field = value
            invalidateAll()
        }

    init {
        root.setTag(R.id.dataBinding, this)
        // Invalidating at construction means the first executeBindings runs even before vm is set,
        // leaving empty texts and no listeners.
        invalidateAll()
    }

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty

    /**
     * vm and owner can only be set through their properties; every id is reported as unknown here.
     */
    override fun setVariable(variableId: Int, value: Any?) = false

    /** Any change of a registered label re-runs the bindings. */
    override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?): Boolean {
        dirty = true
        return true
    }

    override fun executeBindings() {
        dirty = false
        val model = vm
        // Slots 0 to 3 must stay below the 4 passed to the base constructor. A null model or label
        // unregisters that slot, so a replaced model stops triggering rebinds.
        updateRegistration(0, model?.resolutionLabel)
        updateRegistration(1, model?.qualityLabel)
        updateRegistration(2, model?.fpsLabel)
        updateRegistration(3, model?.summary)
        // A null model or label yields null text, which the TextView shows as empty.
        tvResolution.text = model?.resolutionLabel?.get()
        tvQuality.text = model?.qualityLabel?.get()
        tvFps.text = model?.fpsLabel?.get()
        tvSummary.text = model?.summary?.get()
        // All three rows get the same owner, and a null owner clears their listeners.
        hd.setOnClickListener(owner)
        hq.setOnClickListener(owner)
        fps.setOnClickListener(owner)
    }
}
