/*
 * Applies the tapped transition to the selected clip and previews it. After setting the type and
 * refreshing both lists, it recomputes transitions and updates the decoder's matching setting. It
 * then seeks the player to 800 ms before the transition start, clamped at 0.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import android.view.View
import com.synerix.android.lib.media.fulleditor.preview.transform.TransitionMapper
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import com.google.android.exoplayer2.SeekParameters

class TransitionClickListener(
    private val fragment: EditFragment,
    private val transitionResType: TransitionResType
) : View.OnClickListener {
    override fun onClick(v: View) {
        // With no selected clip this assignment does nothing, and the early return below stops
        // before any preview.
        fragment.selectedMediaSource?.transitionType =
            TransitionMapper.toTransitionType(transitionResType)

        fragment.mBinding.transitionList.adapter?.notifyDataSetChanged()
        fragment.mBinding.mediaList.adapter?.notifyDataSetChanged()

        val mediaSource = fragment.selectedMediaSource ?: return
        fragment.playerRef?.get()?.let { playerView ->

            val model = fragment.editMainModel
            // The seek start comes from this pre-refresh transition. A start of 3000 ms seeks to
            // 2200; a start of 500 ms, or no range at all, clamps to 0.
            val transition = model.transitionManager.findTransition(mediaSource.id)
            // The old type is read before refreshTransition, so the log and the branch below can
            // compare it with the new one.
            val preTransition = transition.resType

            model.transitionManager.refreshTransition(model.videoEdit, model)
            val nowTransition =
                model.transitionManager.findTransition(mediaSource.id).resType

            val decoder = model.transitionDecoder
            if (decoder != null) {
                decoder.transitions[transition.mediaId]?.let { setting ->
                    setting.transitionType = mediaSource.transitionType
                    setting.startTime = mediaSource.clipControl?.toSourceTime(0) ?: 0L
                    // lastFrame is cleared, so no frame held from before the change is kept.
                    decoder.lastFrame = null
                }
            }

            // 点击时重新刷新下seek
            model.mediaPlayer?.reset()
            // seek到转场开始前800ms
            val startSeek =
                ((transition.realTimeRange?.lower
                    ?: 0L) - 800).let { pre ->
                    if (pre < 0) 0L else pre
                }

            val tag = model.TAG
            // Level 4 gates building the message. It then goes to the in-memory cache, the file
            // logger, both or neither, depending on the two flags.
            if (LogUtil.isLoggable(4)) {
                val message = StringBuilders.buildLogLine(
                    "Thread[",
                    Thread.currentThread().name,
                    "]: ",
                    "method->previewTransitionNow preTransitionType: $preTransition updatedTransitionType: $nowTransition",
                    tag
                )
                if (LogUtil.isCacheEnabled) {
                    RecLogger.appendLog(tag, message, LogUtil.logCache)
                }
                if (LogUtil.isFileLogEnabled) {
                    L.d(tag, message)
                }
            }
            model.transitionPreviewing = true
            // Between two real transitions a seek alone is used. When either side is NONE, the
            // player's media sources are first rebuilt from the full list, posted to the view's
            // queue, and the seek follows in the same posted block.
            if (preTransition != TransitionResType.NONE
                && nowTransition != TransitionResType.NONE
            ) {
                playerView.seekWithParameters(
                    startSeek, true, SeekParameters.PREVIOUS_SYNC
                )
            } else {
                val mediaSources = model.videoEdit.allMediaSources
                playerView.post {
                    playerView.editPlayer.updateMediaSources(mediaSource.id, mediaSources)
                    playerView.seekWithParameters(startSeek, true, SeekParameters.PREVIOUS_SYNC)
                }
            }
        }
    }

}
