/*
 * Runs the screen recorder end to end under Robolectric, using TestDevice shadows for the screen,
 * encoder, playback capture and display. setUp clears static state that earlier tests leave
 * behind: LiveData observers and the foreground-activity count. It then registers a media store,
 * storage stats, permissions and an AAC encoder that copies its input, and binds a RecorderService
 * that the test builds itself. Robolectric only records service starts, so idle(ms) steps the main
 * looper 20 ms at a time and calls startCommand whenever it sees the service started; idleUntil
 * polls a condition in the same way. Tests start a recording through record and allowCapture, stop
 * it through stopAndSave, and read the MP4 with jcodec's demuxer. tearDown exits the recorder and
 * waits for its engine to clear before it resets the shadows.
 */
package com.synerix.android.lib.recorder

import android.Manifest
import android.app.NotificationManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.service.quicksettings.Tile
import com.google.gson.Gson
import com.synerix.android.lib.recorder.core.RecordInfo
import com.synerix.android.lib.recorder.core.v2.audio.AudioBufferRef
import com.synerix.android.lib.recorder.core.v2.audio.AudioChunkPair
import com.synerix.android.lib.recorder.core.v2.audio.VolumeProcessor
import android.media.AudioFormat
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.core.FinishState
import com.synerix.android.lib.recorder.core.v2.RecordEngineV2
import com.synerix.android.lib.recorder.core.muxer.Mp4MuxerImpl
import com.synerix.android.lib.recorder.core.muxer.RecorderMuxer
import com.synerix.android.lib.recorder.repair.RepairTool
import com.synerix.android.lib.recorder.ui.controller.notification.NotifyController
import com.synerix.android.lib.recorder.ui.controller.notification.ui.NotificationGateActivity
import com.synerix.android.recorder.base.RecorderConfig
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.ad.AppLifeCycleAgent
import com.synerix.android.screen.recorder.tile.RecordTileService
import com.synerix.android.screen.recorder.tile.SnapshotTileService
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.binding.MediaItemBinding
import app.media.bridge.AppEvents
import appcontext.AppContextHolder
import capture.state.CaptureState
import com.synerix.android.lib.recorder.impl.RecorderImpl
import com.synerix.android.lib.recorder.service.RecorderService
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity
import com.synerix.android.screen.recorder.ui.main.ImagesFragment
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.main.TestMediaStore
import com.synerix.android.screen.recorder.ui.main.VideosFragment
import com.synerix.android.screen.recorder.ui.main.waitFor
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import com.synerix.android.screen.recorder.util.RecordMonitor
import org.jcodec.common.io.NIOUtils
import org.jcodec.containers.mp4.demuxer.MP4Demuxer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowStatFs
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.time.Duration

