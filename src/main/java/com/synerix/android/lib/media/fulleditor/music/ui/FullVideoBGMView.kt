/*
 * A FrameLayout that inflates a background-music editing panel and wires its buttons, title row
 * and two volume seek bars to listener objects. Each of those listeners is given this view and a
 * per-control index. bindBgmInfo turns a BGMInfo's volume fractions into 0–100 progress values.
 * When the info carries a uri, it also replaces the add button with the track title, remove icon
 * and volume row, and caches the name and uri in public fields. updateSelectedState keeps the mute
 * icon in step with the video volume. Callers attach their callbacks through the setters, which
 * only store them in the matching public properties.
 */
package com.synerix.android.lib.media.fulleditor.music.ui

import resources.Layouts
import bindings.EditVideoBgmViewBinding
import listeners.IndexClickListener
import listeners.IndexTouchListener
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.synerix.android.lib.media.editor.data.BGMInfo

class FullVideoBGMView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet, 0) {
    var bgmListener: OnBGMListener? = null
    var addBgmClick: View.OnClickListener? = null
    var isMuted = false
    var isPlaying = false
    var cancelClick: View.OnClickListener? = null
    var sureClick: View.OnClickListener? = null
    var playClick: View.OnClickListener? = null
    var musicName: String? = null
    var musicUri: Uri? = null
    /**
     * Declared above the init block, so the binding is already inflated and attached to this view
     * (attachToRoot is true) when init wires the controls.
     */
    val binding: EditVideoBgmViewBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), Layouts.edit_video_bgm_view, this, true, null)

    interface OnBGMListener {
        fun onMusicRemoved()
        fun onMusicVolumeChange(volume: Float)
        fun onVideoVolumeChange(volume: Float)
    }

    init {
        // The click indices 0 to 5 tell the controls apart; the two touch listeners use their own
        // 0 and 1.
        binding.btnAddBGM.setOnClickListener(IndexClickListener(this, 0))

        binding.btnSure.setOnClickListener(IndexClickListener(this, 1))
        binding.videoVoiceSeekbar.setOnSeekBarChangeListener(VideoVolumeChangeListener(this))
        // A max of 100 lets progress read directly as a percentage; the video bar gets the same
        // max only in bindBgmInfo.
        binding.bgmVoiceSeekbar.max = 100
        // The volume row stays hidden until a track with a uri is bound.
        binding.llSeekBar.visibility = GONE

        binding.bgmVoiceSeekbar.setOnSeekBarChangeListener(MusicVolumeChangeListener(this))
        // INVISIBLE rather than GONE keeps the icon's space, so the title row does not shift when
        // it appears.
        binding.ivRemoveMusic.visibility = View.INVISIBLE

        binding.ivRemoveMusic.setOnClickListener(IndexClickListener(this, 2))
        binding.ivPlay.setOnClickListener(IndexClickListener(this, 3))
        binding.btnCancel.setOnClickListener(IndexClickListener(this, 4))
        binding.btnVoiceMute.setOnClickListener(IndexClickListener(this, 5))
        binding.rlMusicTitle.setOnTouchListener(IndexTouchListener(this, 1))
        binding.llSeekBar.setOnTouchListener(IndexTouchListener(this, 0))
    }

    fun setBGMListener(listener: OnBGMListener) {
        bgmListener = listener
    }

    fun setAddBGMListener(listener: View.OnClickListener) {
        addBgmClick = listener
    }

    /**
     * Fractions are scaled by 100 and truncated, so volume 0.355 gives 35.5 and then progress 35.
     */
    fun bindBgmInfo(bgmInfo: BGMInfo) {
        binding.videoVoiceSeekbar.max = 100
        bgmInfo.run {
            val volumn = 100f
            val volume = (volume * volumn).toInt()
            binding.bgmVoiceSeekbar.progress = volume
            val originVolumn = (originVolume * volumn).toInt()
            binding.videoVoiceSeekbar.progress = originVolumn
            // With a null uri only the progress values change; visibility, the title, musicName
            // and musicUri keep their previous values.
            uri?.let { uri ->
                val fileName = bgmInfo.fileName
                binding.btnAddBGM.visibility = View.GONE
                binding.ivRemoveMusic.visibility = View.VISIBLE
                binding.llSeekBar.visibility = View.VISIBLE
                binding.llBgmInfo.visibility = View.VISIBLE
                binding.tvBgmName.text = fileName
                binding.bgmVoiceSeekbar.progress
                musicName = fileName
                musicUri = uri
            }
        }
        // Only the zero case writes the percentage label here; for other values the label is not
        // touched.
        if (binding.videoVoiceSeekbar.progress == 0) {
            binding.tvVideoVolumeValue.text = "0%"
        }
        // init is true, so any positive video progress tags btnSure with "reset".
        updateSelectedState(binding.videoVoiceSeekbar.progress, true)
    }

    /**
     * The "reset" tag is only ever set here, never cleared. The mute icon is selected when
     * progress is 0 and it was unselected; a selected icon is cleared when progress is not 0.
     */
    fun updateSelectedState(progress: Int, init: Boolean) {
        if (init && progress > 0) {
            binding.btnSure.tag = "reset"
        }
        // For example, progress 0 with the icon unselected selects it, progress 40 with it
        // selected clears it, and any other combination writes nothing.
        if (progress == 0 && !binding.ivVoiceMute.isSelected) {
            binding.ivVoiceMute.isSelected = true
        } else if (progress != 0 && binding.ivVoiceMute.isSelected) {
            binding.ivVoiceMute.isSelected = false
        }
    }

    fun getIvPlayerView(): ImageView {
        return this.binding.ivPlay
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    /**
     * Without the rename, this method and the property's generated setter would both compile to
     * setCancelClick(OnClickListener) and clash on the JVM.
     */
    @JvmName("setCancelClickListener") // the property cancelClick has setCancelClick
    fun setCancelClick(clickListener: View.OnClickListener) {
        this.cancelClick = clickListener
    }

    fun setOnSureClick(clickListener: View.OnClickListener) {
        this.sureClick = clickListener
    }

    @JvmName("setPlayClickListener") // the property playClick has setPlayClick
    fun setPlayClick(clickListener: View.OnClickListener) {
        this.playClick = clickListener
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
