/*
 * Drives the app's floating windows under Robolectric with native graphics and TestDevice's
 * display and encoder shadows. setUp clears shared state left by earlier tests, installs a test
 * MediaStore, storage stats, permissions, an AAC encoder and a bound RecorderService, then closes
 * any floating window; tearDown undoes this. The helpers move the main looper forward in 50 ms
 * steps and start the service whenever the app asks for it. They find windows through the shadow
 * window manager and send raw touch events. Each test then checks window positions, visibility,
 * view contents or the recorder's state.
 */
package com.synerix.android.lib.recorder.ui.controller.floating

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import appcontext.AppContextHolder
import androidx.databinding.DataBindingUtil
import binding.PermissionSettingsBinding
import brushlayout.BrushPanelBinding
import capture.state.CaptureState
import com.synerix.android.lib.brush.widget.BrushView
import com.synerix.android.lib.facecam.FaceCamManager
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.TestDevice
import com.synerix.android.lib.recorder.impl.RecorderImpl
import com.synerix.android.lib.recorder.service.RecorderService
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.controller.floating.glance.SnapshotGlanceFloatWin
import com.synerix.android.lib.recorder.ui.controller.floating.view.CountDownWinView
import com.synerix.android.lib.recorder.ui.controller.floating.view.CtrlCollapseWinView
import com.synerix.android.lib.recorder.ui.controller.floating.view.CtrlExpandedWinView
import com.synerix.android.lib.recorder.ui.controller.floating.view.SnapshotGlanceView
import com.synerix.android.lib.recorder.ui.controller.floating.view.TipWinView
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity
import com.synerix.android.lib.recorder.ui.grant.PermissionSettingActivity
import com.synerix.android.lib.recorder.util.ScreenUtils.getScreenHeight
import com.synerix.android.screen.recorder.ui.base.MainTab
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.main.TestMediaStore
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import com.synerix.android.screen.recorder.util.RecordMonitor
import facecamlayout.ActivityFaceCamBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowWindowManagerImpl
import recording.RecorderManager
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.time.Duration

