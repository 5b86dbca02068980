/*
 * Keeps the music volume in step with its seek bar. Each progress change updates the percent label
 * and sets mp's music volume to progress / 100. Start and stop of dragging are only logged, with
 * the stop message carrying the final volume.
 */
package com.synerix.android.lib.media.editor.widget

import text.StringBuilders
import android.annotation.SuppressLint
import com.synerix.android.recorder.base.RecLogger
import android.widget.SeekBar
import app.media.trim.LogConfig
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

class MusicVolumeSeekListener(private val bgmView: VideoBGMView) :
    SeekBar.OnSeekBarChangeListener {
    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, isFromUser: Boolean) {
        bgmView.mBinding.musicPercentText.text = "$progress%"
        // The volume is read from the seekBar itself, so a null seekBar throws; progress 45 gives
        // 0.45.
        val progressFlag = seekBar!!.progress / 100f
        bgmView.mp?.setMusicVolume(progressFlag)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        val tag = LogConfig.TAG
        // Nothing is built unless isLoggable(3) passes, so the message costs nothing when logging
        // is off.
        if (LogUtil.isLoggable(3)) {
            val message = StringBuilders.buildMessage(
                "Thread[",
                Thread.currentThread().name,
                "]: method->bgm onStartTrackingTouch",
                tag
            )
            // Console and file output are gated separately, so a message can go to either, both or
            // neither.
            if (LogUtil.consoleLogEnabled) {
                RecLogger.appendLog(tag, message, LogUtil.consoleLogs)
            }
            if (LogUtil.fileLogEnabled) {
                L.log(tag, message)
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val tag = LogConfig.TAG
        if (LogUtil.isLoggable(3)) {
            // Unlike the start message, this one adds the progress, which is null when no seekBar
            // is given.
            val message = StringBuilders.buildMessageWithDetail(
                "Thread[",
                Thread.currentThread().name,
                "]: ",
                "method->bgm onStopTrackingTouch volume: ${seekBar?.progress}",
                tag
            )
            if (LogUtil.consoleLogEnabled) {
                RecLogger.appendLog(tag, message, LogUtil.consoleLogs)
            }
            if (LogUtil.fileLogEnabled) {
                L.log(tag, message)
            }
        }
    }

}
