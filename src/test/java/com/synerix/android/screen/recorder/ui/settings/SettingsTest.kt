/*
 * Drives the settings screens under Robolectric: MainActivity's bar button records an intent for
 * SettingsActivity, which is then built from that intent, and its rows are clicked by their
 * visible titles. Video and audio screens are built in turn from the intent the application
 * records as started, so each test walks main, settings, then sub-screen. Results are read back
 * from AppPrefs.getSavedConfig() and from the views. The helpers idle the main looper and force a
 * 1080x4000 layout before looking for text, since list rows exist only once laid out.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.synerix.android.fullapp.setting.AudioSettingActivity
import com.synerix.android.lib.recorder.config.VideoResolution
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.app.SimpleAudioSource
import com.synerix.android.recorder.base.config.VideoQualityMode
import com.synerix.android.screen.recorder.ui.main.MainActivity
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
import org.robolectric.shadows.ShadowDialog
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The settings screens: opened from the main screen's bar, their choices stored where the recorder reads them. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Done before any activity is built; the tests read AppPrefs right after clicks.
        AppContextHolder.init(app)
    }

    private fun layout(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        // The 4000-pixel height lays out more rows than a phone screen would, so titles lower in
        // the list can be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    /**
     * Depth-first, in child order, with exact text; the first match wins, and null means nowhere.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** Clicks the row of the settings list that shows the title. */
    private fun clickRow(activity: Activity, title: String) {
        layout(activity)
        var row = find(activity.window.decorView, title)!!
        // Climbs to the RecyclerView's direct child, the item view that takes the row's click.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        // Runs the work the click posted before the caller checks its result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openSettings(): SettingsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        // The right bar button starts settings; Robolectric only records the intent.
        main.dataBinding.sivRightTool.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        // Built from the recorded intent, so its extras carry over.
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
    }

    @Test
    fun theBarOpensSettingsWhoseSwitchAndSaveLocationAreStored() {
        val settings = openSettings()
        // The default config has audio on; one click on the row turns it off.
        assertTrue(AppPrefs.getSavedConfig().audioEnabled)
        clickRow(settings, "Record audio")
        assertFalse(AppPrefs.getSavedConfig().audioEnabled)

        clickRow(settings, "Save location")
        val picker = ShadowDialog.getLatestDialog()
        // Turning the switch off stores external storage and closes the picker.
        picker.requireViewById<SwitchCompat>(vidma.screenrecorder.videorecorder.videoeditor.pro.R.id.swInternalStorage).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AppPrefs.isInternalStorage())
        assertFalse(picker.isShowing)
        layout(settings)
        // The row's value now reads "SD card".
        assertTrue(find(settings.window.decorView, "SD card") != null)
    }

    @Test
    fun videoSettingsStoreTheResolutionAndTheQuality() {
        clickRow(openSettings(), "Video settings")
        // Sub-screens start through the application, so its shadow holds the intent rather than
        // the settings activity's.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val video = Robolectric.buildActivity(VideoSettingActivity::class.java, intent).setup().get()
        // Opens the row's dialog and clicks the item equal to label; first() throws if no item
        // matches.
        fun choose(row: View, label: String) {
            shadowOf(Looper.getMainLooper()).idle()
            row.performClick()
            val list = (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView
            val position = (0 until list.adapter.count).first { list.adapter.getItem(it) == label }
            // Needs an item view, so the adapter makes a fresh one for that position.
            list.performItemClick(list.adapter.getView(position, null, list), position, position.toLong())
            shadowOf(Looper.getMainLooper()).idle()
        }
        choose(video.binding.hd, "1080P")
        choose(video.binding.hq, "High")
        assertEquals(VideoResolution.P1080, AppPrefs.getSavedConfig().resolution)
        assertEquals(VideoQualityMode.HQ, AppPrefs.getSavedConfig().qualityMode)
        // The rows show the labels chosen as well as storing them.
        assertEquals("1080P", video.binding.tvResolution.text.toString())
        assertEquals("High", video.binding.tvQuality.text.toString())
    }

    @Test
    fun audioSettingsStoreTheSource() {
        clickRow(openSettings(), "Audio")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val audio = Robolectric.buildActivity(AudioSettingActivity::class.java, intent).setup().get()
        audio.binding.rlMute.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SimpleAudioSource.MUTE, AppPrefs.getSavedConfig().audioSource)
        // Only the chosen source's check mark shows.
        assertEquals(View.VISIBLE, audio.binding.ivMuteCheck.visibility)
        assertEquals(View.GONE, audio.binding.ivInternalCheck.visibility)
    }

    @Test
    fun theVolumeTestPlaysAgainAfterTheScreenTurns() {
        clickRow(openSettings(), "Audio")
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The controller is kept so the activity can be recreated, as on a screen turn.
        val screen = Robolectric.buildActivity(AudioSettingActivity::class.java, intent).setup()
        screen.get().binding.llVolumeTest.performClick()
        screen.recreate()
        val audio = screen.get()
        // Clicked on the new activity, after one click on the old one before recreate().
        audio.binding.llVolumeTest.performClick()
        val pool = shadowOf(audio.viewModel.soundPool!!)
        // Both test sounds must be reported loaded before playback starts.
        pool.notifyResourceLoaded(R.raw.audio_test_voice, true)
        pool.notifyResourceLoaded(R.raw.audio_test_sound, true)
        shadowOf(Looper.getMainLooper()).idle()
        // After loading, the button is enabled and the view model is playing.
        assertTrue(audio.binding.llVolumeTest.isEnabled)
        assertTrue(audio.viewModel.isPlaying())
    }
}
