/*
 * Handles clicks on the trim screen's controls: mode 0 confirms the trim, and any other mode plays
 * from the selected range. Confirming copies the seek bar's range into the fragment's media source
 * data, checks that a MIDDLE cut leaves at least a second, then calls applyTrim, re-prepares the
 * media view and notifies the edit model. The shared view model's trimActive flag is then cleared
 * and the host activity switches back to the EDIT fragment. The play path seeks to the range only
 * when the range has changed, then hands the click to the edit model.
 */
package com.synerix.android.lib.media.fulleditor.trim

import android.view.View
import android.widget.Toast

import text.StringBuilders

import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.model.TrimMode
import com.synerix.android.lib.media.fulleditor.trim.widget.RangeSeekBarContainer
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import com.google.android.exoplayer2.SeekParameters

import host.EditFragmentController
import navigation.EditArgs

import vidma.screenrecorder.videorecorder.videoeditor.pro.R

import toast.ToastUtils


class TrimConfirmClickListener(private val fragment: VideoTrimFragment, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                (fragment.mediaViewRef?.get())?.let {
                    val mediaView = it
                    fragment.mediaSourceData?.run {
                        // The old bounds are kept so that a rejected MIDDLE range can be rolled
                        // back without touching the seek bar.
                        val oldStart = trimStart
                        val oldEnd = trimEnd
                        // With no seek bar the range falls back to the whole clip, from 0 to the
                        // media view's duration.
                        trimStart = fragment.rangeSeekBar?.startRangeTime ?: 0L
                        trimEnd = fragment.rangeSeekBar?.endRangeTime ?: mediaView.duration
                        if (trimMode == TrimMode.MIDDLE) {
                            val start = trimStart
                            // Length left once the selected middle range is cut out
                            val det = duration - rangeEnd() + start
                            val tag = VideoTrimFragment.TAG
                            // The log line is built only when level 4 is loggable; caching it and
                            // writing it are each controlled by their own flag.
                            if (RecLogger.isLoggable(4)) {
                                val msg = StringBuilders.buildLogLine(
                                    "Thread[",
                                    Thread.currentThread().name,
                                    "]: ",
                                    StringBuilders.concat("method->onViewCreated edit_ok det: ", det),
                                    tag
                                )
                                if (RecLogger.cacheLogs) {
                                    RecLogger.appendLog(tag, msg, RecLogger.logCache)
                                }
                                if (RecLogger.writeToFile) {
                                    L.d(tag, msg)
                                }
                            }

                            // MIDDLE mode must leave at least 1000 ms. For example, duration
                            // 10000, rangeEnd() 9500 and start 400 leave 900, so applyTrim is
                            // skipped. The previous trimStart/trimEnd are restored and the trim
                            // screen stays shown.
                            if (det < 1000) {
                                val toast = Toast.makeText(
                                    fragment.requireContext(),
                                    fragment.getString(R.string.vidma_edit_one_second),
                                    Toast.LENGTH_LONG
                                )
                                ToastUtils.showToast(toast)
                                trimStart = oldStart
                                trimEnd = oldEnd
                                return
                            }
                        }

                    }
                    // Reached in SIDES mode, when MIDDLE leaves at least 1000 ms, or when
                    // mediaSourceData is null, because the return only leaves the method from
                    // inside run.
                    fragment.editMainModel().playerHelper.applyTrim(mediaView, fragment.editMainModel())

                    mediaView.prepare()
                    fragment.editMainModel().onTrimApplied()
                }
                // Runs even when the media view reference has been cleared, so the screen still
                // leaves trim mode. Only the short MIDDLE case returns before this point.
                val viewModel = fragment.sharedViewModel()
                viewModel.trimActive.value = false
                val args = EditArgs()
                args.source = "trim_fragment"
                (fragment.activity as? EditFragmentController)?.let {
                    it.switchFragment(EditFragmentId.EDIT, args)
                }
            }

            else -> {
                // The result is null when the range is unchanged, so no seek happens. It is 0 in
                // MIDDLE mode, so playback starts from the clip's beginning. Otherwise it is the
                // range start.
                val startTime = fragment.rangeSeekBar?.run {
                    if (!isRangeChanged()) {
                        null
                    } else if (this.mode == RangeSeekBarContainer.Mode.MIDDLE) {
                        0L
                    } else {
                        startRangeTime
                    }
                }
                if (startTime != null) {
                    (fragment.mediaViewRef?.get())?.seekWithParameters(startTime, true, SeekParameters.EXACT)
                }
                // Throws if onClick is called with a null view.
                fragment.editMainModel().onPlayClick(v!!)

            }
        }
    }
}
