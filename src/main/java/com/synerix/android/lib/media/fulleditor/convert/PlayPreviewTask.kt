/*
 * Starts playback through the fragment's edit model when run.
 */
package com.synerix.android.lib.media.fulleditor.convert

class PlayPreviewTask(
    private val fragment: ConvertFragment
) : Runnable {
    override fun run() {
        fragment.editModel().play()
    }
}
