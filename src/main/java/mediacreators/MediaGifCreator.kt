/*
 * Recreates MediaGif objects from parcels for Android's Parcelable machinery.
 */
package mediacreators

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.recorder.storage.media.MediaGif

/** Reads the nine fields of MediaGif.writeToParcel back in the same order. */
class MediaGifCreator : Parcelable.Creator<MediaGif> {
    /**
     * A null uri becomes Uri.EMPTY, a null string becomes empty, and the last int means true only
     * when it is 1.
     */
    override fun createFromParcel(p: Parcel) = MediaGif(
        p.readInt(), p.readParcelable(Uri::class.java.classLoader) ?: Uri.EMPTY, p.readLong(),
        p.readLong(), p.readString() ?: "", p.readLong(), p.readInt(), p.readInt(), p.readInt() == 1
    )

    override fun newArray(size: Int): Array<MediaGif?> = arrayOfNulls(size)
}