/** The floating windows from the program's start: the button and its panel, countdown, screenshot preview, brush, face cam and the permission guide. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [TestDevice.ScreenShadow::class, TestDevice.EncoderShadow::class])
class OverlaysTest {
    private lateinit var app: Application
    private lateinit var store: TestMediaStore
    /**
     * Created in setUp; idle() delivers the app's start requests to it as start commands.
     */
    private lateinit var service: ServiceController<RecorderService>

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // LiveData keeps its observers in the private field mObservers, whose entries are keyed by
        // observer. Every observer is removed so none left by an earlier test receives this test's
        // events. map copies the keys first, so nothing is removed while the field is being
        // iterated.
        @Suppress("UNCHECKED_CAST")
        val commands = RecordController.eventLiveData as LiveData<Any?>
        val field = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        (field.get(commands) as Iterable<Map.Entry<Observer<Any?>, Any>>).map { it.key }.forEach { commands.removeObserver(it) }
        // Must follow the clear above, or whatever it registers would be removed with the rest.
        RecordMonitor.registerController(app)
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 20, 1 shl 20, 1 shl 20)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app).grantPermissions(
            Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_VIDEO
        )
        // An AAC encoder with 64 KiB input and output buffers that copies input to output
        // unchanged. The video encoder's surface comes from TestDevice.EncoderShadow.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", ShadowMediaCodec.CodecConfig(1 shl 16, 1 shl 16) { input, output -> output.put(input) })
        service = Robolectric.buildService(RecorderService::class.java).create()
        // bindService to RecorderService hands back the created service's own binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, RecorderService::class.java), service.get().onBind(null))
        // The floating window outlives the app's test runs: each starts with it closed.
        FloatingController.resume(app, false)
        FloatManager.dismiss()
        idle(100)
    }

    @After
    fun tearDown() {
        // Order matters: stop the recorder, close the windows and let the looper remove them, and
        // only then drop the store. Clearing TestDevice.screens and the codecs keeps this test's
        // displays and encoders out of the next test.
        RecorderImpl.exit(app)
        FloatManager.dismiss()
        idle(100)
        store.shutdown()
        TestDevice.screens.clear()
        ShadowMediaCodec.clearCodecs()
    }

    /** Lets [ms] pass on the main thread, starting the recording service whenever the app starts it. */
    private fun idle(ms: Long) {
        // Steps are 50 ms and at least one: idle(2100) takes 42 steps and idle(30) takes one. Each
        // step also sleeps 5 ms of real time so the recorder's own threads can run.
        repeat((ms / 50).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val started = shadowOf(app).nextStartedService
            // Only one started service is taken per step; it gets start id 1.
            if (started?.component?.className == RecorderService::class.java.name) service.startCommand(0, 1)
            Thread.sleep(5)
        }
    }

    /**
     * Gives up after 400 steps of 50 ms, that is 20 s of looper time, and names what it waited
     * for.
     */
    private fun idleUntil(what: String, condition: () -> Boolean) {
        repeat(400) {
            if (condition()) return
            idle(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun windows(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views

    /** The floating window of type [T]: a window's root, or the first view in it. */
    private inline fun <reified T : View> window(): T? = windows().firstNotNullOfOrNull { root ->
        root as? T ?: (root as? ViewGroup)?.takeIf { it.childCount > 0 }?.getChildAt(0) as? T
    }

    /**
     * Coordinates are relative to the view; the down and event times are both 0.
     */
    private fun touch(view: View, action: Int, x: Float = 10f, y: Float = 10f) =
        view.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, action, x, y, 0))

    private fun tap(view: View) {
        touch(view, MotionEvent.ACTION_DOWN)
        touch(view, MotionEvent.ACTION_UP)
        idle(100)
    }

    /** The main screen puts the floating button up 10 s after it opens; then the user leaves the app. */
    private fun floatingButton(): CtrlCollapseWinView {
        // setup() runs create, start and resume. The 10.5 s idle lets the button's 10 s delay pass
        // before the app is left.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", 0)).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_500))
        main.pause().stop()
        idleUntil("the floating button") { window<CtrlCollapseWinView>() != null }
        return window()!!
    }

    private fun openPanel(): CtrlExpandedWinView {
        // Reuses the button if it is already showing; otherwise it first brings the button up.
        tap((window<CtrlCollapseWinView>() ?: floatingButton()).getAnchorView())
        idleUntil("the control panel") { window<CtrlExpandedWinView>()?.visibility == View.VISIBLE }
        return window()!!
    }

    private fun panelButton(id: Int) {
        openPanel().requireViewById<View>(id).performClick()
        idle(300)
    }

    /** The user allows the screen capture that the grant screen asks for. */
    private fun allowCapture() {
        var grantIntent: Intent? = null
        idleUntil("the grant screen") {
            // Drains the started activities until the grant screen's intent; any activity started
            // before it is discarded.
            grantIntent = generateSequence { shadowOf(app).nextStartedActivity }
                .firstOrNull { it.component?.className == GrantRecordPermissionActivity::class.java.name }
            grantIntent != null
        }
        val grant = Robolectric.buildActivity(GrantRecordPermissionActivity::class.java, grantIntent).setup().get()
        val request = shadowOf(grant).nextStartedActivityForResult
        // Answers the grant screen's request with RESULT_OK and TestDevice.grant(), whose extras
        // carry a projection that allows everything.
        shadowOf(grant).receiveResult(request.intent, Activity.RESULT_OK, TestDevice.grant())
    }

    @Test
    fun theFloatingButtonDocksDragsOpensItsPanelAndCloses() {
        val anchor = floatingButton().getAnchorView()
        val params = { window<CtrlCollapseWinView>()!!.rootView.layoutParams as WindowManager.LayoutParams }
        assertEquals(0, params().x)

        // The window follows the finger's offset: from (10, 10) to (610, 510) moves x from 0 to
        // 600.
        touch(anchor, MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(anchor, MotionEvent.ACTION_MOVE, 610f, 510f)
        assertEquals(600 to 800, params().x to params().y)
        touch(anchor, MotionEvent.ACTION_UP, 610f, 510f)
        idle(100)
        // On release the button docks on the right edge. w360dp at xxhdpi is 1080 px wide, so x =
        // 1080 − the button's width.
        assertEquals(1080 - anchor.width, params().x)

        val panel = openPanel()
        // The panel replaces the button while it is open; after 300 ms its dim has reached 0.25.
        assertNull(window<CtrlCollapseWinView>())
        idle(300)
        assertEquals(0.25f, (panel.rootView.layoutParams as WindowManager.LayoutParams).dimAmount, 0.01f)
        // A touch outside the panel closes it, and the button comes back at its docked place.
        touch(panel.rootView, MotionEvent.ACTION_OUTSIDE, -100f, -100f)
        idle(100)
        assertNotNull(window<CtrlCollapseWinView>())
        assertEquals(1080 - anchor.width, params().x)

        panelButton(R.id.tvFwExit)
        assertEquals(RecordFwState.CLOSE, FloatManager.fwState.value)
        assertNull(window<CtrlCollapseWinView>())
    }

    @Test
    fun aRecordingFromThePanelCountsDownUnderATipThenTheButtonShowsItsTimeOrHides() {
        // 720P at 30 fps with audio source 2.
        SettingsPref.prefs.edit().putString("resolution", "720P").putString("fps", "30").putInt("audio_source", 2).commit()
        floatingButton()
        panelButton(R.id.tvFwRecord)
        allowCapture()
        idleUntil("the countdown") { window<CountDownWinView>() != null }
        // The countdown starts at 3. The tip under it names the settings that cancel the timer.
        val number = window<CountDownWinView>()!!.numberView.currentView as TextView
        assertEquals("3", number.text.toString())
        assertEquals(
            app.getString(R.string.vidma_tips, app.getString(R.string.vidma_tip_cancel_timer, app.getString(R.string.action_settings))),
            window<TipWinView>()!!.requireViewById<TextView>(R.id.policyTipTv).text.toString()
        )

        idleUntil("the recording") { ScreenRecorder.recordState == CaptureState.RecordingState }
        assertNull(window<CountDownWinView>())
        assertNull(window<TipWinView>())
        // After 2.1 s of recording the chronometer on the button reads 00:02.
        idle(2100)
        val time = window<CtrlCollapseWinView>()!!.requireViewById<TextView>(R.id.fwChronometer)
        assertEquals(View.VISIBLE to "00:02", time.visibility to time.text.toString())

        // Told to hide while recording, the window keeps only its placeholder from the next change of the recording on.
        SettingsPref.prefs.edit().putBoolean("hideWindowInRecording", true).commit()
        panelButton(R.id.tvFwPause)
        idleUntil("the pause") { ScreenRecorder.recordState == CaptureState.PauseState }
        idle(100)
        assertNull(window<CtrlCollapseWinView>())
        // The window that stays is the placeholder, shown GONE.
        assertTrue(windows().any { it.visibility == View.GONE })
        // Stops the recording as the notification would; after that the button is visible again.
        RecordController.dispatch(com.synerix.android.lib.recorder.ui.controller.ControlEvent.StopRecord, "notification", null)
        idleUntil("the recording to end") { ScreenRecorder.recordState == CaptureState.IdleState }
        idle(100)
        assertEquals(View.VISIBLE, (window<CtrlCollapseWinView>()!!.parent as View).visibility)
    }

    @Test
    fun theScreenshotPreviewShrinksToACornerFadesAndOpensTheScreenshotsWhenTapped() {
        floatingButton()
        // The screenshot that the recorder saved (under Robolectric its capture gets no picture of the screen).
        val file = File(app.filesDir, "Screenshot_1.png")
        file.outputStream().use { Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val preview = {
            SnapshotGlanceFloatWin.show(Uri.fromFile(file))
            idleUntil("the screenshot's preview") { window<SnapshotGlanceView>() != null }
            idle(400)
            window<SnapshotGlanceView>()!!
        }
        val shot = preview().requireViewById<View>(R.id.iv_screenshot)
        // The thumbnail is 20 % of 85 % of the 1080 px width: 1080 × 0.85 × 0.2 = 183.6, which is
        // 183 px.
        assertEquals((1080 * 0.85f * 0.2f).toInt(), shot.layoutParams.width)
        // Together with the 400 ms already passed, 3.9 s after it opened the preview has gone on
        // its own.
        idle(3500)
        assertNull(window<SnapshotGlanceView>())

        // A second preview, tapped, closes at once and opens the main screen on its screenshot
        // tab.
        tap(preview())
        assertNull(window<SnapshotGlanceView>())
        // An earlier test's recording may still open its result screen here: the screenshots' start is the one with a tab.
        val opened = generateSequence { shadowOf(app).nextStartedActivity }.toList().last { it.hasExtra("open_tab") }
        assertEquals(MainTab.ImageList.ordinal, opened.getIntExtra("open_tab", -1))
    }

    @Test
    fun theBrushDrawsShapesPicksAColourUndoesErasesAndClosesBackToTheButton() {
        floatingButton()
        panelButton(R.id.tvFwBrush)
        val root = windows().single { it.getTag(R.id.dataBinding) is BrushPanelBinding }
        val binding = root.getTag(R.id.dataBinding) as BrushPanelBinding
        assertNull(window<CtrlCollapseWinView>())
        val brush: BrushView = binding.brushView
        fun stroke(x: Float, y: Float) {
            touch(brush, MotionEvent.ACTION_DOWN, x, y)
            touch(brush, MotionEvent.ACTION_MOVE, x + 200f, y + 200f)
            touch(brush, MotionEvent.ACTION_UP, x + 200f, y + 200f)
        }
        // The first stroke uses the default mode; the next two are rectangles, giving three paths.
        stroke(100f, 100f)
        binding.ivRect.performClick()
        assertEquals(BrushView.BRUSH_MODE.RECT, brush.brushMode)
        stroke(100f, 600f)
        stroke(100f, 1100f)
        assertEquals(3, brush.paths.size)

        // optionButton undoes the last stroke, which leaves two paths.
        binding.optionButton.performClick()
        assertEquals(2, brush.paths.size)
        binding.ivErase.performClick()
        // In erase mode, lifting a finger at (100, 700) lies on the rectangle drawn from (100,
        // 600) to (300, 800), which removes it and leaves one path.
        touch(brush, MotionEvent.ACTION_UP, 100f, 700f)
        idleUntil("the erase") { brush.paths.size == 1 }

        // the colour button opens the palette on the brush: a swatch sets the brush's colour
        binding.actionButton.performClick()
        assertEquals(View.VISIBLE, binding.colorPickerView.visibility)
        // The palette's third swatch sets the colour #FF34C759.
        binding.colorPickerView.getChildAt(2).performClick()
        assertEquals("#FF34C759", brush.colorStr)

        // Confirming closes the brush window and brings the button back.
        binding.confirmView.performClick()
        idle(100)
        assertTrue(windows().none { it === root })
        assertNotNull(window<CtrlCollapseWinView>())
    }

    @Test
    fun theFaceCamFromThePanelMovesScalesSwitchesAndCloses() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        floatingButton()
        panelButton(R.id.tvFwFaceCam)
        val root = windows().single { it.getTag(R.id.dataBinding) is ActivityFaceCamBinding }
        val binding = root.getTag(R.id.dataBinding) as ActivityFaceCamBinding
        val params = { root.layoutParams as WindowManager.LayoutParams }

        // Dragging the window by (100, 200) places it at (100, 200).
        touch(root, MotionEvent.ACTION_DOWN, 240f, 240f)
        touch(root, MotionEvent.ACTION_MOVE, 340f, 440f)
        assertEquals(100 to 200, params().x to params().y)
        // Dragging the scale handle 100 px to the right widens the window by 100 px.
        touch(binding.ivScale, MotionEvent.ACTION_DOWN, 0f, 0f)
        touch(binding.ivScale, MotionEvent.ACTION_MOVE, 100f, 0f)
        assertEquals(root.width + 100, params().width)
        binding.ivSwitchCamera.performClick()
        // Switching leaves the face cam on the back camera.
        assertFalse(FaceCamManager.instance!!.controller!!.frontCamera)

        // Pressing the face cam button a second time closes its window.
        panelButton(R.id.tvFwFaceCam)
        assertTrue(windows().none { it === root })
    }

    @Test
    fun aDraggedButtonStaysOnTheScreen() {
        val anchor = floatingButton().getAnchorView()
        val view = window<CtrlCollapseWinView>()!!
        val params = { view.rootView.layoutParams as WindowManager.LayoutParams }
        val start = params().x to params().y
        touch(anchor, MotionEvent.ACTION_DOWN, 10f, 10f)
        // Dragging far outside the screen clamps the window at (0, 0), and far to the other side
        // at the screen's size minus its own.
        touch(anchor, MotionEvent.ACTION_MOVE, -1000f, -1000f)
        assertEquals(0 to 0, params().x to params().y)
        touch(anchor, MotionEvent.ACTION_MOVE, 5000f, 5000f)
        assertEquals(1080 - view.measuredWidth to getScreenHeight(app) - view.measuredHeight, params().x to params().y)
        // Back at the finger's starting point, the window returns to where it began.
        touch(anchor, MotionEvent.ACTION_MOVE, 10f, 10f)
        touch(anchor, MotionEvent.ACTION_UP, 10f, 10f)
        assertEquals(start, params().x to params().y)
    }

    @Test
    fun withoutTheOverlayPermissionNoButtonShowsWhenTheAppIsLeft() {
        // Without the overlay permission, leaving the main screen brings up no button.
        ShadowSettings.setCanDrawOverlays(false)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", 0)).setup()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_500))
        main.pause().stop()
        idle(500)
        assertNull(window<CtrlCollapseWinView>())
    }

    @Test
    fun aCountdownNumberThatNoOtherFollowsGoesWithItsTipAfterTwoSeconds() {
        // Setting the count directly shows the countdown and its tip. They are still up at 1.9 s
        // and gone by 2.1 s.
        RecorderManager.countTime.value = 3
        idle(1900)
        assertNotNull(window<CountDownWinView>())
        assertNotNull(window<TipWinView>())
        idle(200)
        assertNull(window<CountDownWinView>())
        assertNull(window<TipWinView>())
    }

    @Test
    fun thePermissionGuideOpensTheAppSettingsAndClosesOnceTheCameraIsAllowed() {
        // permission 2 opens the guide for the camera, as the title checked below shows.
        val guide = Robolectric.buildActivity(
            PermissionSettingActivity::class.java, Intent(app, PermissionSettingActivity::class.java).putExtra("permission", 2)
        ).setup()
        val activity = guide.get()
        val binding = DataBindingUtil.getBinding<PermissionSettingsBinding>(activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        assertEquals(app.getString(R.string.vidma_settings_permission_camera), binding.title.text.toString())
        activity.requireViewById<View>(R.id.btnOpenSettings).performClick()
        val settings = shadowOf(activity).nextStartedActivity
        // The button opens the system's details page for this app's package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS to "package:${app.packageName}", settings.action to settings.dataString)

        // Each resume checks the permission again: without the camera the guide stays open, and
        // once it is granted the guide finishes.
        guide.pause().resume()
        assertFalse(activity.isFinishing)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        guide.pause().resume()
        assertTrue(activity.isFinishing)
    }
}
