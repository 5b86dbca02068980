/*
 * These Robolectric tests drive the screens that follow a recording. Each test posts a save result
 * on the recorder's event and takes the one activity the program starts in answer. It builds that
 * activity through its lifecycle, then checks fragments, views and further started intents. Much
 * of the state sits in singletons (prefs, ad caches, entitlements, remote config defaults, the
 * mute flag, owned purchases), so setUp resets it and tearDown puts it back. The looper is paused,
 * and idle and waitFor move it in 10 ms steps with real sleeps, so that coroutines with real
 * delays also get to run.
 */
package com.synerix.android.lib.recorder.ui.glance

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.media.bridge.AppEvents
import appcontext.AppContextHolder
import appstate.AppState
import com.android.billingclient.api.BillingClient
import com.google.android.gms.ads.AdActivity
import com.synerix.android.fullapp.record.DiscountCardFragment
import com.synerix.android.fullapp.record.DiscountOrAdGlanceActivity
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.core.FinishState
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.other.NoSpaceActivity
import com.synerix.android.lib.recorder.ui.other.RecorderErrorActivity
import com.synerix.android.purchase.PurchaseAgent
import com.synerix.android.recorder.base.ConfirmDialogFragment
import com.synerix.android.recorder.base.RRemoteConfigUtil
import com.synerix.android.recorder.base.RateDialogHelper
import com.synerix.android.recorder.base.ad.AdController
import com.synerix.android.recorder.base.ad.AdLoadWrapper
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.app.RecorderBean
import com.synerix.android.recorder.base.widget.MathParentVideoView
import com.synerix.android.screen.recorder.ui.settings.FAQActivity
import com.synerix.android.screen.recorder.util.RecordMonitor
import event.SingleEvent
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowVideoView
import purchaseserver.PurchaseServer
import result.SaveResult
import videodb.VideoDatabaseProvider
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/** The screens after a recording: the program opens them on the save result that the recorder posts. */
@RunWith(RobolectricTestRunner::class)
class RecordResultTest {
    /**
     * This is a getter, so each access reads the current test's application rather than one
     * captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val config get() = RRemoteConfigUtil.getRemoteConfig()

    @Before
    fun setUp() {
        AppContextHolder.init(app)
        // This uses commit, not apply, so the clearing is written before anything in the test
        // reads the prefs.
        AppPrefs.appPrefs.edit().clear().commit()
        // Earlier tests' applications still observe the recorder: only this one's RecordMonitor opens screens.
        listOf(RecorderAgent.saveResultEvent, RecordController.eventLiveData).forEach(::clearObservers)
        // This is called after the observers are cleared, so this application's monitor is the
        // only observer left.
        RecordMonitor.registerController(app)
        // The file provider keeps the roots of the first application that used it (an earlier test's folders).
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // 1 shl 20 is 1,048,576 blocks, which at 4 KB each is 4 GB free, far above what a save
        // needs.
        storage(1 shl 20)
        // No interstitial after the creating step unless a test lets one show.
        config.setDefaultsAsync(mapOf("ad_show_limit" to """{"recording_video_saved_interstitial": 0}"""))
        // No rate prompt unless a test lets one show.
        AppPrefs.putBoolean("will_show_rating_dialog", false)
        // Every media file reports a duration of 8000 ms and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(8000, 0) }
        // Frames come with the clock, so that the discount card's endless scroll ends each frame.
        ShadowChoreographer.setPaused(true)
        // As the user's consent at the program's start leaves it.
        AdLoadWrapper.canRequestAds = true
        // Both caches are emptied so that no ad loaded by an earlier test can show in this one.
        AdController.adCache.clear()
        AdController.placementCache.clear()
    }

    @After
    fun tearDown() {
        // The looper's frames return to normal for the next test class.
        ShadowChoreographer.setPaused(false)
        AdLoadWrapper.canRequestAds = false
        // All three entitlements are dropped, so the next test starts as a free user.
        AppState.onEntitlements(false, false, false)
        ScreenRecorder.internalMute = false
        // Purchases made through the pay flow are forgotten.
        BillingClient.owned.clear()
        // Both keys are reset to empty; setUp sets ad_show_limit again before the next test.
        config.setDefaultsAsync(mapOf("ad_show_limit" to "", "glance_discount_plan" to ""))
    }

    /**
     * This reads LiveData's private observer map and removes every observer, active or not.
     */
    private fun clearObservers(liveData: LiveData<*>) {
        val field = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val observers = (field.get(liveData) as Iterable<Map.Entry<Observer<Any?>, Any>>).map { it.key }
        observers.forEach { (liveData as LiveData<Any?>).removeObserver(it) }
    }

