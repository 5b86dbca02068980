package mediacreators

import android.os.Parcel
import android.os.Parcelable
import com.synerix.android.recorder.storage.media.MediaImage

/** Reads a MediaImage back in the order MediaImage.writeToParcel wrote it. */
class MediaImageCreator : Parcelable.Creator<MediaImage> {
    override fun createFromParcel(parcel: Parcel) = MediaImage(parcel)

    override fun newArray(size: Int): Array<MediaImage?> = arrayOfNulls(size)
}
