package app.save

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.provider.MediaStore
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.service.SaveService
import com.synerix.android.lib.media.fulleditor.save.ui.SaveActivity
import com.synerix.android.screen.recorder.ui.main.TestMediaStore
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import app.media.trim.MediaTrimmer
import app.save.TestExtractor.Companion.addVideo
import app.save.TestExtractor.Companion.frame
import app.save.TestExtractor.Companion.pcm
import appcontext.AppContextHolder
import com.synerix.android.lib.media.editor.save.ProgressListener
import com.synerix.android.lib.media.editor.ui.ThumbnailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.lang.ref.WeakReference
import android.content.Context
import app.media.bridge.MediaEvents
import com.synerix.android.lib.media.fulleditor.compress.CompressActivity
import com.synerix.android.recorder.storage.media.MediaVideo
import event.EventValue
import appstate.AppState
import com.synerix.android.lib.media.fulleditor.convert.ConvertActivityExo
import com.synerix.android.lib.media.fulleditor.convert.ConvertFragment
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import com.synerix.android.lib.media.editor.bean.MediaEditorWrapper
import com.synerix.android.lib.media.fulleditor.save.service.NotificationClickReceiver
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.lib.media.editor.data.BGMInfo
import org.robolectric.shadows.ShadowToast
import android.media.MediaFormat
import callback.FrameCallback
import com.synerix.android.lib.media.fulleditor.save.export.gif.GifEncodeTask
import com.synerix.android.lib.media.info.FrameData
import org.robolectric.shadows.ShadowMediaExtractor
import java.util.concurrent.ArrayBlockingQueue

