package files

import android.net.Uri

/** The GIFs listed on the GIF page, in display order, for the GIF preview to page through. */
object GifUriHolder {
    @Volatile
    var gifUris: List<Uri> = emptyList()
}
