package share

import android.net.Uri

/** What to share: the files, their mime type and whether to go through the system chooser. */
class ShareData {
    var uris: ArrayList<Uri>? = null
    var mimeType: String? = null
    var useChooser = false
}
