/*
 * Drives the settings screen under Robolectric and reaches it the way a user does: a MainActivity
 * is built, its right tool button is clicked, and the intent that click queued is used to build
 * SettingsActivity. Each test then clicks a view or calls a listener directly. It checks either
 * the next start intent recorded by the activity's or the application's shadow, or the values left
 * in the prefs. setUp clears AppPrefs and SettingsPref before every test, so a test that needs
 * other state writes its keys after that clear and before it opens the screen.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.view.View
import app.banner.BannerPagerAdapter
import android.widget.SeekBar
import androidx.appcompat.widget.SwitchCompat
import com.synerix.android.fullapp.iap.ui.IapActivity
import app.tip.TextTipManager
import appcontext.AppContextHolder
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.app.tip.ClickTextAction
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.settings.fb.FBSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The top of the settings page and the floating-button settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsTopTest {
    /**
     * Set afresh in setUp; used to build intents and to read start intents recorded on the
     * application rather than on an activity.
     */
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // commit() writes synchronously, so the cleared prefs are in place before any activity is
        // built.
        AppPrefs.appPrefs.edit().clear().commit()
        SettingsPref.prefs.edit().clear().commit()
    }

    /**
     * Fails at the cast or the setup if the tool button queues no start, because the settings
     * screen is built only from the intent that the click queued.
     */
    private fun openSettings(): SettingsActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        main.dataBinding.sivRightTool.performClick()
        return Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun theTopAsksForTheOverlayOpensTheTipLinksAndTheVipPage() {
        // the tip is picked at random: leave only those with links
        TextTipManager.ensureInitialized()
        // Keeps only tips with a non-null clickTextList, so whichever tip is shown has at least
        // one link for the loop below.
        TextTipManager.tips.retainAll { it.clickTextList != null }
        val settings = openSettings()
        val overlay = settings.requireViewById<android.view.View>(R.id.clEnableFlowWinBox)
        assertTrue(overlay.isShown)
        overlay.performClick()
        // component!! throws if the overlay click started an implicit intent instead of naming the
        // permission screen.
        assertEquals(GrantRecordPermissionActivity::class.java.name, shadowOf(settings).nextStartedActivity.component!!.className)

        val tip = settings.setBinding.tipTextView.text as Spanned
        // Collects every ClickTextSpan over the whole text, from 0 to its length.
        val links = tip.getSpans(0, tip.length, ClickTextSpan::class.java)
        assertTrue(links.isNotEmpty())
        // Each link's start intent is taken off the queue in the same round, so each branch sees
        // only that link's own intent.
        for (link in links) {
            link.onClick(settings.setBinding.tipTextView)
            val next = shadowOf(settings).nextStartedActivity
            // Faq is checked by class name, View and FBSettings by intent action, and Settings
            // must start nothing.
            when (link.action.action) {
                ClickTextAction.Faq -> assertEquals(FAQActivity::class.java.name, next.component!!.className)
                ClickTextAction.View -> assertEquals(Intent.ACTION_VIEW, next.action)
                ClickTextAction.FBSettings -> assertEquals("com.synerix.android.ProFBSettingActivity", next.action)
                ClickTextAction.Settings -> assertNull(next)
            }
        }

        // the VIP entry opens the paywall
        settings.setBinding.ivVip.performClick()
        // The start may be recorded on the activity or on the application, so the activity's queue
        // is read first and the application's is the fallback.
        val paywall = shadowOf(settings).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(IapActivity::class.java.name, paywall.component!!.className)
        // The iap_from extra tells the entries apart: "setting" here, "vipbanner" from the banner.
        assertEquals("setting", paywall.getStringExtra("iap_from"))
    }

    @Test
    fun theBannersOpenThePaywallAndTheBugHunter() {
        // installed before today: the pager then runs on past its first page
        AppPrefs.appPrefs.edit().putBoolean("is_first_open_app", false).putString("install_time", "2020-01-01").commit()
        val settings = openSettings()
        val root = settings.window.decorView
        // Measures and lays out the window at 1080 by 4000 px, so the pager and its pages have
        // sizes before the adapter's views are clicked.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
        // Index 0 is expected to be the VIP banner and index 1 the bug hunter banner.
        val banners = (settings.setBinding.bannerPager.adapter as BannerPagerAdapter).views
        banners[0].performClick()
        val paywall = shadowOf(settings).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals(IapActivity::class.java.name, paywall.component!!.className)
        assertEquals("vipbanner", paywall.getStringExtra("iap_from"))
        // the next page, for a user without VIP: the bug hunter's banner
        banners[1].performClick()
        val hunter = shadowOf(settings).nextStartedActivity ?: shadowOf(app).nextStartedActivity
        assertEquals("com.synerix.android.bugHunter", hunter.action)
        assertEquals("setting_banner", hunter.getStringExtra("channel"))
    }

    @Test
    fun aBannerShowsAgainWhenThePagerComesBackToIt() {
        AppPrefs.appPrefs.edit().putBoolean("is_first_open_app", false).putString("install_time", "2020-01-01").commit()
        val settings = openSettings()
        val pager = settings.setBinding.bannerPager
        // two pages on, the first page is let go; back on it, the pager shows it again
        pager.setCurrentItem(2, false)
        pager.setCurrentItem(0, false)
        val first = (pager.adapter as BannerPagerAdapter).views[0]
        // The first page counts as shown again only if its view is once more a child of the pager.
        assertEquals(pager, first.parent)
    }

    @Test
    fun theFaqOpensItsAnswersWithTheSupportAddress() {
        val settings = openSettings()
        // The cast fails if no fragment is registered under SettingsFragment.TAG.
        val list = settings.supportFragmentManager.findFragmentByTag(SettingsFragment.TAG) as SettingsFragment
        // Calls the fragment's click handler directly; !! fails if no preference has the key
        // "faq".
        list.onPreferenceTreeClick(list.findPreference("faq")!!)
        val faq = Robolectric.buildActivity(FAQActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val answer = faq.requireViewById<android.view.View>(R.id.lLSoundContent)
        // The answer starts collapsed and is shown only after its header is clicked.
        assertFalse(answer.isShown)
        faq.requireViewById<android.view.View>(R.id.lLSoundHeader).performClick()
        assertTrue(answer.isShown)
        val tips = faq.requireViewById<android.widget.TextView>(R.id.vidma_faq_record_without_sound_tips)
        // The tips text must include the support mail address.
        assertTrue(tips.text.contains("support@app.example"))
    }

    @Test
    fun theLegalTermsOpenTheTermsThePolicyAndThePrivacyOptions() {
        val settings = openSettings()
        val list = settings.supportFragmentManager.findFragmentByTag(SettingsFragment.TAG) as SettingsFragment
        list.onPreferenceTreeClick(list.findPreference("legalTerms")!!)
        val legal = Robolectric.buildActivity(LegalTermsActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        legal.requireViewById<android.view.View>(R.id.tvTermsOfUse).performClick()
        assertEquals("https://res.example/terms/terms_of_use/terms_of_use.html", shadowOf(legal).nextStartedActivity.dataString)
        legal.requireViewById<android.view.View>(R.id.tvPrivacyOptions).performClick()
        // The privacy options show a dialog rather than starting an activity, so the newest dialog
        // is checked.
        val form = ShadowDialog.getLatestDialog()
        assertTrue(form.isShowing)
        form.dismiss()
        // Runs the main looper so that callbacks posted by the dismiss run before the toast is
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        // the form closed without an error, so no error is shown
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun floatingButtonSettingsStoreTheirChoices() {
        // the pro action that the tips and events name opens the screen
        val intent = Intent("com.synerix.android.ProFBSettingActivity").setPackage(app.packageName)
        // resolveActivity!! fails unless the manifest maps this action to FBSettingActivity.
        assertEquals(FBSettingActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        val fb = Robolectric.buildActivity(FBSettingActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // After the clear, isHideWindowInRecording reads true only once the switch's listener has
        // stored the click.
        fb.requireViewById<SwitchCompat>(R.id.hide_floating_window_sw).performClick()
        assertTrue(SettingsPref.isHideWindowInRecording())
        fb.requireViewById<SwitchCompat>(R.id.floating_window_minimize_sw).performClick()
        // The default passed is true, so false can only come from a value the click stored.
        assertFalse(SettingsPref.prefs.getBoolean("minimizeWindowInRecording", true))

        // Calls the stored listener in the order a real drag would: start tracking, then the
        // progress change with fromUser true, then stop tracking.
        fun drag(id: Int, progress: Int) {
            val bar = fb.requireViewById<SeekBar>(id)
            val listener = shadowOf(bar).onSeekBarChangeListener
            listener.onStartTrackingTouch(bar)
            bar.progress = progress
            listener.onProgressChanged(bar, progress, true)
            listener.onStopTrackingTouch(bar)
        }
        drag(R.id.sbTransparency, 40)
        // A transparency progress of 40 is expected to store an alpha of 0.5, within 0.001.
        assertEquals(0.5f, AppPrefs.getFloatButtonAlpha(), 0.001f)
        drag(R.id.sbSize, 50)
        // A size progress of 50 is expected to store a scale of 1.5; because the default is 0, a
        // missing key fails.
        assertEquals(1.5f, AppPrefs.appPrefs.getFloat("float_btn_scale", 0f), 0.001f)
    }
}