/** Recording from the program's own controls, on the test device's screen, capture grant and encoders. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [TestDevice.ScreenShadow::class, TestDevice.EncoderShadow::class, TestDevice.PlaybackCaptureShadow::class, TestDevice.DisplayShadow::class])
class RecorderTest {
    private lateinit var app: Application
    private lateinit var store: TestMediaStore
    /**
     * This controller is the only RecorderService instance: bindService hands out its binder, and
     * idle starts it.
     */
    private lateinit var service: ServiceController<RecorderService>
    private lateinit var moviesDir: File

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        clearObservers(RecordController.eventLiveData)
        // The screenshots pages that earlier tests left open take no picture events.
        AppEvents.imageActionEvent?.let(::clearObservers)
        RecordMonitor.registerController(app)
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        moviesDir = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
        // The external storage root reports 1 shl 20 = 1,048,576 blocks as total, free and
        // available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
        ShadowSettings.setCanDrawOverlays(true)
        // The screens that earlier tests left started count no more: the app starts with none in the foreground.
        AppLifeCycleAgent::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(null, 0)
        shadowOf(app).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_VIDEO
        )
        // The device's AAC encoder takes a whole read of PCM at a time (here, as MediaCodec's shadow does, it passes it through).
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(1 shl 16, 1 shl 16) { input, output -> output.put(input) })
        // The system hosts the recording service: it binds and starts it when the app asks.
        service = Robolectric.buildService(RecorderService::class.java).create()
        // A bindService for this component gets the binder from this test's service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RecorderService::class.java), service.get().onBind(null)
        )
    }

    @After
    fun tearDown() {
        // The recording ends, its engine lets go of the file, and the recorder is idle for the next test.
        RecorderImpl.exit(app)
        // The wait can last up to 500 polls of 40 ms before failing.
        idleUntil("the recorder to be idle") { RecorderAgent.engine == null }
        idle(200)
        // The app's activities close, so the next test starts with none in the foreground.
        main?.let { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        store.shutdown()
        // The shared screen list, codecs and audio source are cleared, so the next test registers
        // its own.
        TestDevice.screens.clear()
        ShadowMediaCodec.clearCodecs()
        ShadowAudioRecord.clearSource()
    }

    /** Leaves only this Application observing the recorder's commands (earlier tests' ones stay registered). */
    private fun clearObservers(liveData: LiveData<*>) {
        // Reads LiveData's private observer map through reflection and copies its keys into a list
        // first, so that removing observers does not change the map while it is being iterated.
        val field = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val observers = (field.get(liveData) as Iterable<Map.Entry<Observer<Any?>, Any>>).map { it.key }
        observers.forEach { (liveData as LiveData<Any?>).removeObserver(it) }
    }

    /** Lets [ms] of time pass on the main thread, starting the service whenever the app starts it. */
    private fun idle(ms: Long) {
        // Runs ms/20 steps, at least one: idle(100) gives five steps of 20 ms of looper time, each
        // followed by 20 ms of real sleep for the encoder and writer threads; idle(10) still gives
        // one step.
        repeat((ms / 20).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // nextStartedService removes the recorded start. Only a RecorderService start leads to
            // startCommand(0, 1); any other start is dropped.
            val started = shadowOf(app).nextStartedService
            if (started?.component?.className == RecorderService::class.java.name) service.startCommand(0, 1)
            Thread.sleep(20)
        }
    }

    private fun idleUntil(what: String, condition: () -> Boolean) {
        // The condition is checked before each 40 ms idle, so a condition that already holds
        // returns at once. After 500 failed checks, the AssertionError names what was awaited.
        repeat(500) {
            if (condition()) return
            idle(40)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /**
     * Kept so that tearDown can close the main screen that a test opened.
     */
    private var main: ActivityController<MainActivity>? = null

    private fun mainScreen(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", 0)).setup()
            .also { main = it }

    /** The user allows the screen capture that the grant screen asks for. */
    private fun allowCapture() {
        // The grant screen must be the next activity the app started; it is taken off the shadow's
        // queue here.
        val grantIntent = shadowOf(app).nextStartedActivity
        assertEquals(GrantRecordPermissionActivity::class.java.name, grantIntent.component?.className)
        val controller = Robolectric.buildActivity(GrantRecordPermissionActivity::class.java, grantIntent).setup()
        val grant = controller.get()
        val request = shadowOf(grant).nextStartedActivityForResult
        // The grant screen's own capture request is answered with RESULT_OK and TestDevice's grant
        // data, after which the grant screen must finish.
        shadowOf(grant).receiveResult(request.intent, Activity.RESULT_OK, TestDevice.grant())
        assertTrue(grant.isFinishing)
        controller.pause().stop().destroy()
    }

    /** Starts a recording with the main screen's record button, through the countdown; the sound: mic (0), internal (1) or both (2). */
    private fun record(main: MainActivity, audioSource: Int = 2) {
        // commit() writes the settings synchronously, before the click reads them: 720P at 30 fps,
        // with the chosen audio source.
        SettingsPref.prefs.edit().putString("resolution", "720P").putString("fps", "30").putInt("audio_source", audioSource).commit()
        main.dataBinding.ivBottomAction.performClick()
        // The 100 ms lets the service start and the grant screen launch before allowCapture looks
        // for it.
        idle(100)
        allowCapture()
        idleUntil("the recording to start") { ScreenRecorder.recordState == CaptureState.RecordingState }
        idle(100)
    }

    private fun stopAndSave(main: MainActivity): File {
        main.dataBinding.ivStop.performClick()
        idleUntil("the recording to be saved") { ScreenRecorder.recordState == CaptureState.IdleState }
        // single fails unless the movies directory holds exactly one .mp4 file.
        return moviesDir.listFiles()!!.single { it.name.endsWith(".mp4") }
    }

    private fun notifications() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Taps the button of the recording notification that has [title]. */
    private fun tapRecordNotification(title: String) {
        // The action is found by its title; single fails unless exactly one action has it. The 600
        // ms idle after sending lets the command reach the recorder.
        val notification = notifications().getNotification(NotifyController.RECORD_NOTIFICATION_ID)
        notification.actions.single { it.title == title }.actionIntent.send()
        idle(600)
    }

    @Test
    fun recordsTheScreenAtTheSetResolutionToAnMp4ThatTheVideosPageShows() {
        val main = mainScreen().get()
        record(main)
        // The service must run in the foreground with the media projection type.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.get().foregroundServiceType)
        TestDevice.showFrames(60)
        idle(2000)
        val file = stopAndSave(main)
        val demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(file))
        val video = demuxer.videoTracks.single().meta
        // The screen is 360×640 dp at xxhdpi (×3), so 1080×1920 px; the 720P setting gives a
        // portrait 720×1280 track.
        assertEquals(720 to 1280, video.videoCodecMeta.size.width to video.videoCodecMeta.size.height)
        // Each of the 60 frames shown is written, none dropped.
        assertEquals(60, video.totalFrames)
        // The frames come 33,333 µs (1/30 s) apart, and the track keeps that time over its 59 steps.
        assertEquals(59 / 30.0, video.totalDuration, 1e-6)
        // The recording with both sources must carry an audio track with at least one frame.
        assertTrue(demuxer.audioTracks.single().meta.totalFrames > 0)
        // The saved file must be passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.path))
        val videos = main.supportFragmentManager.fragments.filterIsInstance<VideosFragment>().first()
        // The videos page lists the recording under a name that contains the file's base name.
        waitFor(main, "the recording on the videos page") {
            val rv = videos.binding!!.rvVideos
            (0 until rv.childCount).any { rv.getChildAt(it).requireViewById<TextView>(R.id.tvName).text.contains(file.nameWithoutExtension) }
        }
    }

    @Test
    fun pauseLeavesOutWhatTheScreenShowsUntilResume() {
        val main = mainScreen().get()
        record(main)
        TestDevice.showFrames(30)
        // The encoder hands its frames on from its own thread: they are written before the pause.
        idle(500)
        main.dataBinding.ivPauseResume.performClick()
        idleUntil("the pause") { ScreenRecorder.recordState == CaptureState.PauseState }
        idle(100)
        // The main screen's view model follows the pause.
        assertTrue(main.viewModel.isPaused.value == true)
        TestDevice.showFrames(20)
        idle(500)
        main.dataBinding.ivPauseResume.performClick()
        idleUntil("the resume") { ScreenRecorder.recordState == CaptureState.ResumeState }
        TestDevice.showFrames(30)
        idle(1000)
        val video = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(stopAndSave(main))).videoTracks.single().meta
        assertEquals(60, video.totalFrames)
    }

    @Test
    fun mixesTheMicWithTheInternalSoundDuckedUnderIt() {
        // Both sources play constant samples: the mic at 1000 and the internal sound at 3000.
        TestDevice.playSound(mic = 1000, internal = 3000)
        val main = mainScreen().get()
        record(main, audioSource = 2)
        TestDevice.showFrames(60)
        idle(2000)
        val audio = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(stopAndSave(main))).audioTracks.single()
        val frames = (0 until audio.meta.totalFrames).map { audio.nextFrame().data }
        // The encoder of the test device passes the PCM on (after the muxer's 7-byte ADTS header): first the mic and the internal sound at
        // full volume, then, once the mic has been loud for 10 blocks, the internal sound at 0.3.
        fun firstSample(frame: java.nio.ByteBuffer) = frame.order(java.nio.ByteOrder.LITTLE_ENDIAN).getShort(7).toInt()
        // Same-sign samples mix as a + b − a·b/32767 in integer division: 1000 + 3000 − 91 = 3909.
        assertEquals(1000 + 3000 - 1000 * 3000 / 32767, firstSample(frames.first()))
        // With the internal sound ducked to 0.3 of 3000 = 900, the mix is 1000 + 900 − 27 = 1873.
        assertEquals(1000 + 900 - 1000 * 900 / 32767, firstSample(frames.last()))
    }

    @Test
    fun mixesAMicAndAnInternalSoundOfOppositeSignsToTheirSum() {
        // Each 4096-byte block holds 2048 little-endian samples of one value: even bytes take the
        // low byte and odd bytes the value shifted right by 8. For −3000 these are 0x48 and 0xF4.
        fun block(value: Int) = ByteArray(4096) { i -> (if (i % 2 == 0) value else value shr 8).toByte() }
        fun sound(value: Int) = AudioBufferRef(block(value), 1f, AudioFormat.ENCODING_PCM_16BIT, 2)
        // The first block of a recording of the mic and the internal sound: both at full volume.
        val mixed = VolumeProcessor().process(AudioChunkPair(sound(1000), sound(-3000), 2, 0), true)!!
        // Unlike the same-sign case above, opposite signs lose no product term: 1000 + (−3000) =
        // −2000.
        assertEquals(1000 - 3000, java.nio.ByteBuffer.wrap(mixed).order(java.nio.ByteOrder.LITTLE_ENDIAN).getShort(0).toInt())
    }

    @Test
    fun aMuteRecordingTakesNoSound() {
        TestDevice.playSound(mic = 1200, internal = 3000)
        val main = mainScreen().get()
        // Audio source 3 lies outside the three sources that record's doc lists, and the test
        // expects a silent recording from it.
        record(main, audioSource = 3)
        // The engine takes neither the mic nor the apps' sound (what its result reports as the recording's sound).
        assertFalse(RecorderAgent.engine!!.isSetupAudioRecord())
    }

    @Test
    fun anEncoderErrorStopsTheRecordingAsFailed() {
        val main = mainScreen().get()
        record(main)
        TestDevice.showFrames(30)
        idle(500)
        (RecorderAgent.engine as RecordEngineV2).onVideoError(IllegalStateException("codec error"))
        idleUntil("the recording to end") { RecorderAgent.engine == null }
        // The saved result must report the stop as an error.
        assertEquals(FinishState.Error, RecorderAgent.saveResultEvent.value!!.content.stopReason)
    }

    @Test
    fun anInterruptedRecordingKeepsWhatTheRepairNeeds() {
        val main = mainScreen().get()
        record(main)
        // 75 frames over 3000 ms are shown, so at least 60 can be expected back after the repair.
        TestDevice.showFrames(75)
        idle(3000)
        val engine = RecorderAgent.engine!!
        // The private muxer field is read through reflection while the engine is still set,
        // because the engine reference is cleared further down.
        val muxer = engine.javaClass.getDeclaredField("muxer").apply { isAccessible = true }.get(engine) as Mp4MuxerImpl
        val file = moviesDir.listFiles()!!.single { it.name.endsWith(".mp4") }
        val uri = Uri.fromFile(file)
        // The repair data is written in the background, so the test polls until RepairTool accepts
        // it for this Uri.
        idleUntil("the repair data") { RepairTool.isRepairInfoValid(app, uri) }
        // The next start reports the recording and registers its file.
        val info = Gson().fromJson(AppPrefs.getString("record_latest_info"), RecordInfo::class.java)
        assertEquals("MediaCodec" to uri, info.engine to info.uri())
        // The pending set must hold exactly this file's path.
        assertEquals(setOf(file.path), AppPrefs.appPrefs.getStringSet("pending_file_paths", null))

        // The app dies: the file stays as far as it was written, without its moov.
        muxer.writerThread!!.quitSafely()
        // The writer thread gets up to 10 seconds to finish its queued work after quitSafely.
        muxer.writerThread!!.join(10_000)
        (muxer.muxer as RecorderMuxer).outputSink!!.close()
        // Stops both recorders of the engine through their stop method, found by reflection on the
        // fields "audio" and "video".
        for (part in listOf("audio", "video")) {
            val recorder = engine.javaClass.getDeclaredField(part).apply { isAccessible = true }.get(engine)
            recorder.javaClass.getMethod("stop").invoke(recorder)
        }
        // Clearing the engine leaves the agent idle, which tearDown's wait also relies on.
        RecorderAgent.engine = null
        assertTrue(RepairTool.repair(app, uri, false))
        val video = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(file)).videoTracks.single().meta
        // The repaired file must be readable by the demuxer again, with at least 60 of the 75
        // frames shown.
        assertTrue(video.totalFrames >= 60)
    }

    @Test
    fun theRecordingNotificationTakesAScreenshotWhileTheAppIsAway() {
        val controller = mainScreen()
        record(controller.get())
        // Closing the main screen leaves the app with no screen in the foreground while the
        // recording goes on.
        controller.pause().stop().destroy()
        tapRecordNotification(app.getString(R.string.vidma_snapshot))
        // A screen whose surface belongs to no encoder is the screenshot's display; a frame is
        // drawn only once it exists.
        idleUntil("the screen in the screenshot's display") { TestDevice.screens.any { it.surface != null && TestDevice.EncoderShadow.codecs[it.surface] == null } }
        TestDevice.showFrames(1)
        val picturesDir = File(RecorderConfig.imageDir!!)
        // Notification 101 is the one for the saved screenshot, and it is awaited before the file
        // is read.
        idleUntil("the screenshot's notification") { notifications().getNotification(101) != null }
        val shot = picturesDir.listFiles()!!.single { it.name.endsWith(".png") }
        // The picture is the screen's size (the shadow's ImageReader keeps no pixels of what is drawn).
        val bitmap = BitmapFactory.decodeFile(shot.path)
        // 1080×1920 is the screen in pixels: 360 and 640 dp at ×3.
        assertEquals(1080 to 1920, bitmap.width to bitmap.height)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.path))
        // The recording goes on into its own surface.
        assertEquals(CaptureState.RecordingState, ScreenRecorder.recordState)
        // One screen must still feed an encoder's surface.
        assertTrue(TestDevice.screens.any { TestDevice.EncoderShadow.codecs[it.surface] != null })
    }

    @Test
    fun theNotificationsButtonsPauseResumeStopAndShareOrDeleteTheSavedMediaThatTheOpenScreenshotsPageFollows() {
        val main = mainScreen().get()
        record(main)
        // A screenshot taken while the screenshots page is open shows on it.
        main.dataBinding.viewPager.currentItem = 1
        // Collects the media names bound to the cells of every open screenshots page.
        fun shots() = main.supportFragmentManager.fragments.filterIsInstance<ImagesFragment>().flatMap { page ->
            val rv = page.binding!!.recyclerView
            (0 until rv.childCount).mapNotNull { DataBindingUtil.getBinding<MediaItemBinding>(rv.getChildAt(it))?.mediaImage?.media?.name }
        }
        waitFor(main, "the screenshots page loaded") { main.supportFragmentManager.fragments.any { it is ImagesFragment && it.viewModel.imageList.value != null } }
        tapRecordNotification(app.getString(R.string.vidma_snapshot))
        idleUntil("the screen in the screenshot's display") { TestDevice.screens.any { it.surface != null && TestDevice.EncoderShadow.codecs[it.surface] == null } }
        TestDevice.showFrames(1)
        idleUntil("the screenshot saved") { File(RecorderConfig.imageDir!!).listFiles()!!.any { it.name.endsWith(".png") } }
        waitFor(main, "the screenshot on its page") { shots().isNotEmpty() }
        tapRecordNotification(app.getString(R.string.pause))
        // The idle inside tapRecordNotification lets each pause or resume take effect before the
        // state is asserted.
        assertEquals(CaptureState.PauseState, ScreenRecorder.recordState)
        tapRecordNotification(app.getString(R.string.resume))
        assertEquals(CaptureState.ResumeState, ScreenRecorder.recordState)
        TestDevice.showFrames(30)
        idle(1000)
        tapRecordNotification(app.getString(R.string.stop))
        idleUntil("the recording to be saved") { ScreenRecorder.recordState == CaptureState.IdleState }

        val shot = File(RecorderConfig.imageDir!!).listFiles()!!.single { it.name.endsWith(".png") }
        // The screenshot's notification is posted directly with the shot's file Uri.
        NotifyController.showNotification(app, Uri.fromFile(shot), 1, null, false)
        idleUntil("the screenshot's notification") { notifications().getNotification(101) != null }
        val saved = notifications().getNotification(101)
        fun tap(title: String) {
            // Instead of sending the PendingIntent, the test opens the gate activity with the
            // intent saved inside it and closes that activity again.
            val intent = shadowOf(saved.actions.single { it.title == title }.actionIntent).savedIntent
            Robolectric.buildActivity(NotificationGateActivity::class.java, intent).setup().pause().stop().destroy()
            idle(100)
        }
        tap(app.getString(R.string.share))
        // Share must start a system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity.action)
        tap(app.getString(R.string.delete))
        idleUntil("the screenshot to be deleted") { !shot.exists() }
        // Deleting the screenshot also removes its notification.
        assertEquals(null, notifications().getNotification(101))
        waitFor(main, "the screenshot off its page") { shots().isEmpty() }
    }

    @Test
    fun theTilesStartARecordingAndTakeAScreenshot() {
        // The main screen is opened only for its effects; its controller is kept in main so
        // tearDown closes it.
        mainScreen()
        val recordTile = Robolectric.buildService(RecordTileService::class.java).create().get()
        // The tile starts listening before the click, as the system does before it delivers one.
        recordTile.onStartListening()
        recordTile.onClick()
        idle(100)
        val grant = shadowOf(app).nextStartedActivity
        assertEquals(GrantRecordPermissionActivity.ACTION_START, grant.getStringExtra("extra_action"))
        // The state is set directly, and the tile must follow it within 100 ms: active while
        // recording, inactive when idle.
        ScreenRecorder.recordState = CaptureState.RecordingState
        idle(100)
        assertEquals(Tile.STATE_ACTIVE, recordTile.qsTile.state)
        ScreenRecorder.recordState = CaptureState.IdleState
        idle(100)
        assertEquals(Tile.STATE_INACTIVE, recordTile.qsTile.state)

        // The screenshot tile must also go through the grant screen, asking for a snapshot.
        Robolectric.buildService(SnapshotTileService::class.java).create().get().onClick()
        idle(100)
        assertEquals(GrantRecordPermissionActivity.ACTION_TAKE_SNAPSHOT, shadowOf(app).nextStartedActivity.getStringExtra("extra_action"))
    }
}
