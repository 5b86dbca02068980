/*
 * Defines the main screen's media tabs, each holding the string resource used as its title.
 */
package com.synerix.android.screen.recorder.ui.base

import androidx.annotation.StringRes
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

enum class MainTab(
    @StringRes
    val titleId: Int,
) {

    VideoList(R.string.video),
    ImageList(R.string.photo),
    GifList(R.string.vidma_gif),
    Mp3List(R.string.vidma_mp3)

}
