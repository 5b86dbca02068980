/*
 * Robolectric tests that walk the app from its launcher through the splash screen to the main
 * screen, checking where ads appear, that each shown ad can be closed, and which analytics events
 * are logged. Static state outlives a single test's application: the ad and placement caches, the
 * confirm dialog's last-ad time, the event list and both preference stores. setUp resets all of
 * these, and tearDown resets the entitlements and shuts down the media store. startProgram,
 * closeAd and returnToApp are the shared moves: start, dismiss a full-screen ad, and leave then
 * return. Ads load asynchronously, so tests wait on loaded or hasAd before acting on an ad.
 */
package com.synerix.android.recorder.base.ad

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import appcontext.AppContextHolder
import appstate.AppState
import com.google.ads.mediation.mintegral.MintegralMediationAdapter
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.analytics.FirebaseAnalytics
import com.synerix.android.lib.media.fulleditor.preview.reward.RewardRemoveWatermarkFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.recorder.base.ConfirmDialogFragment
import com.synerix.android.recorder.base.RRemoteConfigUtil
import com.synerix.android.recorder.base.ad.house.HouseAdActivity
import com.synerix.android.recorder.base.ad.house.HouseAdController
import com.synerix.android.recorder.base.ad.house.HouseAdType
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.utils.ConsentManager
import com.synerix.android.screen.recorder.ui.main.ImagesFragment
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.main.TestMediaStore
import com.synerix.android.screen.recorder.ui.main.VideosFragment
import com.synerix.android.screen.recorder.ui.main.waitFor
import com.synerix.android.screen.recorder.ui.settings.SettingsActivity
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import com.synerix.android.screen.recorder.ui.splash.LaunchActivity
import com.synerix.android.screen.recorder.ui.splash.SplashActivity
import com.synerix.android.screen.recorder.util.ActivityLifeCycleAgent
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import placeholderad.PlaceholderAdActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.time.Duration
import java.util.Locale

