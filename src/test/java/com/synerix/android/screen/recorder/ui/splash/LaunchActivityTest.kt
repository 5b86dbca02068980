/*
 * Checks the two ways out of LaunchActivity. A fresh install goes to TermsActivity. With the terms
 * already accepted and a locale set, it goes to SplashActivity, which then opens MainActivity on
 * the video list tab.
 */
package com.synerix.android.screen.recorder.ui.splash

import com.synerix.android.fullapp.FullApp
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.screen.recorder.ui.base.MainTab
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LaunchActivityTest {

    /** The prefs objects outlive one test's application, so each test starts from a fresh install. */
    @Before
    fun freshInstall() {
        AppPrefs.appPrefs.edit().clear().commit()
        SettingsPref.prefs.edit().clear().commit()
    }

    @Test
    fun firstLaunchOpensTheTerms() {
        val app = RuntimeEnvironment.getApplication() as FullApp
        // The one-time start is checked only in the main process.
        assertTrue(app.isMainProcess)
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The first activity runs the app's one-time start.
        assertTrue(app.ioTasksDone)

        val next = shadowOf(activity).nextStartedActivity
        assertEquals(TermsActivity::class.java.name, next.component?.className)
        // LaunchActivity finishes after handing off to the terms screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun setUpLaunchOpensTheMainScreenOnTheVideoTabAfterTheLaunchAd() {
        // With show_terms off and a locale stored, launch skips both the terms screen and the
        // language screen.
        AppPrefs.putBoolean("show_terms", false)
        SettingsPref.setLocale(Locale.ENGLISH)
        val activity = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()

        // Ads are on for a user without the ad-free entitlement, so the launch ad's screen comes first.
        val splash = shadowOf(activity).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component?.className)
        val next = shadowOf(Robolectric.buildActivity(SplashActivity::class.java, splash).setup().get()).nextStartedActivity
        assertEquals("com.synerix.android.screen.recorder.ui.main.MainActivity", next.component?.className)
        // The default of -1 makes a missing open_tab extra fail the check.
        assertEquals(MainTab.VideoList.ordinal, next.getIntExtra("open_tab", -1))
    }
}
