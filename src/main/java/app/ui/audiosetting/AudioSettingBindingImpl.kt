/*
 * Keeps the views of an audio-settings screen in step with an AudioSettingViewModel. It covers the
 * selected audio source, internal-audio support, the volume-test button, and the per-source volume
 * labels and indicators. Each of eight LiveData values is observed under a local id, and a change
 * arrives in onFieldChange, which ORs one bit into dirtyFlags and lets the base class schedule a
 * rebind. executeBindings then snapshots and clears those bits, rereads only the LiveData whose
 * masks are hit, derives visibilities, drawables and texts, and writes them to the matching views.
 * After construction, dirtyFlags is read and written only inside synchronized(this), and the first
 * full bind is requested at the end of init.
 */
package app.ui.audiosetting

import androidx.databinding.adapters.TextViewBindingAdapter
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.SparseIntArray
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LiveData
import bindings.ImageViewBindings
import callback.AudioTestClickListener
import com.synerix.android.fullapp.setting.AudioSettingViewModel
import com.synerix.android.fullapp.setting.FaqClickableSpan
import com.synerix.android.recorder.base.app.SimpleAudioSource
import com.synerix.android.screen.recorder.util.setViewSelected
import androidx.core.content.ContextCompat
import androidx.appcompat.content.res.AppCompatResources
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Receives the views found by mapBindings as an array indexed by binding slot and passes the ones
 * the base class exposes to the AudioSettingBinding constructor. Each slot is cast to its view
 * type, so a slot holding another view type fails the cast at construction.
 */
class AudioSettingBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    os: Array<Any?>
) : AudioSettingBinding(
    bindingComponent, root,
    os[43] as Switch?,
    os[5] as FrameLayout?, os[1] as FrameLayout?, os[9] as FrameLayout?, os[12] as FrameLayout?,
    os[7] as ImageView?, os[3] as ImageView?, os[11] as ImageView?, os[14] as ImageView?,
    os[28] as ImageView?, os[20] as ImageView?, os[15] as ImageView?,
    os[27] as LinearLayout?, os[4] as RelativeLayout?, os[32] as RelativeLayout?,
    os[8] as RelativeLayout?, os[36] as RelativeLayout?,
    os[25] as ConstraintLayout?, os[22] as AppCompatSeekBar?, os[17] as AppCompatSeekBar?,
    os[29] as TextView?, os[26] as TextView?, os[30] as TextView?, os[6] as TextView?,
    os[2] as TextView?, os[10] as TextView?, os[23] as TextView?, os[13] as TextView?,
    os[18] as TextView?
), AudioTestClickListener.ClickHandler {

    // Bits 0x1..0x80: view model LiveData fields, 0x100: view model, 0x200: full rebind.
    var dirtyFlags: Long = -1L
    /**
     * Views with binding expressions that the base class does not expose; init fills them from
     * slots 16, 19, 21 and 24.
     */
    val appSoundDescText: TextView
    val internalIndicator: ImageView
    val voiceDescText: TextView
    val micIndicator: ImageView
    /**
     * Built once in init with this binding as its ClickHandler.
     */
    val testClickListener: AudioTestClickListener

    /**
     * mapBindings walks the root's hierarchy and fills an array of 44 slots. Tagged views go at
     * their layout index and id-only views at the indices given by sViewsWithIds; that array
     * becomes os.
     */
    constructor(root: View, bindingComponent: DataBindingComponent?) : this(
        bindingComponent, root,
        ViewDataBinding.mapBindings(bindingComponent, root, 44, null, sViewsWithIds)
    )

    /**
     * Clears the tags of every view that has bindings and then registers this binding on the root
     * under R.id.dataBinding, so the root view leads back to this object.
     */
    init {
        flInternal.tag = null
        flMic.tag = null
        flMicInternal.tag = null
        flMute.tag = null
        ivInternalCheck.tag = null
        ivMicCheck.tag = null
        ivMicInternalCheck.tag = null
        ivMuteCheck.tag = null
        ivVolumeTest.tag = null
        ivMicState.tag = null
        ivAppSound.tag = null
        llVolumeTest.tag = null
        rlInternal.tag = null
        rlMicInternal.tag = null
        (os[0] as ConstraintLayout).tag = null
        appSoundDescText = os[16] as TextView
        appSoundDescText.tag = null
        internalIndicator = os[19] as ImageView
        internalIndicator.tag = null
        voiceDescText = os[21] as TextView
        voiceDescText.tag = null
        micIndicator = os[24] as ImageView
        micIndicator.tag = null
        clVolume.tag = null
        sbMicVolume.tag = null
        sbInternalVolume.tag = null
        tvVolumeTest.tag = null
        tvRecordingQuality.tag = null
        tvVolumeTestTip.tag = null
        tvInternal.tag = null
        tvMic.tag = null
        tvMicInternal.tag = null
        tvMicVolume.tag = null
        tvMute.tag = null
        tvInternalVolume.tag = null
        root.setTag(R.id.dataBinding, this)
        // Created before invalidateAll so the listener exists before the first full bind (bit
        // 0x200) attaches it to llVolumeTest.
        testClickListener = AudioTestClickListener(this)
        // Replaces the all-ones starting value of dirtyFlags with just the full-rebind bit and
        // schedules the first executeBindings.
        invalidateAll()
    }

    /**
     * Overwrites rather than ORs. 0x200 alone is enough because every low-bit mask tested in
     * executeBindings includes 0x200, so each view group is recomputed.
     */
    override fun invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x200
        }
        requestRebind()
    }

    /**
     * True while any bit is set, that is, between a field change, a view-model change or
     * invalidateAll and the next executeBindings, which clears them.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    /**
     * Only variable id 2 (the view model) is accepted and any other id returns false; a value of
     * the wrong type fails the cast.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (2 == variableId) {
            setViewModel(variable as AudioSettingViewModel?)
        } else {
            variableSet = false
        }
        return variableSet
    }

    /**
     * Marks bit 0x100 so every view-model-dependent block reruns and registers the new LiveData,
     * notifies observers of property 2, then schedules a rebind. A null view model is allowed:
     * each block then reads null LiveData, unboxes to false and leaves texts null.
     */
    override fun setViewModel(viewModel: AudioSettingViewModel?) {
        this.viewModel = viewModel
        synchronized(this) {
            dirtyFlags = dirtyFlags or 0x100
        }
        notifyPropertyChanged(2)
        requestRebind()
    }

    /**
     * localFieldId is the index given to updateLiveDataRegistration in executeBindings, and each
     * index maps to one dirty bit, for example 2 (internalVolumeText) to 0x4. Only fieldId 0
     * counts as a change, and returning true tells the base class a rebind is needed.
     */
    public override fun onFieldChange(localFieldId: Int, fieldId: Int, `object`: Any?): Boolean {
        when (localFieldId) {
            // Index 0 is micIndicatorVisible. It is handled inline rather than through a helper
            // and sets bit 0x1.
            0 -> {
                var changed = false
                if (fieldId == 0) {
                    synchronized(this) {
                        dirtyFlags = dirtyFlags or 0x1
                        changed = true
                    }
                }
                return changed
            }
            1 -> {
                return onChangeMockAudioState(fieldId)
            }
            2 -> {
                return onChangeInternalVolumeText(fieldId)
            }
            3 -> {
                return onChangeHideVolumeAdjust(fieldId)
            }
            4 -> {
                return onChangeInternalAudioSupported(fieldId)
            }
            5 -> {
                return onChangeInternalIndicatorVisible(fieldId)
            }
            6 -> {
                return onChangeAudioSource(fieldId)
            }
            7 -> {
                return onChangeMicVolumeText(fieldId)
            }
        }
        // Unknown indices are ignored and request no rebind.
        return false
    }

    /**
     * Bit 0x8 is part of masks 0x348, 0x349 and 0x368, so a hideVolumeAdjust change reaches the
     * volume controls and both volume labels.
     */
    fun onChangeHideVolumeAdjust(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x8
                return true
            }
        }
        return false
    }

    /**
     * Bit 0x80 only feeds the mic volume label's text (mask 0x380).
     */
    fun onChangeMicVolumeText(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x80
                return true
            }
        }
        return false
    }

    /**
     * Bit 0x2 drives the volume-test button's text, colour, background and icon (mask 0x302).
     */
    fun onChangeMockAudioState(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x2
                return true
            }
        }
        return false
    }

    /**
     * Bit 0x40 reaches the most views. It sits in masks 0x340, 0x348, 0x349, 0x368 and 0x369, so a
     * source change recomputes selection, descriptions and every derived visibility.
     */
    fun onChangeAudioSource(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x40
                return true
            }
        }
        return false
    }

    /**
     * Bit 0x10 drives the visibility of the internal and mic-plus-internal options and the hint on
     * tvMic (mask 0x310).
     */
    fun onChangeInternalAudioSupported(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x10
                return true
            }
        }
        return false
    }

    /**
     * Bit 0x4 only feeds the internal volume label's text (mask 0x304).
     */
    fun onChangeInternalVolumeText(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x4
                return true
            }
        }
        return false
    }

    /**
     * Bit 0x20 drives the internal indicator (mask 0x320) and, through 0x368, the internal volume
     * label's visibility.
     */
    fun onChangeInternalIndicatorVisible(fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                dirtyFlags = dirtyFlags or 0x20
                return true
            }
        }
        return false
    }

    /**
     * Works in two phases. First it reads each LiveData whose own bit, the view-model bit or the
     * full-rebind bit is set, ORing branch bits above 0x200 into the local copy. Then it derives
     * combined visibilities from those branch bits and writes each view group only when its mask
     * is hit. Locals keep their null, false or 0 start values when a block is skipped, which is
     * why each write uses the same mask as its computation.
     */
    public override fun executeBindings() {
        var dirty = 0L
        // Taking and clearing the flags under the lock means a change arriving mid-bind sets a
        // fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirty = dirtyFlags
            dirtyFlags = 0L
        }
        // Read once so every block in this pass sees the same view model.
        val viewModel: AudioSettingViewModel? = this.viewModel
        var micStateDrawable: Drawable? = null
        var micIndicatorShown = false
        var muteCheckVisibility = 0
        var isMute = false
        var testButtonBackground: Drawable? = null
        var internalVolumeText: String? = null
        var internalIndicatorVisibility = 0
        var micVolumeText: String? = null
        var isMicAndInternal = false
        var micCheckVisibility = 0
        var micIndicatorValue: Boolean? = null
        var isMic = false
        var micIndicatorVisibility = 0
        var internalIndicatorValue: Boolean? = null
        var internalIndicatorShown = false
        var testTextColor = 0
        var isInternal = false
        var micHint: String? = null
        var voiceDesc: String? = null
        var internalCheckVisibility = 0
        var appSoundDesc: String? = null
        var soundDrawable: Drawable? = null
        var micInternalCheckVisibility = 0
        var testText: String? = null
        var testIconDrawable: Drawable? = null
        var qualityText: CharSequence? = null
        var micIndicatorData: LiveData<Boolean>? = null
        var volumeLayoutVisibility = 0
        var internalIndicatorData: LiveData<Boolean>? = null
        var internalOptionVisibility = 0

        // 0x3ff covers all ten base bits; when none is set the whole reading phase is skipped.
        if ((dirty and 0x3ffL) != 0L) {
            val micIndicatorDirty = dirty and 0x301L
            if (micIndicatorDirty != 0L) {
                micIndicatorData = viewModel?.micIndicatorVisible
                // Registering under id 0 routes later changes of this LiveData back to
                // onFieldChange as localFieldId 0.
                updateLiveDataRegistration(0, micIndicatorData)
                micIndicatorValue = micIndicatorData?.value
                // safeUnbox turns null into false, so with no view model or no value the mic
                // indicator ends up GONE and inactive.
                micIndicatorShown = ViewDataBinding.safeUnbox(micIndicatorValue)
                if (micIndicatorDirty != 0L) {
                    dirty = if (micIndicatorShown) dirty or 0x800000L or 0x200000000L
                    else dirty or 0x400000L or 0x100000000L
                }
                micIndicatorVisibility = if (micIndicatorShown) View.VISIBLE else View.GONE
            }

            val testStateDirty = dirty and 0x302L
            if (testStateDirty != 0L) {
                val mockAudioState = viewModel?.mockAudioState
                updateLiveDataRegistration(1, mockAudioState)
                // Only the Start state counts as testing; a null state or any other value shows
                // the idle button.
                val isTesting = mockAudioState?.value == AudioSettingViewModel.MockAudioState.Start
                if (testStateDirty != 0L) {
                    dirty = if (isTesting)
                        dirty or 0x20000000L or 0x8000000000000L or 0x80000000000000L or 0x800000000000000L
                    else
                        dirty or 0x10000000L or 0x4000000000000L or 0x40000000000000L or 0x400000000000000L
                }
                // While testing, the button offers stop in themeColor on the outlined orange
                // background with a pause icon. Otherwise it shows the volume-test label in white
                // on the filled orange background with a play icon.
                testText = tvVolumeTest.resources.getString(
                    if (isTesting) R.string.stop else R.string.vidma_volume_test
                )
                testTextColor = if (isTesting)
                    ViewDataBinding.getColorFromResource(tvVolumeTest, R.color.themeColor)
                else
                    ViewDataBinding.getColorFromResource(tvVolumeTest, R.color.white)
                testButtonBackground = if (isTesting)
                    AppCompatResources.getDrawable(llVolumeTest.context, R.drawable.round_orange_stroke)
                else
                    AppCompatResources.getDrawable(llVolumeTest.context, R.drawable.round_orange_bg)
                testIconDrawable = AppCompatResources.getDrawable(
                    ivVolumeTest.context,
                    if (isTesting) R.drawable.ic_audio_test_pause else R.drawable.ic_audio_test_play
                )
            }

            // Plain text value: registered under id 2 and read, with no derived state.
            if ((dirty and 0x304L) != 0L) {
                val internalVolumeTextData = viewModel?.internalVolumeText
                updateLiveDataRegistration(2, internalVolumeTextData)
                internalVolumeText = internalVolumeTextData?.value
            }

            val internalSupportDirty = dirty and 0x310L
            if (internalSupportDirty != 0L) {
                val internalAudioSupportedData = viewModel?.internalAudioSupported
                updateLiveDataRegistration(4, internalAudioSupportedData)
                // A null LiveData or value unboxes to false, so internal audio counts as
                // unsupported by default.
                val internalSupported = ViewDataBinding.safeUnbox(internalAudioSupportedData?.value)
                if (internalSupportDirty != 0L) {
                    dirty = if (internalSupported) dirty or 0x200000000000L or 0x800000000000L
                    else dirty or 0x100000000000L or 0x400000000000L
                }
                // Example: supported = true gives the internal-mic hint and VISIBLE for rlInternal
                // and rlMicInternal; false gives the microphone hint and GONE for both.
                micHint = tvMic.resources.getString(
                    if (internalSupported) R.string.vidma_internal_mic else R.string.vidma_audio_source_microphone
                )
                internalOptionVisibility = if (internalSupported) View.VISIBLE else View.GONE
            }

            // Same steps as the mic indicator block, using registration id 5 and bit 0x20.
            val internalIndicatorDirty = dirty and 0x320L
            if (internalIndicatorDirty != 0L) {
                internalIndicatorData = viewModel?.internalIndicatorVisible
                updateLiveDataRegistration(5, internalIndicatorData)
                internalIndicatorValue = internalIndicatorData?.value
                internalIndicatorShown = ViewDataBinding.safeUnbox(internalIndicatorValue)
                if (internalIndicatorDirty != 0L) {
                    dirty = if (internalIndicatorShown) dirty or 0x8000L or 0x80000000000L
                    else dirty or 0x4000L or 0x40000000000L
                }
                internalIndicatorVisibility = if (internalIndicatorShown) View.VISIBLE else View.GONE
            }

            // 0x369 adds bits 0x1, 0x8 and 0x20 to the source bits because the combined
            // visibilities below need isMicAndInternal even when only an indicator or
            // hideVolumeAdjust changed. Example: dirty = 0x8 passes this test but fails 0x340, so
            // the selection views are left alone while isMicAndInternal is still recomputed.
            if ((dirty and 0x369L) != 0L) {
                val audioSourceData = viewModel?.audioSource
                updateLiveDataRegistration(6, audioSourceData)
                // source is null when there is no view model or no value, and every comparison
                // below is then false.
                val source = audioSourceData?.value
                val sourceDirty = dirty and 0x340L
                if (sourceDirty != 0L) {
                    // Selection flags are only recomputed under 0x340, the same mask under which
                    // the views they feed are written.
                    isMute = source == SimpleAudioSource.MUTE
                    isMic = source == SimpleAudioSource.MIC
                    isInternal = source == SimpleAudioSource.INTERNAL
                    if (sourceDirty != 0L) {
                        dirty = if (isMute) dirty or 0x800L or 0x800000000L
                        else dirty or 0x400L or 0x400000000L
                    }
                    if ((dirty and 0x340L) != 0L) {
                        dirty = dirty or if (isMic) 0x80000L else 0x40000L
                    }
                    if ((dirty and 0x340L) != 0L) {
                        dirty = if (isInternal) dirty or 0x2000000L or 0x8000000L
                        else dirty or 0x1000000L or 0x4000000L
                    }
                    // Description and quality texts are built only when a view model is present;
                    // otherwise they stay null and null is passed to the text views.
                    if (viewModel != null) {
                        val voiceContext = root.context
                        // MIC and MIC_AND_INTERNAL record the voice, INTERNAL and MUTE do not, and
                        // any other value, including null, yields an empty string.
                        voiceDesc = when (source) {
                            SimpleAudioSource.MIC, SimpleAudioSource.MIC_AND_INTERNAL ->
                                voiceContext.getString(R.string.vidma_voice_is_recorded)
                            SimpleAudioSource.INTERNAL, SimpleAudioSource.MUTE ->
                                voiceContext.getString(R.string.vidma_voice_is_not_recorded)
                            else -> ""
                        }
                        val appSoundContext = root.context
                        // App sound is reported as recorded for every listed source except MUTE,
                        // which gets the not-recorded text.
                        appSoundDesc = when (source) {
                            SimpleAudioSource.MIC, SimpleAudioSource.INTERNAL, SimpleAudioSource.MIC_AND_INTERNAL ->
                                appSoundContext.getString(R.string.vidma_app_sound_is_recorded)
                            SimpleAudioSource.MUTE ->
                                appSoundContext.getString(R.string.vidma_app_sound_is_not_recorded)
                            else -> ""
                        }
                        val qualityContext = root.context
                        // Only MIC gets a spannable quality note; INTERNAL and MIC_AND_INTERNAL
                        // get plain strings, and anything else gets an empty string.
                        qualityText = when (source) {
                            SimpleAudioSource.MIC -> {
                                val faq = qualityContext.getString(R.string.faq)
                                // The FAQ label is formatted into the quality sentence and then
                                // searched for, so both spans cover exactly its first occurrence.
                                // Example: a 3-character label starting at index 20 gives spans
                                // from 20 to 23, exclusive at both ends.
                                val text = qualityContext.resources.getString(R.string.vidma_mic_recording_quality, faq)
                                val spannable = SpannableString(text)
                                val start = text.indexOf(faq)
                                // indexOf returns -1 when the label does not appear in the
                                // formatted text; the text is then used without spans.
                                if (start != -1) {
                                    // Make the FAQ part of the text clickable and tinted; failures are ignored.
                                    runCatching {
                                        spannable.setSpan(
                                            FaqClickableSpan(qualityContext),
                                            start, faq.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                        spannable.setSpan(
                                            ForegroundColorSpan(ContextCompat.getColor(qualityContext, R.color.themeColor)),
                                            start, faq.length + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                    }
                                }
                                spannable
                            }
                            SimpleAudioSource.INTERNAL ->
                                qualityContext.getString(R.string.vidma_internal_recording_quality)
                            SimpleAudioSource.MIC_AND_INTERNAL ->
                                qualityContext.getString(R.string.vidma_mic_internal_recording_quality)
                            else -> ""
                        }
                    }
                    // Only MUTE shows the sound-off icon; a null source shows the sound-on icon.
                    soundDrawable = AppCompatResources.getDrawable(
                        ivAppSound.context,
                        if (isMute) R.drawable.ic_sound_off else R.drawable.ic_sound
                    )
                    // The internal and mute checks collapse with GONE, while the mic check and the
                    // mic-plus-internal check below stay INVISIBLE and keep their space.
                    internalCheckVisibility = if (isInternal) View.VISIBLE else View.GONE
                    muteCheckVisibility = if (isMute) View.VISIBLE else View.GONE
                    micCheckVisibility = if (isMic) View.VISIBLE else View.INVISIBLE
                }
                // Computed outside the 0x340 block because the derived visibilities under 0x348,
                // 0x349 and 0x368 need it when only hideVolumeAdjust or an indicator changed.
                isMicAndInternal = source == SimpleAudioSource.MIC_AND_INTERNAL
                if ((dirty and 0x340L) != 0L) {
                    dirty = if (isMicAndInternal) dirty or 0x2000L or 0x20000L
                    else dirty or 0x1000L or 0x10000L
                }
                // Bit 0x200000 means the mic indicator must be read for the mic label: the source
                // is mic-plus-internal and a 0x349 input is dirty.
                if ((dirty and 0x349L) != 0L) {
                    dirty = dirty or if (isMicAndInternal) 0x200000L else 0x100000L
                }
                // Bit 0x2000000000000 means hideVolumeAdjust must be read for the volume controls.
                if ((dirty and 0x348L) != 0L) {
                    dirty = dirty or if (isMicAndInternal) 0x2000000000000L else 0x1000000000000L
                }
                // Bit 0x20000000000000 means the internal indicator must be read for the internal
                // label.
                if ((dirty and 0x368L) != 0L) {
                    dirty = dirty or if (isMicAndInternal) 0x20000000000000L else 0x10000000000000L
                }
                // The whole clVolume section and the mic-plus-internal check appear only for
                // MIC_AND_INTERNAL.
                if ((dirty and 0x340L) != 0L) {
                    volumeLayoutVisibility = if (isMicAndInternal) View.VISIBLE else View.GONE
                    micInternalCheckVisibility = if (isMicAndInternal) View.VISIBLE else View.INVISIBLE
                }
            }

            // Plain text value registered under id 7.
            if ((dirty and 0x380L) != 0L) {
                val micVolumeTextData = viewModel?.micVolumeText
                updateLiveDataRegistration(7, micVolumeTextData)
                micVolumeText = micVolumeTextData?.value
            }
        }

        // Ends up true only when the source is MIC_AND_INTERNAL and micIndicatorVisible is false
        // or null; it gates the mic volume label.
        var micIndicatorHidden = false
        if ((dirty and 0x200000L) != 0L) {
            if (viewModel != null) {
                micIndicatorData = viewModel.micIndicatorVisible
            }
            updateLiveDataRegistration(0, micIndicatorData)
            // Reads the LiveData here because the first phase skips the mic indicator block when
            // only the source changed, leaving micIndicatorValue null.
            micIndicatorHidden = !ViewDataBinding.safeUnbox(
                if (micIndicatorData != null) micIndicatorData.value else micIndicatorValue
            )
        }

        // volumeAdjustShown is the inverse of hideVolumeAdjust. It is read here for the volume
        // controls and may be reread below for the labels.
        var hideVolumeAdjustData: LiveData<Boolean>? = null
        var hideVolumeAdjustValue: Boolean? = null
        var volumeAdjustShown = false
        if ((dirty and 0x2000000000000L) != 0L) {
            hideVolumeAdjustData = viewModel?.hideVolumeAdjust
            updateLiveDataRegistration(3, hideVolumeAdjustData)
            hideVolumeAdjustValue = hideVolumeAdjustData?.value
            volumeAdjustShown = !ViewDataBinding.safeUnbox(hideVolumeAdjustValue)
        }

        // Same pattern for the internal side: true only for MIC_AND_INTERNAL with the internal
        // indicator not visible.
        var internalIndicatorHidden = false
        if ((dirty and 0x20000000000000L) != 0L) {
            if (viewModel != null) {
                internalIndicatorData = viewModel.internalIndicatorVisible
            }
            updateLiveDataRegistration(5, internalIndicatorData)
            internalIndicatorHidden = !ViewDataBinding.safeUnbox(
                if (internalIndicatorData != null) internalIndicatorData.value else internalIndicatorValue
            )
        }

        // The mic is shown as off for INTERNAL and MUTE, and as on for MIC, MIC_AND_INTERNAL and a
        // null source.
        val micStateDirty = dirty and 0x340L
        if (micStateDirty != 0L) {
            val micOff = if (isInternal) true else isMute
            if (micStateDirty != 0L) {
                dirty = dirty or if (micOff) 0x2000000000000000L else 0x1000000000000000L
            }
            micStateDrawable = if (micOff)
                AppCompatResources.getDrawable(ivMicState.context, R.drawable.ic_mic_off)
            else
                AppCompatResources.getDrawable(ivMicState.context, R.drawable.ic_mic_on)
        }

        // Forces micIndicatorHidden to false unless the source is MIC_AND_INTERNAL, and also when
        // none of its inputs is dirty. Bit 0x80000000 records a true result for the reread of
        // hideVolumeAdjust below.
        val micTextDirty = dirty and 0x349L
        if (micTextDirty != 0L) {
            if (!isMicAndInternal) {
                micIndicatorHidden = false
            }
            if (micTextDirty != 0L) {
                dirty = dirty or if (micIndicatorHidden) 0x80000000L else 0x40000000L
            }
        } else {
            micIndicatorHidden = false
        }

        // The volume-test button, both seek bars and the tip are VISIBLE only for MIC_AND_INTERNAL
        // with hideVolumeAdjust false or null; otherwise they are GONE.
        val volumeControlDirty = dirty and 0x348L
        var volumeControlVisibility = 0
        if (volumeControlDirty != 0L) {
            val volumeControlShown = if (isMicAndInternal) volumeAdjustShown else false
            if (volumeControlDirty != 0L) {
                dirty = dirty or if (volumeControlShown) 0x2000000000L else 0x1000000000L
            }
            volumeControlVisibility = if (volumeControlShown) View.VISIBLE else View.GONE
        }

        // Same gating for internalIndicatorHidden, with a true result recorded in bit
        // 0x8000000000.
        val internalTextDirty = dirty and 0x368L
        if (internalTextDirty != 0L) {
            if (!isMicAndInternal) {
                internalIndicatorHidden = false
            }
            if (internalTextDirty != 0L) {
                dirty = dirty or if (internalIndicatorHidden) 0x8000000000L else 0x4000000000L
            }
        } else {
            internalIndicatorHidden = false
        }

        // If either volume label may be shown, hideVolumeAdjust is reread, because the read above
        // only runs on the 0x348 path. The value from that read serves as a fallback when there is
        // no view model.
        if ((dirty and 0x8080000000L) != 0L) {
            if (viewModel != null) {
                hideVolumeAdjustData = viewModel.hideVolumeAdjust
            }
            updateLiveDataRegistration(3, hideVolumeAdjustData)
            volumeAdjustShown = !ViewDataBinding.safeUnbox(
                if (hideVolumeAdjustData != null) hideVolumeAdjustData.value else hideVolumeAdjustValue
            )
        }

        val micVolumeTextDirty = dirty and 0x349L
        var micVolumeTextVisibility = 0
        if (micVolumeTextDirty != 0L) {
            // Example: source MIC_AND_INTERNAL, micIndicatorVisible false and hideVolumeAdjust
            // false give VISIBLE. If the mic indicator becomes visible, the label turns INVISIBLE.
            val micVolumeTextShown = if (micIndicatorHidden) volumeAdjustShown else false
            if (micVolumeTextDirty != 0L) {
                dirty = dirty or if (micVolumeTextShown) 0x200000000000000L else 0x100000000000000L
            }
            micVolumeTextVisibility = if (micVolumeTextShown) View.VISIBLE else View.INVISIBLE
        }

        val internalVolumeTextDirty = dirty and 0x368L
        var internalVolumeTextVisibility = 0
        if (internalVolumeTextDirty != 0L) {
            // volumeAdjustShown is overwritten here, so this block must stay after the mic label
            // block, which needs the unmodified value. The internal label is VISIBLE only when
            // internalIndicatorHidden and volume adjustment are both true.
            if (!internalIndicatorHidden) {
                volumeAdjustShown = false
            }
            if (internalVolumeTextDirty != 0L) {
                dirty = dirty or if (volumeAdjustShown) 0x20000000000L else 0x10000000000L
            }
            internalVolumeTextVisibility = if (volumeAdjustShown) View.VISIBLE else View.INVISIBLE
        }

        // Selection styling, checks, icons and texts are written together under 0x340, the mask
        // under which they were computed. Skipping it keeps views from being set to the default
        // locals.
        if ((dirty and 0x340L) != 0L) {
            setViewSelected(flInternal, isInternal)
            setViewSelected(flMic, isMic)
            setViewSelected(flMicInternal, isMicAndInternal)
            setViewSelected(flMute, isMute)
            ivInternalCheck.visibility = internalCheckVisibility
            ivMicCheck.visibility = micCheckVisibility
            ivMicInternalCheck.visibility = micInternalCheckVisibility
            ivMuteCheck.visibility = muteCheckVisibility
            ivMicState.setImageDrawable(micStateDrawable)
            ivAppSound.setImageDrawable(soundDrawable)
            TextViewBindingAdapter.setText(appSoundDescText, appSoundDesc)
            TextViewBindingAdapter.setText(voiceDescText, voiceDesc)
            clVolume.visibility = volumeLayoutVisibility
            TextViewBindingAdapter.setText(tvRecordingQuality, qualityText)
            setViewSelected(tvInternal, isInternal)
            setViewSelected(tvMic, isMic)
            setViewSelected(tvMicInternal, isMicAndInternal)
            setViewSelected(tvMute, isMute)
        }
        // Button appearance follows mockAudioState alone.
        if ((dirty and 0x302L) != 0L) {
            ivVolumeTest.setImageDrawable(testIconDrawable)
            llVolumeTest.background = testButtonBackground
            TextViewBindingAdapter.setText(tvVolumeTest, testText)
            tvVolumeTest.setTextColor(testTextColor)
        }
        // Attached only on a full rebind because the listener never changes after init.
        if ((dirty and 0x200L) != 0L) {
            llVolumeTest.setOnClickListener(testClickListener)
        }
        // The four volume controls share one visibility value.
        if ((dirty and 0x348L) != 0L) {
            llVolumeTest.visibility = volumeControlVisibility
            sbMicVolume.visibility = volumeControlVisibility
            sbInternalVolume.visibility = volumeControlVisibility
            tvVolumeTestTip.visibility = volumeControlVisibility
        }
        // Both internal-related options and the tvMic hint follow internalAudioSupported.
        if ((dirty and 0x310L) != 0L) {
            rlInternal.visibility = internalOptionVisibility
            rlMicInternal.visibility = internalOptionVisibility
            tvMic.hint = micHint
        }
        // Visibility and the active state both follow internalIndicatorVisible, with null treated
        // as false.
        if ((dirty and 0x320L) != 0L) {
            internalIndicator.visibility = internalIndicatorVisibility
            ImageViewBindings.setIndicatorActive(internalIndicator, internalIndicatorShown)
        }
        // Same for the mic indicator, driven by micIndicatorVisible.
        if ((dirty and 0x301L) != 0L) {
            micIndicator.visibility = micIndicatorVisibility
            ImageViewBindings.setIndicatorActive(micIndicator, micIndicatorShown)
        }
        // A label's text follows its own LiveData bit, while its visibility uses the wider mask
        // over source, hideVolumeAdjust and the indicator.
        if ((dirty and 0x380L) != 0L) {
            TextViewBindingAdapter.setText(tvMicVolume, micVolumeText)
        }
        if ((dirty and 0x349L) != 0L) {
            tvMicVolume.visibility = micVolumeTextVisibility
        }
        if ((dirty and 0x304L) != 0L) {
            TextViewBindingAdapter.setText(tvInternalVolume, internalVolumeText)
        }
        // Written under 0x368, the same mask under which internalVolumeTextVisibility was derived.
        if ((dirty and 0x368L) != 0L) {
            tvInternalVolume.visibility = internalVolumeTextVisibility
        }
    }

    /**
     * These ids take slots 31 to 43, after slots 0 to 30. Slots 32, 36 and 43 are passed to
     * AudioSettingBinding, and the others are mapped but not kept by this class.
     */
    companion object {
        // Views that have ids but no binding expressions, mapped to their binding index.
        @JvmField
        val sViewsWithIds: SparseIntArray = SparseIntArray().apply {
            put(R.id.clAudioType, 31)
            put(R.id.lLMic, 32)
            put(R.id.ivMic, 33)
            put(R.id.ivInternal, 34)
            put(R.id.ivMicInternal, 35)
            put(R.id.lLMute, 36)
            put(R.id.ivMute, 37)
            put(R.id.lLAppSound, 38)
            put(R.id.lLVoice, 39)
            put(R.id.auto_volume_icon, 40)
            put(R.id.auto_volume_title, 41)
            put(R.id.auto_volume_desc, 42)
            // Slot 43 lands in the Switch passed first to the base constructor.
            put(R.id.auto_volume, 43)
        }
    }
}
