package mediafiles

import android.net.Uri

/** The media files behind uris, as the paths that MediaFileHelper.completeMediaFiles registers. */
object MediaFileLists {
    fun toMediaFiles(vararg uris: Uri): Set<String> = uris.mapNotNull { it.path }.toSet()
}
