package videodb

import android.content.Context
import app.media.dao.VideoDatabaseHolder
import com.synerix.android.recorder.storage.db.VideoDatabase

/** The local video database under the name the storage code uses: VideoDatabaseHolder's instance. */
object VideoDatabaseProvider {
    fun getDatabase(context: Context): VideoDatabase? = VideoDatabaseHolder.getInstance(context)
}
