package holder

import android.os.Parcelable

/** The media handed to an editor that the GIF page opened (request 128); cleared when the page goes. */
object PendingMediaHolder {
    @Volatile
    var media: Parcelable? = null
}
