/*
 * Pairs a video Uri with an integer repair state.
 */
package media.model

import android.net.Uri

data class ThumbnailDetail(
    val videoUri: Uri,
    val repairState: Int,
)
