/*
 * Starts deleting several videos by collecting their URIs and passing them to
 * MediaFileHelper.deleteListAboveR as MediaType.VIDEO, along with a DeleteAboveRCallback.
 */
package com.synerix.android.screen.recorder.ui.main

import android.net.Uri
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper

object DeleteAboveRTask {
    fun VideosFragment.deleteAboveR(
        videoList: MutableList<MediaVideoWrapper>,
        videos: MutableList<MediaVideoWrapper>
        ) {
        // The callback receives videos, a separate list from videoList, so the URIs sent and the
        // list the callback holds need not match.
        val callback = DeleteAboveRCallback(this, videos)
        // Sized to videoList so adding each URI needs no regrowth.
        val uris = ArrayList<Uri>(videoList.size)
        for (video in videoList) {
            uris.add(video.video.uri)
        }
        MediaFileHelper.deleteListAboveR(
            requireContext(),
            uris,
            MediaType.VIDEO,
            callback
        )
    }
}
