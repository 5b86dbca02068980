/*
 * Pairs a VideoAction with its video URIs, which default to an empty list.
 */
package app.media.bridge

import android.net.Uri
import com.synerix.android.recorder.base.app.VideoAction
import java.util.ArrayList

data class VideoActionWrap(
    val action: VideoAction,
    val videoUris: ArrayList<Uri> = arrayListOf()
)
