/*
 * Pairs a GifAction with its GIF URIs, which default to an empty list.
 */
package app.media.bridge

import android.net.Uri
import com.synerix.android.recorder.base.app.GifAction
import java.util.ArrayList

data class GifActionWrap(
    val action: GifAction,
    val gifUris: ArrayList<Uri> = arrayListOf()
)
