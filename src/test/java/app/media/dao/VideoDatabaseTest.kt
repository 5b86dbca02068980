package app.media.dao

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class VideoDatabaseTest {

    /** Room refuses the main thread, as the app's callers do their work elsewhere. */
    private fun <T> background(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun migratesAVersionOneIndexThenStoresTrashesAndDeletesRows() {
        val context = RuntimeEnvironment.getApplication()
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("video-db").apply { parentFile?.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE videos (vid INTEGER NOT NULL PRIMARY KEY, display_name TEXT, path TEXT, date_modified INTEGER NOT NULL, size INTEGER NOT NULL, duration INTEGER NOT NULL, width INTEGER NOT NULL, height INTEGER NOT NULL, bitrate INTEGER NOT NULL, resolution TEXT, valid INTEGER NOT NULL)")
            it.execSQL("INSERT INTO videos VALUES (1, 'old.mp4', '/sdcard/old.mp4', 10, 20, 30, 1280, 720, 40, '720P', 1)")
            it.version = 1
        }
        val db = VideoDatabaseHolder.getInstance(context)!!
        val videos = db.videoDao()

        val old = background { videos.findByVid(1) }!!
        assertEquals("old.mp4", old.displayName)
        assertEquals(0L, old.deleteTimestamp)
        assertEquals(0L, old.compressSize)

        val row = VideoEntity(7, "rec.mp4", "/sdcard/rec.mp4", 100, 2048, 5000, 1920, 1080, 8000, "1080P", 0, true, 0)
        background {
            videos.insert(row)
            videos.setDeleteTimestamp(1234L, arrayListOf(7, 1))
            videos.setCompressSize(7, 512)
        }
        assertEquals(row.copy(deleteTimestamp = 1234L, compressSize = 512), background { videos.findByVid(7) })
        assertEquals(1234L, background { videos.findByVid(1) }!!.deleteTimestamp)

        background { videos.setInvalid(7) }
        assertFalse(background { videos.findByVid(7) }!!.valid)
        background { videos.deleteByVid(7) }
        assertNull(background { videos.findByVid(7) })

        val mp3s = db.mp3Dao()
        background { mp3s.insert(AudioEntity(3, "a.mp3", "/sdcard/a.mp3", 1, 2, 3, true)) }
        assertEquals("a.mp3", background { mp3s.findByMid(3) }!!.displayName)
        background { mp3s.deleteByMid(3) }
        assertNull(background { mp3s.findByMid(3) })
    }
}