    /** The free space of the storage that recordings are saved to, in 4 KB blocks. */
    private fun storage(blocks: Int) = ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks)

    /**
     * Lets [ms] pass on the main thread, in steps, so that what each step posts runs in time too;
     * the clock of the coroutines' own delays (the creating step's) is the real one.
     */
    private fun idle(ms: Long = 0) {
        // The first idle runs whatever is already due; idle(0) stops here.
        shadowOf(Looper.getMainLooper()).idle()
        // There are ms / 10 steps, rounded down: idle(1000) makes 100 steps of 10 ms, while
        // idle(5) makes none.
        repeat((ms / 10).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The real pause lets background threads, and the coroutine delays that run on the
            // real clock, move forward between steps.
            Thread.sleep(5)
        }
    }

    /**
     * This makes up to 500 tries, each advancing the looper by 40 ms, which is about 20 s of
     * looper time, before the assertion error.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(500) {
            // The condition is checked before the first idle, so a state that already holds
            // returns at once.
            if (done()) return
            idle(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Waits for the creating step of [screen] to end. */
    private fun created(screen: Activity) = waitFor("the creating step") { screen.fragmentIn(R.id.flCoverView) == null }

    /** A recording as the recorder leaves it: a file of the movies folder. */
    private fun recording(name: String): RecorderBean {
        // The file holds 4096 zero bytes in the app's own movies folder, so the file provider can
        // serve it once its roots are rebuilt.
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_MOVIES), name).apply { writeBytes(ByteArray(4096)) }
        return RecorderBean(Uri.fromFile(file), 1, name)
    }

    /** The activities started since the last call, by class. */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    /**
     * The controllers are kept so that finish can close the screens of earlier recordings.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()

    /**
     * The class comes from the intent's explicit component, and the !! throws for an implicit
     * intent. setup takes the activity through create, start and resume to visible.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .also { screens.add(it) }.setup().get()

    /** The recorder posts its save result; the screen that the program opens for it. */
    private fun finish(beans: List<RecorderBean>, success: Boolean = true, reason: FinishState = FinishState.Normal): Activity {
        // The screens of earlier recordings are closed, as a new recording closes them.
        screens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // Intents started earlier are drained, so single() below sees only the start caused by
        // this post.
        started()
        // postValue queues the value on the main looper; the idle() that follows delivers it to
        // the monitor.
        RecorderAgent.saveResultEvent.postValue(SingleEvent(SaveResult(ArrayList(beans), success, reason)))
        idle()
        // single() fails the test if the result starts no activity or more than one.
        return open(started().single())
    }

    /**
     * The cast throws for an activity that is not an AppCompatActivity.
     */
    private fun Activity.fragmentIn(id: Int) = (this as AppCompatActivity).supportFragmentManager.findFragmentById(id)

    private fun View.click(id: Int) = requireViewById<View>(id).performClick()

    /**
     * This is a depth-first, pre-order search that returns the first matching view or null.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }

    /** An ad's placeholder (the ad SDKs' stand-ins mark each ad "Ad") shows under [view]. */
    private fun hasAd(view: View) = find(view) { it is TextView && it.text == "Ad" } != null

    @Test
    fun theResultOpensAfterTheCreatingStepAndItsInterstitialWithTheAdCardForAFreeUserAndWithoutAdsForAnEntitledOne() {
        // An empty limit lifts the limit of 0 set in setUp, so the saved interstitial may show.
        config.setDefaultsAsync(mapOf("ad_show_limit" to ""))
        val free = finish(listOf(recording("free.mp4")))
        assertTrue(free is RecordGlanceActivity)
        assertTrue(free.fragmentIn(R.id.flCoverView) is VideoCreatingProgressFragment)
        // After a second of looper time, the creating step is still on screen.
        idle(1000)
        assertTrue(free.fragmentIn(R.id.flCoverView) is VideoCreatingProgressFragment)
        // No interstitial is ready yet: the step ends with its progress, and asks for one.
        created(free)
        assertTrue(free.fragmentIn(R.id.thumbnailLayout) is SingleVideoGlanceFragment)
        val card = free.fragmentIn(R.id.extraLayout) as CardAdFragment
        waitFor("the ad card's banner") { hasAd(card.binding.adContainer) }

        // The test waits until the cache holds saved_interstitial and its isTransparent() is true.
        waitFor("the interstitial") { AdController.adCache["saved_interstitial"]?.isTransparent() == true }
        val next = finish(listOf(recording("next.mp4")))
        // While the next screen is still creating, the interstitial's activity starts.
        waitFor("the interstitial shown") { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(next.fragmentIn(R.id.flCoverView) is VideoCreatingProgressFragment)
        val ad = open(started().single())
        assertTrue(ad is AdActivity && hasAd(ad.window.decorView))
        // Closing the ad lets the creating step end.
        find(ad.window.decorView) { it is Button && it.text == "Close" }!!.performClick()
        created(next)

        // With an entitlement, the program opens a different activity class for the same result.
        AppState.onEntitlements(true, false, false)
        val entitled = finish(listOf(recording("vip.mp4")))
        assertTrue(entitled is RecordGlanceEntitleActivity)
        created(entitled)
        assertTrue(entitled.fragmentIn(R.id.thumbnailLayout) is SingleVideoGlanceFragment)
        // No "Ad" text is found anywhere in the window.
        assertFalse(hasAd(entitled.window.decorView))
        entitled.window.decorView.click(R.id.ivClose)
        assertTrue(entitled.isFinishing)
    }

    @Test
    fun oneRecordingPreviewsItsFirstFiveSecondsAndEditsOrSharesAsTheViewModelGatesIt() {
        val bean = recording("one.mp4")
        val screen = finish(listOf(bean))
        created(screen)
        val single = screen.fragmentIn(R.id.thumbnailLayout) as SingleVideoGlanceFragment
        val video = single.requireView().requireViewById<MathParentVideoView>(R.id.videoView)
        val player = shadowOf(video)
        assertEquals(bean.uri.toString(), player.videoURIString)
        // These two calls stand in for the video becoming ready: an 8000 ms duration, then the
        // prepared callback.
        player.setDuration(8000)
        player.onPreparedListener.onPrepared(MediaPlayer())
        // 5500 ms passes the 5000 ms mark, so the preview has stopped at 5000 and paused, although
        // the video runs 8000 ms.
        idle(5500)
        assertEquals(5000, single.position)
        assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)

        // A free user edits: the editor opens with the recording, and the screen closes.
        single.requireView().click(R.id.editButton)
        idle(50)
        // The editor's event carries the same uri as the recording.
        assertEquals(bean.uri, AppEvents.mp3Event.value!!.content.second.videoUri)
        assertEquals(EditActivityExo::class.java.name, started().single().component!!.className)
        assertTrue(screen.isFinishing)

        // A subscriber shares from the same button, and the screen stays.
        AppState.onEntitlements(true, false, false)
        val shared = recording("shared.mp4")
        val vipScreen = finish(listOf(shared))
        created(vipScreen)
        val button = (vipScreen.fragmentIn(R.id.thumbnailLayout) as SingleVideoGlanceFragment).requireView().requireViewById<TextView>(R.id.editButton)
        // For a subscriber the edit button's text reads Share.
        assertEquals("Share", button.text.toString())
        button.performClick()
        assertEquals(shared.uri, AppEvents.shareEvent.value!!.content.uri)
        assertFalse(vipScreen.isFinishing)
    }

    @Test
    fun severalRecordingsShowSideBySideAndATappedOneShowsAloneWithItsDelete() {
        val beans = listOf(recording("part1.mp4"), recording("part2.mp4"))
        val screen = finish(beans)
        created(screen)
        val list = (screen.fragmentIn(R.id.thumbnailLayout) as MultiVideoGlanceFragment).requireView() as RecyclerView
        screen.window.decorView.run {
            // Measuring and laying out the window makes the RecyclerView bind its holders; without
            // this, findViewHolderForAdapterPosition returns null.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        // The two recordings between a spacer on each side.
        assertEquals(4, list.adapter!!.itemCount)
        // The positions are 0 spacer, 1 part1, 2 part2 and 3 spacer, so position 2 is beans[1].
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle(100)
        val single = screen.fragmentIn(R.id.thumbnailLayout) as SingleVideoGlanceFragment
        assertEquals(beans[1].uri, single.viewModel.recorderBean!!.uri)

        single.requireView().click(R.id.deleteButton)
        idle(50)
        val confirm = (screen as AppCompatActivity).supportFragmentManager.findFragmentByTag("confirm_dialog") as ConfirmDialogFragment
        // The dialog has its own window, so the confirm button is looked up in that window's decor
        // view.
        confirm.dialog!!.window!!.decorView.click(R.id.confirmButton)
        assertTrue(screen.isFinishing)
        val file = File(beans[1].uri.path!!)
        // The id is hashed from the path, length and modification time strings, and findByVid
        // looks the entry up by it.
        val id = (file.path + file.length() + file.lastModified()).hashCode()
        val videos = VideoDatabaseProvider.getDatabase(app)!!.videoDao()
        waitFor("the recording in the trash") {
            // Each query runs on a new single-thread executor, off the main thread, and get()
            // blocks for its result; a non-null deleteTimestamp above 0 ends the wait.
            Executors.newSingleThreadExecutor().submit<Long> { videos.findByVid(id)?.deleteTimestamp ?: 0L }.get() > 0L
        }
    }

    @Test
    fun theRatePromptOpensAfterTheCreatingStepOfTheRecordingsThatItsCountNamesUntilTheUserRates() {
        AppPrefs.putBoolean("will_show_rating_dialog", true)
        created(finish(listOf(recording("first.mp4"))))
        // 600 ms of looper time gives the prompt's start time to come due.
        idle(600)
        val rate = open(started().single()) as GlanceRateActivity
        assertTrue(RateDialogHelper.rateDialogLiveData.value!!.isShowing)
        rate.onBackPressedDispatcher.onBackPressed()
        idle(50)
        assertTrue(rate.isFinishing)

        created(finish(listOf(recording("second.mp4"))))
        idle(600)
        // The second recording starts nothing.
        assertTrue(started().isEmpty())

        // The fifth recording's time has come, but the user has rated.
        AppPrefs.putInt("create_record_times", 4)
        AppPrefs.putBoolean("will_show_rating_dialog", false)
        created(finish(listOf(recording("fifth.mp4"))))
        idle(600)
        assertTrue(started().isEmpty())
    }

    @Test
    fun aDiscountOnOfferShowsItsPlanWhosePurchaseEndsTheCardElseTheAdCardShows() {
        val noOffer = finish(listOf(recording("nooffer.mp4")))
        assertTrue(noOffer is RecordGlanceActivity)
        created(noOffer)
        assertTrue(noOffer.fragmentIn(R.id.extraLayout) is CardAdFragment)

        config.setDefaultsAsync(mapOf("glance_discount_plan" to "plan_discount_week"))
        // use closes the server when the block ends, even if an assertion fails.
        PurchaseServer().use { server ->
            PurchaseAgent.configSettings.apply {
                apiBaseUrl = server.url
                keyId = server.keyId
                secretKey = server.secretKey
            }
            val screen = finish(listOf(recording("offer.mp4")))
            assertTrue(screen is DiscountOrAdGlanceActivity)
            val card = screen.fragmentIn(R.id.extraLayout) as DiscountCardFragment
            // The plan's price, as the server returns it, is shown on the card.
            assertEquals("$0.49", card.requireView().requireViewById<TextView>(R.id.price).text.toString())
            // The next billing flow completes as paid.
            BillingClient.payNextFlow = true
            card.requireView().click(R.id.payButton)
            waitFor("the purchase checked") { AppState.isVip.value == true }
            // After the purchase is checked, the card's container is empty.
            assertNull(screen.fragmentIn(R.id.extraLayout))
            assertEquals(listOf("sub_1_week"), BillingClient.owned.single().skus)
        }
    }

    @Test
    fun aFailedRecordingOpensTheErrorOrNoSpaceScreenAndAMutedOnePointsToTheFaq() {
        // It failed at its start: the error screen offers to record again.
        val failed = finish(emptyList(), success = false, reason = FinishState.Restart)
        // The result's own screen finishes itself, having started the error screen.
        assertTrue(failed.isFinishing)
        val error = open(started().single()) as RecorderErrorActivity
        error.window.decorView.click(R.id.action_tv)
        idle(50)
        // The error screen's action sends a StartRecord event to the controller.
        assertEquals(ControlEvent.StartRecord, RecordController.eventLiveData.value!!.content.event)
        assertTrue(error.isFinishing)

        // It could not be saved with the storage full.
        storage(100)
        finish(emptyList(), success = false, reason = FinishState.Error)
        val noSpace = open(started().single())
        assertTrue(noSpace is NoSpaceActivity)
        noSpace.window.decorView.click(R.id.cancelNoSpace)
        assertTrue(noSpace.isFinishing)

        // It was saved without the sound of the apps: the tip leads to the FAQ.
        storage(1 shl 20)
        ScreenRecorder.internalMute = true
        val muted = finish(listOf(recording("muted.mp4")))
        // Without the finished creating step, the tip is read right after the screen opens.
        val tip = muted.requireViewById<TextView>(R.id.tvTips)
        assertEquals(View.VISIBLE, muted.requireViewById<View>(R.id.tipCardView).visibility)
        assertTrue(tip.text.startsWith("No sound"))
        tip.performClick()
        assertEquals(FAQActivity::class.java.name, started().single().component!!.className)
    }
}
