package app.media.bridge

import android.net.Uri

/**
 * Data class, so equality and copy cover all four fields; optional ones have defaults.
 */
data class EditBean(
    val videoUri: Uri,
    val placement: String? = null,
    val isFromVideoGlance: Boolean = false,
    val channel: String? = null
) {
    /** The recording, under the name that the editor's entry reads it by. */
    val uri get() = videoUri
}
