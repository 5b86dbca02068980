package preview

import android.net.Uri

/** The screenshots listed on the main screen, in display order, for the image preview to page through. */
object PreviewHolder {
    @Volatile
    var imageUris: List<Uri> = emptyList()
}
