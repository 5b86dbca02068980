/*
 * Forwards one click of the background-music panel by the index fixed at construction; removing
 * music and muting change the panel's views and fields here, then report through bgmListener.
 */
package listeners

import android.view.View
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView

/**
 * The clicks of the background-music panel, by index: 0 add music, 1 done, 2 remove the music,
 * 3 play, 4 cancel, 5 mute or unmute the video's own sound.
 */
class IndexClickListener(private val bgmView: FullVideoBGMView, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        with(bgmView) {
            when (index) {
                0 -> addBgmClick?.onClick(v)
                1 -> sureClick?.onClick(v)
                // Brings back the add button, hides the music's controls and info, and clears its
                // name and uri.
                2 -> {
                    binding.btnAddBGM.visibility = View.VISIBLE
                    binding.ivRemoveMusic.visibility = View.INVISIBLE
                    binding.llSeekBar.visibility = View.GONE
                    binding.llBgmInfo.visibility = View.GONE
                    musicName = null
                    musicUri = null
                    bgmListener?.onMusicRemoved()
                }
                3 -> playClick?.onClick(v)
                4 -> cancelClick?.onClick(v)
                5 -> {
                    isMuted = !isMuted
                    // Muting sets 0 and unmuting 100, not the earlier slider value, so the
                    // listener gets 0f or 1f.
                    val progress = if (isMuted) 0 else 100
                    binding.videoVoiceSeekbar.progress = progress
                    binding.tvVideoVolumeValue.text = "$progress%"
                    updateSelectedState(progress, false)
                    bgmListener?.onVideoVolumeChange(progress / 100f)
                }
                else -> Unit
            }
        }
    }
}
