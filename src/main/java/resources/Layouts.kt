package resources

import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The layouts that the editor's own views inflate. */
object Layouts {
    val edit_video_bgm_view get() = R.layout.edit_video_bgm_view
    val crop_fragment get() = R.layout.crop_fragment
}
