/*
 * Runs a deferred task against an activity, chosen by type: type 0 passes a Uri payload to
 * EditEntranceActivity.openUri, and any other type treats the payload as a media id on an
 * EditActivityExo. For a media id it matches the id against the transition names in the view
 * model's transition selection and updates the selection. It then points the transition decoder's
 * media key at the chosen transition's media id and applies the transition when the decoder
 * accepts the matching clip. MediaReadyListener posts it with type 1 shortly after the player
 * moves to a new item.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData

class ActivityTaskRunnable(
    private val context: Activity,
    private val payload: Comparable<*>,
    private val type: Int
) :
    Runnable {

    override fun run() {
        if (type == 0) {
            // Hand the URI over to the entrance activity.
            EditEntranceActivity.openUri((context as EditEntranceActivity), payload as Uri)
        } else {
            // A media item became current: select and apply its transition, if it has one.
            val id = payload as String
            var data: MediaSourceData? = null
            val activity = context as EditActivityExo
            if (activity.mViewModel.transitionDecoder != null) {
                val transitionSelection = activity.mViewModel.transitionSelection
                var found = false
                var select = false
                for (transition in transitionSelection.transitions) {
                    // Only the first matching name counts, and a match whose resType is NONE
                    // leaves the previous selection in place.
                    if (transition.transitionName == id) {
                        found = true
                        select = transition.resType != TransitionResType.NONE
                        if (select) {
                            transitionSelection.selected = transition
                        }
                        break
                    }
                }
                if (!found) {
                    transitionSelection.selected = null
                }
                // With no selectable match, the decoder's media key is cleared and nothing is
                // applied.
                if (!select) {
                    activity.mViewModel.transitionDecoder!!.mediaKey = ""
                    return
                }
                val selected = transitionSelection.selected
                if (selected != null) {
                    activity.mViewModel.transitionDecoder?.mediaKey = selected.mediaId
                    val decoder = activity.mViewModel.transitionDecoder
                    if (decoder != null) {
                        val videoEdit = decoder.videoEdit
                        if (!TextUtils.isEmpty(selected.mediaId)) {
                            val clip = videoEdit.findByMediaKey(selected.mediaId)
                            if (clip != null) {
                                data = videoEdit.toMediaSource(clip)
                            }
                        }
                    }
                    // Stays skipped when the media id is empty or has no clip in the decoder's
                    // edit, since data is then still null.
                    if (data != null && activity.mViewModel.transitionDecoder
                            ?.canApply(transitionSelection.selected, data) == true
                    ) {
                        activity.mViewModel.transitionDecoder
                            ?.applyTransition(selected, data)
                    }
                }
            }
        }
    }
}
