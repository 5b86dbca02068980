/*
 * Runs one of three UI actions on the main target, chosen by type. Type 0 shows a playback-failure
 * toast and closes the activity. Type 1 puts a crown icon at the end of the activity's title. Any
 * other type seeks the fragment's player to the start of the selected range and starts playback.
 * The target's class must match the type, or the cast throws ClassCastException.
 */
package com.synerix.android.lib.media.fulleditor.convert

import android.widget.Toast
import com.google.android.exoplayer2.SeekParameters
import toast.ToastUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class ConvertTask(
    private val target: Any,
    private val type: Int
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                val activity = target as ConvertActivityExo
                ToastUtils.show(
                    Toast.makeText(activity, R.string.vidma_video_play_fail_unexpected_title, Toast.LENGTH_LONG)
                )
                activity.finish()
            }

            1 -> {
                val activity = target as ConvertActivityExo
                activity.binding.run {
                    title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_small_vip_crown, 0)
                }
            }

            else -> {
                val fragment = target as ConvertFragment
                // With no range bar, the seek goes to position 0.
                val startRangeTime = fragment.rangeSeekBar?.getStartRangeTime() ?: 0L
                val refExo = fragment.exoViewRef
                if (refExo != null) {
                    // The player view is held weakly, so it may already be gone; then the seek is
                    // skipped, but play() still runs.
                    val exoMediaView = refExo.get()
                    if (exoMediaView != null) {
                        exoMediaView.seekWithParameters(startRangeTime, false, SeekParameters.EXACT)
                    }
                }
                fragment.editModel().play()
            }
        }
    }
}
