package app.media.bridge

import android.net.Uri
import com.synerix.android.recorder.base.app.ImageAction
import java.util.ArrayList

/**
 * Each wrap built without a list gets its own new empty list.
 */
data class ImageActionWrap(
    val action: ImageAction,
    val imageUris: ArrayList<Uri> = arrayListOf()
) {
    /** The images, under the name that the photo editor's save adds to. */
    val list get() = imageUris
}