/** Export and conversion: the editor's save, compress, GIF and MP3, trim with gain, thumbnails. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TestExtractor::class, TestMuxer::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExportTest {
    private lateinit var app: Application
    private val red = frame(81, 90, 240)
    private val green = frame(145, 54, 34)
    private val blue = frame(41, 240, 110)

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        TestExtractor.registerCodecs()
    }

    /** The export's threads run in real time beside the main looper: up to 5 minutes on a loaded machine. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.nanoTime() + 300_000_000_000L
        while (System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Runs the save screen of [intent] on the save service to its result. */
    private fun runSave(intent: Intent): SaveActivity {
        TestMuxer.videoTimes.clear()
        val service = Robolectric.buildService(SaveService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SaveService::class.java), service.onBind(null))
        val screen = Robolectric.buildActivity(SaveActivity::class.java, intent).setup().get()
        waitFor("the result") { screen.binding?.resultText?.text?.isNotEmpty() == true }
        return screen
    }

    /** The 16-bit little-endian words of [bytes]. */
    private fun words(bytes: ByteArray) = (bytes.indices step 2).map { (bytes[it].toInt() and 0xff) or (bytes[it + 1].toInt() shl 8) }

    @Test
    fun trimKeepsTheRangeAndScalesTheSound() {
        val input = File(app.filesDir, "in.mp4").path
        val output = File(app.filesDir, "out.mp4")
        addVideo(input, List(10) { red }, pcm(1000, 1000))
        val listener = object : ProgressListener {
            var progress = -1
            var done = false
            override fun onProgress(progress: Int) { this.progress = progress }
            override fun onComplete() { done = true }
        }
        MediaTrimmer.trimFile(input, output.path, 0, 500, 0.5f, listener)
        val bytes = output.readBytes()
        assertTrue(listener.done)
        assertEquals(100, listener.progress)
        // The frames and sound up to half a second, the sound at half its level.
        val words = words(bytes)
        assertEquals(0, words.count { it == 1000 })
        assertTrue(words.count { it == 500 } / 2048 in 15..23)
        assertTrue(bytes.size <= 6 * TestExtractor.FRAME + 23 * 4096)
    }

    @Test
    fun trimFromLaterOnKeepsTheSoundOfAClipWithoutPictures() {
        val input = File(app.filesDir, "sound.m4a").path
        val output = File(app.filesDir, "sound.mp4")
        val audio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2).apply {
            setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096)
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(input), audio, pcm(1000, 2000))
        MediaTrimmer.trimFile(input, output.path, 500, 1500, 0.5f, null)
        // The sound from 0.5 s to 1.5 s, at half its level.
        assertTrue(words(output.readBytes()).count { it == 500 } / 2048 in 38..46)
    }

    @Test
    fun editorSaveExportsTheVideoAndShowsTheResult() {
        val store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        val path = File(app.filesDir, "clip.mp4").path
        addVideo(path, List(10) { blue } + List(20) { red }, pcm(1000, 3000))
        // Trimmed to 1-3 s at twice the speed, with the editor's music board untouched.
        val params = SaveParams().apply {
            mediaSaveData = arrayListOf(MediaSourceData().apply {
                uri = Uri.fromFile(File(path)); duration = 3000; trimRanges = listOf(Range(1000, 3000)); speed = 2f
            })
            bgmInfo = BGMInfo(1f, 0.2f, null, null)
        }
        val screen = runSave(Intent(app, SaveActivity::class.java).putExtra("save_media_params", params))
        assertTrue(screen.binding!!.resultText!!.text.startsWith(app.getString(R.string.result_save_finish)))
        val rows = app.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf("_data"), null, null, null)!!
            .use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
        val saved = File(rows.single())
        assertTrue(saved.name.startsWith("vidma_recorder_edited_") && saved.parentFile == app.getExternalFilesDir(Environment.DIRECTORY_MOVIES))
        // The muxer's samples: the second's sound in 4096-byte samples at its own level and ten red
        // frames from 0 at 10 fps.
        val bytes = saved.readBytes()
        assertTrue(bytes.size >= 42 * 4096 + 10 * TestExtractor.FRAME)
        assertTrue(words(bytes).count { it == 1000 } >= 42 * 2048)
        assertTrue(bytes.count { it == 82.toByte() } >= 10 * TestExtractor.W * TestExtractor.H)
        assertEquals(List(10) { it * 100_000L }, TestMuxer.videoTimes)
        // A tap on the finished notification opens the saved video in the player.
        val done = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(SaveService.NOTIFICATION_ID)
        val tap = shadowOf(done.contentIntent).savedIntent
        NotificationClickReceiver().onReceive(screen, tap)
        shadowOf(Looper.getMainLooper()).idle()
        val player = shadowOf(screen).nextStartedActivity
        assertEquals("com.synerix.android.lib.media.editor.ui.MediaPlayerActivity", player.component!!.className)
        val wrapper = player.getParcelableExtra<MediaEditorWrapper>("media_edit_wrapper_params")!!
        assertEquals(File(rows.single()), File(MediaOperateImpl.filePath(app, wrapper.bean.uri)!!))
        store.shutdown()
    }

    @Test
    fun compressHandsTheSaveTheChosenResolution() {
        val video = MediaVideo(uri = Uri.fromFile(File(app.filesDir, "big.mp4")), size = 800_000, duration = 1_000, width = 1280, height = 720, folder = "big.mp4")
        addVideo(video.uri.path!!, List(10) { red }, pcm(1000, 1000))
        MediaEvents.mediaVideoEvent.value = EventValue(WeakReference<Context>(app) to video)
        val screen = Robolectric.buildActivity(CompressActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("1280x720", screen.binding.detailText.text.toString())
        // 1080p is above the video and 720p its own: the bar rests on 720p and compresses nothing.
        screen.binding.seekBar.progress = 0
        screen.binding.subtitleText.performClick()
        assertEquals(1, screen.binding.seekBar.progress)
        assertEquals(null, shadowOf(screen).nextStartedActivity)
        screen.binding.seekBar.progress = 3
        screen.binding.subtitleText.performClick()
        val save = shadowOf(screen).nextStartedActivity
        assertEquals(SaveActivity::class.java.name, save.component!!.className)
        val params = save.getParcelableExtra<SaveParams>("save_media_params")!!
        assertEquals(video.uri, params.dataSources.single().uri)
        // 480p of a 16:9 video at 6.4 Mbit/s: 852x480 and the bitrate of its share of the pixels.
        assertEquals(listOf(852, 480, 2_840_000), params.compressInfo!!.run { listOf(width, height, bitrate.toInt()) })
        // The compressed copy holds the clip's ten frames.
        runSave(save)
        assertEquals(10, TestMuxer.videoTimes.size)
    }

    /**
     * Converts a clip of [seconds] (sound at [rate] Hz over [channels]) from the convert event's screen
     * through the save screen; the saved rows of [table], none when the screen refuses.
     */
    private fun convert(type: String, table: Uri, seconds: Int = 2, rate: Int = 44100, channels: Int = 2, range: Pair<Long, Long>? = null): List<File> {
        val store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 24, 1 shl 23, 1 shl 23)
        val uri = Uri.fromFile(File(app.filesDir, "clip$seconds.mp4"))
        addVideo(uri.path!!, List(seconds * 5) { red } + List(seconds * 5) { blue }, pcm(1000, seconds * 1000, rate, channels), rate, channels)
        val source = DataSource.toDataSource(app, uri)
        for ((key, value) in listOf(16 to "yes", 17 to "yes", 9 to "${seconds * 1000}", 18 to "${TestExtractor.W}", 19 to "${TestExtractor.H}")) {
            ShadowMediaMetadataRetriever.addMetadata(source, key, value)
        }
        AppState.onEntitlements(true, false, false)
        MediaEvents.intentEvent.value = EventValue(WeakReference<Context>(app) to Intent().putExtra("edit_media_uri", uri).putExtra("edit_media_type", type))
        val screen = Robolectric.buildActivity(ConvertActivityExo::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor("the trim board") { screen.supportFragmentManager.findFragmentByTag("edit_feature") != null }
        range?.let { (screen.supportFragmentManager.findFragmentByTag("edit_feature") as ConvertFragment).rangeSlider!!.setRange(it.first, it.second) }
        screen.findViewById<android.view.View>(R.id.done_tx)!!.performClick()
        AppState.onEntitlements(false, false, false)
        val rows = shadowOf(screen).nextStartedActivity?.let { save ->
            runSave(save)
            app.contentResolver.query(table, arrayOf("_data"), null, null, null)!!.use { c -> List(c.count) { c.moveToNext(); File(c.getString(0)) } }
        }.orEmpty()
        store.shutdown()
        return rows
    }

    @Test
    fun convertSavesTheVideoAsAGif() {
        // A GIF of over 30 s is refused with the screen's message.
        assertEquals(emptyList<File>(), convert("gif", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, seconds = 40))
        assertEquals(app.getString(R.string.vidma_convert_export_overflow_limits), ShadowToast.getTextOfLatestToast())
        val gif = convert("gif", MediaStore.Images.Media.EXTERNAL_CONTENT_URI).single()
        assertTrue(gif.name.endsWith(".gif") && String(gif.readBytes(), 0, 6, Charsets.US_ASCII) == "GIF89a")
    }

    @Test
    fun aGifOfOneFrameIsAFinishedGif() {
        val gif = File(app.filesDir, "one.gif")
        var result: Boolean? = null
        val task = GifEncodeTask(app, object : FrameCallback {
            override fun onPrepared(succeed: Boolean) {}
            override fun onError(from: String?, throwable: Throwable?) {}
            override fun onFinish(succeed: Boolean) { result = succeed }
            override fun onProgress(progress: Int) {}
        })
        // One picture, then the decoder's end marker without data.
        task.frameQueue = ArrayBlockingQueue<FrameData>(2).apply {
            add(FrameData().apply { setData(arrayOf(ByteArray(TestExtractor.W * TestExtractor.H * 3) { 90 })); setWidth(TestExtractor.W); setHeight(TestExtractor.H) })
            add(FrameData().apply { setEnd(true) })
        }
        task.postMessage(GifEncodeTask.MSG_START, Uri.fromFile(gif))
        task.postMessage(GifEncodeTask.MSG_FRAME, null)
        waitFor("the GIF") { result != null }
        assertEquals(true, result)
        assertEquals(0x3b, gif.readBytes().last().toInt())
    }

    @Test
    fun convertRefusesARangeUnderASecond() {
        assertEquals(emptyList<File>(), convert("mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, range = 500L to 1200L))
        assertEquals(app.getString(R.string.vidma_edit_one_second), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun convertExtractsTheSoundAsAnMp3() {
        val mp3 = convert("mp3", MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, seconds = 4, rate = 48000, channels = 1).single()
        val bytes = mp3.readBytes()
        // MPEG audio frames (sync word 0xFFE) of 48 kHz mono sound: four seconds at 128 kbit/s.
        assertTrue(mp3.name.endsWith(".mp3") && bytes[0] == 0xff.toByte() && bytes[1].toInt() and 0xe0 == 0xe0)
        assertTrue("${bytes.size} bytes", bytes.size in 62_000..67_000)
    }

    @Test
    fun timelineThumbnailsShowTheVideoOverItsLength() {
        val path = File(app.filesDir, "clip.mp4").path
        addVideo(path, List(10) { red } + List(10) { green } + List(10) { blue })
        var thumbs: List<Bitmap>? = null
        ThumbnailViewModel().loadThumbnails(app, Uri.fromFile(File(path)), 3, 40, 60) { thumbs = it }
        waitFor("thumbnails") { thumbs != null }
        val colours = thumbs!!.map { it.getPixel(20, 30) }
        assertEquals(3, colours.size)
        assertTrue(Color.red(colours[0]) > 200 && Color.blue(colours[0]) < 60)
        assertTrue(Color.green(colours[1]) > 200 && Color.red(colours[1]) < 60)
        assertTrue(Color.blue(colours[2]) > 200 && Color.red(colours[2]) < 60)
        assertEquals(40, thumbs!![0].width)
    }
}
