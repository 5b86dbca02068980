/*
 * Follows a fresh install from the launcher intent, building each activity from the intent the
 * previous one started and recording its simple class name. It clicks Agree on the terms screen
 * and Confirm on the language screen, stops at MainActivity, and then compares the recorded names
 * with the expected order. Screens that stay open are drawn to PNG files.
 */
package com.synerix.android.screen.recorder.ui.splash

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Button
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.screen.recorder.ui.main.SelectLanguageActivity
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.io.FileOutputStream

/**
 * The program's start: a fresh install opened from the launcher, followed screen by screen (terms,
 * language, the launch ad's screen, then the main screen), with a PNG of each screen that shows
 * written to target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProgramStartTest {

    @Test
    fun startsFromTheLauncherAndReachesTheMainScreen() {
        AppPrefs.appPrefs.edit().clear().commit()
        SettingsPref.prefs.edit().clear().commit()
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent comes from the manifest's launcher activity.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val screens = ArrayList<String>()
        // The cap of 8 ends a chain that never reaches MainActivity; the expected walk has 7
        // screens.
        while (intent != null && screens.size < 8) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            screens += type.simpleName
            // Activities that finish during setup only hand on to the next screen, so they are not
            // drawn.
            if (!activity.isFinishing) {
                // The count is taken after the append, so the first file is
                // "01-LaunchActivity.png".
                writePng(activity, "%02d-%s.png".format(screens.size, type.simpleName))
            }
            when (activity) {
                is TermsActivity -> activity.findViewById<Button>(R.id.btnAgree)!!.performClick()
                is SelectLanguageActivity -> activity.findViewById<Button>(R.id.btnConfirm)!!.performClick()
            }
            if (type.simpleName == "MainActivity") {
                break
            }
            // A null intent ends the loop, and the final comparison then fails.
            intent = shadowOf(activity).nextStartedActivity
        }
        // LaunchActivity comes up three times, because the terms screen and the language screen
        // each lead back to it.
        assertEquals(
            listOf("LaunchActivity", "TermsActivity", "LaunchActivity", "SelectLanguageActivity", "LaunchActivity", "SplashActivity", "MainActivity"),
            screens
        )
    }

    private fun writePng(activity: Activity, name: String) {
        val view = activity.window.decorView
        // The decor view can still be 0 by 0 px, and createBitmap rejects a zero size, so it is
        // measured and laid out at the display's size.
        if (view.width == 0 || view.height == 0) {
            val metrics = activity.resources.displayMetrics
            view.measure(
                View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY)
            )
            view.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The screens.dir system property overrides the default folder.
        val dir = File(System.getProperty("screens.dir") ?: "target/screens").apply { mkdirs() }
        // PNG is lossless, so the quality value of 100 is ignored.
        FileOutputStream(File(dir, name)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
