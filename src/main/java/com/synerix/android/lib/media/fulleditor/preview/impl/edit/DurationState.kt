/*
 * Edit state for changing a media item's duration. On entry it stashes the current item's
 * transition, sets NONE and refreshes that item in the player. On restore it runs
 * restoreCurContext, puts back the stashed transition, reports the duration and refreshes the
 * media list.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.edit

import analytics.Analytics
import com.synerix.android.lib.media.editor.bean.TransitionType
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import app.editor.VideoEditImpl
import edit.preview.MediaEditState

class DurationState(videoEditImpl: VideoEditImpl) : MediaEditState(videoEditImpl) {

    /**
     * Holds a single value, so entering twice without a restore in between stashes NONE over the
     * real transition.
     */
    private var preTransitionType = TransitionType.NONE

    override fun onEditStateChanged(edit: ExoMediaView, mainModel: EditMainModel) {
        //本地保存当前的转场
        videoEditImpl.getCurrentMediaSource()?.let {
            preTransitionType = it.transitionType
            it.transitionType = TransitionType.NONE
            edit.editPlayer.refreshMediaSource(
                it,
                false
            )
        }
    }

    override fun onEditStateRestored(edit: ExoMediaView, mainModel: EditMainModel) {
        restoreCurContext(edit, mainModel)
        //恢复当前的转场
        videoEditImpl.getCurrentMediaSource()?.also {
            // With no current item on restore, no transition is put back and no event is sent.
            it.transitionType = preTransitionType

            //埋点
            Analytics.onEvent("r_6_13video_editpage_picduration_change") {
                // Integer division truncates, so a duration of 3500 is reported as "3".
                putString(
                    "time",
                    (it.duration() / 1000).toString()
                )
            }

        }
        // 恢复媒体列表
        val currentMediaSourceKey = videoEditImpl.currentMediaKey?.key
        if (currentMediaSourceKey != null) {
            edit.editPlayer.refreshMediaList(
                currentMediaSourceKey,
                videoEditImpl.mediaList
            )
        }

    }

}
