/*
 * Routes a click on the background music controls by mode: mode 0 forwards it straight to
 * mBgmPlayListener, any other mode first pushes the stored volumes onto the view's mp, then calls
 * bgmClickListener.
 */
package com.synerix.android.lib.media.editor.widget

import android.view.View
import com.synerix.android.lib.media.editor.MediaEditor

class BgmClickListener(private val bgmView: VideoBGMView, private val mode: Int) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                bgmView.mBgmPlayListener?.onClick(view)
            }
            else -> {
                val bgmData = MediaEditor.getInstance().getBgmData()
                // Without stored BGM data the defaults are 1.0 for the video and 0.2 for the
                // music.
                bgmView.mp?.setVideoVolume(bgmData?.value?.volume ?: 1.0f)
                bgmView.mp?.setMusicVolume(bgmData?.value?.musicVolume ?: 0.2f)

                bgmView.bgmClickListener?.onClick(view)
            }
        }
    }
}
