/*
 * Holds one music item's id, Uri, size, added time, name, duration and path; thumbPath may be
 * null.
 */
package media.model

import android.net.Uri

data class MediaMusic(
    val id: Long,
    val uri: Uri,
    val size: Long,
    val added: Long,
    val name: String,
    val duration: Long,
    val path: String,
    val thumbPath: String?,
)
