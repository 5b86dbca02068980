/*
 * Runs the main screen's videos list under Robolectric against TestMediaStore, registered as the
 * media store, with MediaMetadataRetriever shadowed so that a file has a duration only when its
 * top-level moov box lies wholly inside it. One test writes a recording that can be repaired,
 * clicks the row's fix button, waits until the button is clickable again, then checks the file
 * with jcodec, the repair data, the row's duration and the notification-listener prompt. The other
 * gives junk bytes with no repair data and checks that nothing changes and no activity starts.
 * setUp registers a fresh store before each test, and tearDown closes it.
 */
package com.synerix.android.screen.recorder.ui.main

import android.app.Application
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import appcontext.AppContextHolder
import com.synerix.android.lib.recorder.core.muxer.Mp4MuxerImplTest
import com.synerix.android.lib.recorder.repair.RepairTool
import com.synerix.android.recorder.base.RecorderConfig
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.screen.recorder.ui.settings.GrantNLAccessActivity
import org.jcodec.common.io.NIOUtils
import org.jcodec.containers.mp4.demuxer.MP4Demuxer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.io.RandomAccessFile

/** Fixing a broken video (no moov, so no duration) from the videos list. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VideoFixTest.Mp4Retriever::class])
class VideoFixTest {
    private lateinit var app: Application
    private lateinit var store: TestMediaStore
    private lateinit var moviesDir: File

    /** Reads an mp4's duration with jcodec, as the platform's retriever would: none without a moov. */
    @Implements(MediaMetadataRetriever::class)
    class Mp4Retriever {
        /**
         * Set by setDataSource; extractMetadata reads it with !!, so it throws if called first.
         */
        private var path: String? = null

        @Implementation
        fun setDataSource(path: String) {
            this.path = path
        }

        @Implementation
        fun extractMetadata(key: Int): String? {
            // Only the duration key gets an answer; a file without a complete moov gets null,
            // which is how the list sees a broken recording.
            if (key != MediaMetadataRetriever.METADATA_KEY_DURATION || !hasMoov(File(path!!))) return null
            // Any jcodec failure, including zero or several video tracks for single(), gives null;
            // seconds times 1000 gives milliseconds, e.g. 1.5 gives "1500".
            return runCatching {
                NIOUtils.readableChannel(File(path!!)).use { ch ->
                    (MP4Demuxer.createMP4Demuxer(ch).videoTracks.single().meta.totalDuration * 1000).toLong().toString()
                }
            }.getOrNull()
        }

        @Implementation
        fun release() {
        }

        /** Walks the top-level boxes: a moov that lies inside the file. */
        private fun hasMoov(file: File): Boolean = RandomAccessFile(file, "r").use { f ->
            var pos = 0L
            // A box header needs 8 bytes: a 4-byte big-endian size, then a 4-byte type; the loop
            // ends when fewer remain.
            while (pos + 8 <= f.length()) {
                f.seek(pos)
                // The mask reads the size as unsigned 32-bit, so a high first byte does not turn
                // it negative.
                var size = f.readInt().toLong() and 0xffffffffL
                val type = ByteArray(4).also { f.readFully(it) }.toString(Charsets.US_ASCII)
                // Size 1 means a 64-bit size follows the type; size 0 is caught below as less than
                // 8.
                if (size == 1L) size = f.readLong()
                if (size < 8) return false
                // A moov cut short does not count: at 1000 with size 500 in a 1400-byte file, 1500
                // > 1400 gives false.
                if (type == "moov") return pos + size <= f.length()
                // Jumps to the next box, e.g. an ftyp of size 24 at 0 leads to 24.
                pos += size
            }
            false
        }
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // Queries to MediaStore.AUTHORITY now reach this in-memory store; its onCreate also sets
        // TestMediaStore.instance.
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // The app's external Movies folder, created if absent; each test writes its file here.
        moviesDir = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!.apply { mkdirs() }
    }

    @After
    fun tearDown() {
        store.shutdown()
        // Restored to empty so the next test does not see a value this one left.
        RecorderConfig.realHomeReason = ""
    }

    /** The list's first row, once it is laid out. */
    private fun firstRow(activity: MainActivity): VideosFragment.VideoHolder {
        // binding!! fails if the fragment has no view.
        val rv = activity.supportFragmentManager.fragments.filterIsInstance<VideosFragment>().first().binding!!.rvVideos
        // Up to 300 rounds: idle the looper, force a 1080x1920 layout so the RecyclerView binds
        // rows, and give the background loading 10 ms.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            val root = activity.window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            (rv.findViewHolderForAdapterPosition(0) as VideosFragment.VideoHolder?)?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no video row")
    }

    /** Runs the main looper until the fix is over: the button is clickable again. */
    private fun waitForFix(button: View) {
        // Up to 500 rounds of idling and 10 ms sleeps, so at least about 5 s before failing.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (button.isClickable) return
            Thread.sleep(10)
        }
        throw AssertionError("fix did not end")
    }

    private fun start() = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", 0)).setup().get()

    @Test
    fun fixesABrokenRecordingFromTheList() {
        val file = File(moviesDir, "crash.mp4")
        Mp4MuxerImplTest().recordWithoutRelease(file)
        // Makes the app owe the notification-listener prompt, which the last assertion expects
        // once the fix ends.
        AppPrefs.getSP().edit().putBoolean("pending_show_nl_popup", true).commit()
        val activity = start()
        val button = firstRow(activity).binding.nameText
        // nameText acts as the fix button; a broken row shows it.
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick()
        // The label switches to the fixing text at once, before the background work ends.
        assertEquals(app.getString(R.string.vidma_fixing), button.text.toString())
        waitForFix(button)

        // The file has its moov now, and the row shows the video's duration in place of the button.
        val track = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(file)).videoTracks.single()
        // The recording lasts 1.5 s, within 0.05.
        assertEquals(1.5, track.meta.totalDuration, 0.05)
        assertFalse(RepairTool.isRepairInfoValid(app, android.net.Uri.fromFile(file)))
        // Fetched again, as the list may bind a new holder after the fix.
        val row = firstRow(activity)
        assertNotEquals(View.VISIBLE, row.binding.nameText.visibility)
        val info = row.binding.durationText.text.toString()
        // 1.5 s shows as minutes and seconds, "00:01".
        assertTrue(info, info.startsWith("00:01"))
        // After the fix, the prompt for notification-listener access.
        assertEquals(GrantNLAccessActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aBrokenFileWithoutRepairDataStaysBroken() {
        // Bytes 0, 1, 2, 3... give a first box size of 0x00010203 = 66051, beyond 4096, so hasMoov
        // ends false and the row has no duration.
        val bytes = ByteArray(4096) { it.toByte() }
        val file = File(moviesDir, "junk.mp4").apply { writeBytes(bytes) }
        val activity = start()
        val button = firstRow(activity).binding.nameText
        button.performClick()
        waitForFix(button)
        assertEquals(View.VISIBLE, button.visibility)
        assertEquals(app.getString(R.string.vidma_fix_now), button.text.toString())
        // A failed fix leaves the bytes untouched.
        assertArrayEquals(bytes, file.readBytes())
        // No prompt flag is set here, and nothing else starts.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }
}
