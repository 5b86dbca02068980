package com.synerix.android.lib.recorder

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import appcontext.AppContextHolder
import capture.state.CaptureState
import com.synerix.android.lib.recorder.impl.RecorderImpl
import com.synerix.android.lib.recorder.service.RecorderService
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity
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
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [TestDevice.ScreenShadow::class, TestDevice.EncoderShadow::class])
class RecorderTest {
    private lateinit var app: Application
    private lateinit var store: TestMediaStore
    private lateinit var service: ServiceController<RecorderService>
    private lateinit var moviesDir: File

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        clearObservers(RecordController.eventLiveData)
        RecordMonitor.registerController(app)
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        moviesDir = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_VIDEO
        )
        // The device's AAC encoder takes a whole read of PCM at a time (here, as MediaCodec's shadow does, it passes it through).
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(1 shl 16, 1 shl 16) { input, output -> output.put(input) })
        // The system hosts the recording service: it binds and starts it when the app asks.
        service = Robolectric.buildService(RecorderService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, RecorderService::class.java), service.get().onBind(null)
        )
    }

    @After
    fun tearDown() {
        RecorderImpl.exit(app)
        idle(100)
        store.shutdown()
        TestDevice.screens.clear()
        ShadowMediaCodec.clearCodecs()
    }

    /** Leaves only this Application observing the recorder's commands (earlier tests' ones stay registered). */
    private fun clearObservers(liveData: LiveData<*>) {
        val field = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val observers = (field.get(liveData) as Iterable<Map.Entry<Observer<Any?>, Any>>).map { it.key }
        observers.forEach { (liveData as LiveData<Any?>).removeObserver(it) }
    }

    /** Lets [ms] of time pass on the main thread, starting the service whenever the app starts it. */
    private fun idle(ms: Long) {
        repeat((ms / 20).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            val started = shadowOf(app).nextStartedService
            if (started?.component?.className == RecorderService::class.java.name) service.startCommand(0, 1)
            Thread.sleep(20)
        }
    }

    private fun idleUntil(what: String, condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            idle(40)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun mainScreen(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", 0)).setup()

    /** The user allows the screen capture that the grant screen asks for. */
    private fun allowCapture() {
        val grantIntent = shadowOf(app).nextStartedActivity
        assertEquals(GrantRecordPermissionActivity::class.java.name, grantIntent.component?.className)
        val grant = Robolectric.buildActivity(GrantRecordPermissionActivity::class.java, grantIntent).setup().get()
        val request = shadowOf(grant).nextStartedActivityForResult
        shadowOf(grant).receiveResult(request.intent, Activity.RESULT_OK, TestDevice.grant())
    }

    /** Starts a recording with the main screen's record button, through the countdown. */
    private fun record(main: MainActivity) {
        main.dataBinding.ivBottomAction.performClick()
        idle(100)
        allowCapture()
        idleUntil("the recording to start") { ScreenRecorder.recordState == CaptureState.RecordingState }
    }

    @Test
    fun recordsTheScreenAtTheSetResolutionToAnMp4ThatTheVideosPageShows() {
        SettingsPref.prefs.edit().putString("resolution", "720P").putString("fps", "30").putInt("audio_source", 2).commit()
        val main = mainScreen().get()
        record(main)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.get().foregroundServiceType)
        TestDevice.showFrames(60)
        idle(2000)
        main.dataBinding.ivStop.performClick()
        idleUntil("the recording to be saved") { ScreenRecorder.recordState == CaptureState.IdleState }

        val file = moviesDir.listFiles()!!.single { it.name.endsWith(".mp4") }
        val demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(file))
        val video = demuxer.videoTracks.single().meta
        assertEquals(720 to 1280, video.videoCodecMeta.size.width to video.videoCodecMeta.size.height)
        assertEquals(60, video.totalFrames)
        assertTrue(demuxer.audioTracks.single().meta.totalFrames > 0)
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.path))
        val videos = main.supportFragmentManager.fragments.filterIsInstance<VideosFragment>().first()
        waitFor(main, "the recording on the videos page") {
            val rv = videos.binding!!.rvVideos
            (0 until rv.childCount).any { rv.getChildAt(it).requireViewById<TextView>(R.id.tvName).text.contains(file.nameWithoutExtension) }
        }
    }
}
