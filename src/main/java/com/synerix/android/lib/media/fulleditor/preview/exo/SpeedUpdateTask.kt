package com.synerix.android.lib.media.fulleditor.preview.exo

/** Gives the clip with this id its new speed on the preview, from the current frame on. */
class SpeedUpdateTask(
    private val view: ExoMediaView,
    private val speed: Float,
    private val mediaId: String
) : Runnable {
    override fun run() {
        val player = view.editPlayer
        player.mediaSourceManager.mediaSourceMap[mediaId]?.speed = speed
        player.mediaSourceManager.cachedTotalDuration = 0L
        player.updateCurrentParams()
    }
}