/**
 * The app's ads on the ad SDKs' stand-ins, from the program's start (terms agreed and language
 * chosen at an earlier start), for a user without VIP; a VIP user gets none where the code gates it.
 */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private lateinit var store: TestMediaStore
    /**
     * A getter, not a stored value, so it always reads the application Robolectric created for the
     * current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each event is a string that starts with the event name and contains its parameters as
     * "key=value", so the tests match on a prefix and a substring.
     */
    private val events: MutableList<String> get() = FirebaseAnalytics.getInstance(app).events

    @Before
    fun setUp() {
        AppContextHolder.init(app)
        // Registers the test store under the real media authority, so the inserts in addMedia
        // reach it; tearDown shuts it down.
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        AppPrefs.appPrefs.edit().clear().commit()
        SettingsPref.prefs.edit().clear().commit()
        // With both stores cleared, these two entries mark the terms as already handled and a
        // language as chosen, so the start does not stop on those screens.
        AppPrefs.putBoolean("show_terms", false)
        SettingsPref.setLocale(Locale.ENGLISH)
        // The ads, the confirm dialog's ad gap and the events outlive one test's application.
        AdController.adCache.clear()
        AdController.placementCache.clear()
        ConfirmDialogFragment.lastAdShowTime = 0
        events.clear()
    }

    @After
    fun tearDown() {
        // Undoes the VIP grant that aVipUserGetsNoAds sets, so it cannot leak into later tests.
        AppState.onEntitlements(false, false, false)
        store.shutdown()
    }

    /**
     * Runs only the main-looper tasks that are due now; delayed tasks wait for the clock to move.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() drives the activity to resumed, and idle() then runs what it posted, so callers read
     * the screen after that work is done.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { idle() }

    /**
     * Opens the program from its launcher to the main screen, passing the launch ad's screen and
     * closing the ad that it shows; [shown] gets "Ad" for each ad shown. [onLaunch] runs once the
     * app has started.
     */
    private fun startProgram(shown: MutableList<String> = ArrayList(), onLaunch: () -> Unit = {}): ActivityController<MainActivity> {
        val launch = open(LaunchActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!).get()
        onLaunch()
        // The launch screen goes either to the splash or straight to the main screen; only the
        // splash can show an ad. On the first start, for example, the path is launch, splash,
        // main, and shown stays empty.
        var next = shadowOf(launch).nextStartedActivity
        if (next.component?.className == SplashActivity::class.java.name) {
            val splash = open(SplashActivity::class.java, next).get()
            next = shadowOf(splash).nextStartedActivity
            if (next.component?.className == AdActivity::class.java.name) {
                shown += "Ad"
                closeAd(next)
                // After its ad closes, the splash goes on, so the next intent it starts is read
                // again.
                next = shadowOf(splash).nextStartedActivity
            }
        }
        // Any other destination, or none, fails the test here.
        assertEquals(MainActivity::class.java.name, next.component?.className)
        return open(MainActivity::class.java, next)
    }

    /** Shows the full-screen ad of the intent and closes it, after [watchMs] of watching. */
    private fun closeAd(intent: Intent, watchMs: Long = 0): AdActivity {
        val ad = open(AdActivity::class.java, intent).get()
        assertTrue(hasAd(ad.window.decorView))
        // Moves the main looper's clock forward by watchMs and runs the delayed tasks that fall
        // due, such as a rewarded video's end at RewardedAd.VIDEO_MS.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(watchMs))
        // The Close button is found by its text; the !! fails the test if the ad shows none.
        find(ad.window.decorView) { it is Button && it.text == "Close" }!!.performClick()
        assertTrue(ad.isFinishing)
        return ad
    }

    /**
     * The user leaves the app, and comes back 11 s later (a shorter absence is no return). The
     * agent's count of started activities starts again at none, as the earlier screens of this run
     * stay started under Robolectric; the time of leaving is set back, as its clock is the wall's.
     */
    private fun returnToApp(main: ActivityController<MainActivity>): Intent? {
        main.pause().stop()
        // These are static fields (setInt with a null receiver), which is how the counts are reset
        // between the tests' simulated returns.
        ActivityLifeCycleAgent::class.java.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(null, 0)
        ActivityLifeCycleAgent::class.java.getDeclaredField("lastPausedTime").apply { isAccessible = true }
            .setLong(null, System.currentTimeMillis() - 11_000)
        main.start().resume()
        idle()
        // Returns the screen the return opened, or null when a return opens nothing, as for a VIP
        // user.
        return shadowOf(main.get()).nextStartedActivity
    }

    /**
     * Depth-first and in pre-order: a view is tested before its children, and the first match
     * wins.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    /** A recording or screenshot in the app's folder and the media store. */
    private fun addMedia(uri: Uri, dir: String, name: String): File {
        // 64 zero bytes are enough for a file to exist; the 3000 ms duration gives the store row a
        // length.
        val file = File(app.getExternalFilesDir(dir), name).apply { writeBytes(ByteArray(64)) }
        app.contentResolver.insert(uri, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.Video.Media.DURATION, 3000)
        })
        return file
    }

    /**
     * An ad counts as shown when some TextView under the view reads exactly "Ad".
     */
    private fun hasAd(view: View) = find(view) { it is TextView && it.text == "Ad" } != null

    /**
     * A unit counts as loaded only when its cache entry exists and isTransparent() returns true.
     */
    private fun loaded(unit: String) = AdController.adCache[unit]?.isTransparent() == true

    @Test
    fun theLaunchAdShowsOnALaterStartAndTheAppOpenAdOnAReturn() {
        val shown = ArrayList<String>()
        // The first start asks for consent on the main screen, so no launch ad is asked for before.
        startProgram(shown)
        assertEquals(emptyList<String>(), shown)
        // The second start, with consent now given, shows the launch ad, and startProgram closes
        // it.
        val main = startProgram(shown)
        assertEquals(listOf("Ad"), shown)
        assertTrue(events.any { it.startsWith("ad_close_c") && "unit_id=launch_open" in it })

        // The return ad must be in the cache before leaving; otherwise the return would have
        // nothing to show.
        waitFor(main.get(), "the return's app-open ad") { loaded("return_open") }
        val splash = returnToApp(main)!!
        // A return that opens the splash marks it with open_ads=true.
        assertTrue(splash.getBooleanExtra("open_ads", false))
        val splashScreen = open(SplashActivity::class.java, splash).get()
        closeAd(shadowOf(splashScreen).nextStartedActivity)
        // Back where the user was: the screen closes without opening another.
        assertTrue(splashScreen.isFinishing)
        assertNull(shadowOf(splashScreen).nextStartedActivity)
        assertTrue(events.any { it.startsWith("ad_impression_c") && "unit_id=return_open" in it })
    }

    /** The ad server's mediation, as the ad SDK's stand-in takes it: the network's adapter serves the unit. */
    private fun mediate(unit: String, adapter: Class<*>) =
        app.getSharedPreferences("admob_mediation", 0).edit().putString(unit, adapter.name).commit()

    @Test
    fun aReturnAdThatMintegralServesShowsOverTheScreenAndItsRevenueNamesTheNetwork() {
        mediate("return_open", MintegralMediationAdapter::class.java)
        val main = startProgram()
        waitFor(main.get(), "the return's app-open ad") { loaded("return_open") }
        // Mintegral's splash ad shows over the return's screen, not on a screen of its own.
        val splash = open(SplashActivity::class.java, returnToApp(main)!!).get()
        // No started activity: the Mintegral ad is drawn in the splash's own window.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertTrue(hasAd(splash.window.decorView))
        assertTrue(events.any { it.startsWith("ad_impression_c") && "unit_id=return_open" in it })
        find(splash.window.decorView) { it is Button && it.text == "Close" }!!.performClick()
        assertTrue(splash.isFinishing)
        // The revenue event arrives after the close, so the test waits for it; its adNetwork
        // parameter carries the adapter's class name.
        waitFor(main.get(), "the ad's revenue") {
            events.any { it.startsWith("ad_value") && "adNetwork=${MintegralMediationAdapter::class.java.name}" in it }
        }
    }

    @Test
    fun aReturnAdThatVungleServesPlaysOnItsOwnPage() {
        mediate("return_open", VungleMediationAdapter::class.java)
        val main = startProgram()
        waitFor(main.get(), "the return's app-open ad") { loaded("return_open") }
        val splash = open(SplashActivity::class.java, returnToApp(main)!!).get()
        // A Vungle-served ad opens PlaceholderAdActivity from the splash.
        val page = open(PlaceholderAdActivity::class.java, shadowOf(splash).nextStartedActivity).get()
        assertTrue(hasAd(page.window.decorView))
        find(page.window.decorView) { it is Button && it.text == "Close" }!!.performClick()
        // Closing the ad's page also finishes the splash behind it.
        assertTrue(splash.isFinishing)
        assertTrue(events.any { it.startsWith("ad_close_c") && "unit_id=return_open" in it })
    }

    @Test
    fun bannersNativeAndListAdsShowWhereTheCodePlacesThem() {
        val video = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, "clip.mp4")
        addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, "shot.png")
        val main = startProgram().get()
        waitFor(main, "the main banner") { hasAd(main.dataBinding.previewCard) }

        // Page 1 is the screenshots tab; switching to it binds ImagesFragment so that its list can
        // place an ad.
        main.dataBinding.viewPager.currentItem = 1
        val images = main.supportFragmentManager.fragments.filterIsInstance<ImagesFragment>().first()
        waitFor(main, "the screenshots list's ad") { hasAd(images.binding!!.recyclerView) }
        main.dataBinding.viewPager.currentItem = 0
        val videos = main.supportFragmentManager.fragments.filterIsInstance<VideosFragment>().first()
        waitFor(main, "the videos list's ad") { hasAd(videos.binding!!.rvVideos) }

        // The dialog's native unit is loaded before the dialog opens, so the dialog has an ad
        // ready to place.
        waitFor(main, "the confirm dialog's native ad") { loaded("dialog_native") }
        val dialog = ConfirmDialogFragment().apply {
            type = "trash"
            onConfirm = {}
        }
        dialog.show(main.supportFragmentManager, "confirm_dialog")
        waitFor(main, "the dialog") { dialog.dialog?.isShowing == true }
        assertTrue(hasAd(dialog.dialog!!.window!!.decorView))

        val settings = open(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).get()
        waitFor(settings, "the settings banner") { hasAd(settings.setBinding.flBanner) }

        // The editor opens on the added clip, passed as a file Uri under edit_media_uri.
        val editor = open(EditActivityExo::class.java, Intent(app, EditActivityExo::class.java).putExtra("edit_media_uri", Uri.fromFile(video))).get()
        waitFor(editor, "the editor's banner") { hasAd(editor.binding.flAdContainer) }
    }

    @Test
    fun anInterstitialShowsOnAReturnWhereTheAdConfigPlacesOne() {
        val main = startProgram()
        waitFor(main.get(), "the ads loaded at the start") { loaded("return_open") }
        // A fetched ad config serves the return with an interstitial.
        RRemoteConfigUtil.getRemoteConfig().setDefaultsAsync(mapOf<String, Any>(
            "ad_placement_config" to """{"return_homepage_back_front": [{"type": "interstitial_admob", "id": "return_interstitial"}]}"""
        ))
        // Clearing the cache makes the placements be read again from the new config.
        AdController.placementCache.clear()
        waitFor(main.get(), "the interstitial") { loaded("return_interstitial") }
        val splash = open(SplashActivity::class.java, returnToApp(main)!!).get()
        closeAd(shadowOf(splash).nextStartedActivity)
        assertTrue(splash.isFinishing)
        assertTrue(events.any { it.startsWith("ad_close_c") && "unit_id=return_interstitial" in it })
        // A shown interstitial is spent: the next return has none to show.
        assertFalse(loaded("return_interstitial"))
    }

    @Test
    fun aRewardedAdWatchedToItsEndGrantsOneExportWithoutWatermark() {
        val video = addMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_MOVIES, "clip.mp4")
        val main = startProgram().get()
        // The reward ad has to be ready before the editor offers it.
        waitFor(main, "the reward ad") { RewardAdAgent.isRewardAvailable() }
        // A user without VIP starts with the watermark on.
        assertTrue(AppPrefs.shouldShowWatermark())
        // In the editor, a tap on the watermark offers to watch an ad for one export without it.
        val editor = open(EditActivityExo::class.java, Intent(app, EditActivityExo::class.java).putExtra("edit_media_uri", Uri.fromFile(video))).get()
        editor.binding.cropImage.performClick()
        idle()
        val offer = editor.supportFragmentManager.findFragmentByTag("remove_watermark") as RewardRemoveWatermarkFragment
        offer.requireView().requireViewById<View>(R.id.watchAdButton).performClick()
        // Watching for the full RewardedAd.VIDEO_MS lets the reward be earned before Close is
        // clicked.
        closeAd(shadowOf(editor).nextStartedActivity, RewardedAd.VIDEO_MS)
        assertFalse(AppPrefs.shouldShowWatermark())
        // One rewarded removal is counted.
        assertEquals(1, AppPrefs.getAppPrefs().getInt("reward_remove_watermark_times", 0))
    }

    @Test
    fun houseAdsFromTheRemoteConfigOpenTheirLandingPage() {
        val image = File(app.filesDir, "house.png")
        // Writes a 40x20 PNG for the house ad's picture; its file URI goes into the config below.
        image.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val house = """{"image": "${image.toURI()}", "landing_page": "https://landing.example/app"}"""
        val main = startProgram {
            // Set in onLaunch, after the launch screen is up and before the splash and main
            // screens open.
            RRemoteConfigUtil.getRemoteConfig().setDefaultsAsync(mapOf<String, Any>(
                "house_ad_config" to """{"interstitial": [$house], "banner": [$house]}"""
            ))
        }.get()
        // Waits until every HouseAdType has an ad, which means each picture has loaded.
        waitFor(main, "the house ads' pictures") {
            HouseAdType.values().all { HouseAdController.getHouseAd(it) != null }
        }

        HouseAdController.getHouseAd(HouseAdType.Interstitial)!!.onAttach(main)
        // The house page is started on the application, so its intent is read from the
        // application's shadow.
        val page = open(HouseAdActivity::class.java, shadowOf(app).nextStartedActivity).get()
        page.requireViewById<View>(R.id.houseAdNavigate).performClick()
        assertEquals("https://landing.example/app", shadowOf(page).nextStartedActivity.dataString)
        page.requireViewById<View>(R.id.houseAdClose).performClick()
        assertTrue(page.isFinishing)

        val settings = open(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).get()
        // The settings screen places the house banner as the first child of flHouseAd.
        settings.setBinding.flHouseAd.getChildAt(0).performClick()
        assertEquals("https://landing.example/app", shadowOf(settings).nextStartedActivity.dataString)
    }

    @Test
    fun paidAdsReportTheirRevenueAndLoadTimes() {
        val main = startProgram().get()
        waitFor(main, "the banner's revenue") { events.any { it.startsWith("ad_value") && "unit_id=main_banner" in it } }
        // A successful load reports its time under ad_load_spend, with result=ad_load_success_c.
        waitFor(main, "a load's time") { events.any { it.startsWith("ad_load_spend") && "result=ad_load_success_c" in it } }
    }

    @Test
    fun consentIsAskedForBeforeAnyAdIsRequested() {
        val shown = ArrayList<String>()
        // Both preference stores were cleared in setUp, so this is a first start and consent has
        // not yet been given.
        val main = startProgram(shown).get()
        // No consent yet at this start: the launch ad's screen asked for no ad.
        assertEquals(emptyList<String>(), shown)
        // No load was even asked for, not just none shown.
        assertTrue(events.none { it.startsWith("ad_load_c") && "unit_id=launch_open" in it })
        // The main screen's consent request: not required here, so ads may be requested and no
        // privacy options are needed.
        assertTrue(AdLoadWrapper.canRequestAds)
        assertEquals(false, ConsentManager.privacyOptionsState.value)
        waitFor(main, "the banner") { hasAd(main.dataBinding.previewCard) }
    }

    @Test
    fun aVipUserGetsNoAds() {
        AppState.onEntitlements(true, false, false)
        val shown = ArrayList<String>()
        startProgram(shown)
        val main = startProgram(shown)
        assertEquals(emptyList<String>(), shown)
        // Each idle runs the tasks that the previous one posted, giving ad loads 20 rounds in
        // which they could appear.
        repeat(20) { idle() }
        assertFalse(hasAd(main.get().dataBinding.previewCard))
        // No watermark to watch a reward ad against.
        assertFalse(AppPrefs.shouldShowWatermark())
        // A VIP user's return opens no screen at all.
        assertNull(returnToApp(main))
        val settings = open(SettingsActivity::class.java, Intent(app, SettingsActivity::class.java)).get()
        assertFalse(hasAd(settings.setBinding.flBanner))
        // No house ad is placed for VIP.
        assertEquals(0, settings.setBinding.flHouseAd.childCount)
        assertTrue(events.none { it.startsWith("ad_value") })
    }
}
