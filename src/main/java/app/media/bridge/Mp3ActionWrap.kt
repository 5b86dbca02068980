/*
 * Pairs an Mp3Action with its MP3 URIs, which default to an empty list.
 */
package app.media.bridge

import android.net.Uri
import com.synerix.android.recorder.base.app.Mp3Action
import java.util.ArrayList

data class Mp3ActionWrap(
    val action: Mp3Action,
    val mp3Uris: ArrayList<Uri> = arrayListOf()
)
