package com.synerix.android.screen.recorder.ui.main

import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper

/** The confirm action of the trash dialog: moves the video to the trash and tells that it can be recovered. */
class VideoTrashConfirm(
    private val fragment: VideosFragment,
    private val video: MediaVideoWrapper
) : () -> Unit {
    override fun invoke() {
        fragment.viewModel.trashVideos(listOf(video)) {
            (fragment.activity as? MainActivity)?.showTrashTips()
        }
    }
}
