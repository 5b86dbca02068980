/*
 * Robolectric tests of the main screen's media jobs. Each test writes real files to the app's
 * movie and picture folders and registers them in a test media store. The screen opens on a tab
 * chosen by the open_tab extra, and its lists are read through their laid-out rows and data
 * bindings. Deletions go through the store's request and a confirm activity whose result the test
 * supplies. Shared state is put back where the tests change it: the media store, FileProvider's
 * cached roots, entitlements, new-media marks and reward counts.
 */
package com.synerix.android.screen.recorder.ui.main

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.MediaItemBinding
import appcontext.AppContextHolder
import com.synerix.android.recorder.base.ConfirmDialogFragment
import com.synerix.android.recorder.base.LatestDataMgr
import com.synerix.android.recorder.base.app.AppPrefs
import app.media.bridge.AppEvents
import app.media.bridge.MediaEvents
import appstate.AppState
import com.synerix.android.fullapp.iap.ui.IapActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File

/** The media jobs of the main screen, on files written to the app's folders and to the media store. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var app: Application
    private lateinit var store: TestMediaStore
    private lateinit var moviesDir: File
    private lateinit var picturesDir: File

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // Registers the test store under the real media authority; tearDown shuts it down.
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // The folders may not exist yet, so they are created before files are written into them.
        moviesDir = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!.apply { mkdirs() }
        picturesDir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.apply { mkdirs() }
    }

    @After
    fun tearDown() {
        store.shutdown()
        // FileProvider keeps its roots (this test's folders) for the process; later tests get fresh ones.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    private fun addVideo(name: String, durationMs: Long, modified: Long): File {
        // 2048 bytes running 0 to 255 and repeating; the modification time given sets the file's
        // place in the newest-first order.
        val file = File(moviesDir, name).apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        file.setLastModified(modified)
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.Video.Media.DURATION, durationMs)
            put(MediaStore.Video.Media.WIDTH, 1280)
            put(MediaStore.Video.Media.HEIGHT, 720)
        })
        return file
    }

    private fun addImage(name: String, modified: Long): File {
        val file = File(picturesDir, name).apply { writeBytes(ByteArray(64)) }
        file.setLastModified(modified)
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
        })
        return file
    }

    /**
     * setup() drives the activity to resumed, opened on the page named by open_tab.
     */
    private fun start(tab: Int): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", tab)).setup()

    /**
     * The first VideosFragment in the activity's fragment manager; this throws if there is none.
     */
    private fun videos(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<VideosFragment>().first()

    /**
     * Only rows attached to the list right now, not every item the adapter holds.
     */
    private fun rows(rv: RecyclerView): List<View> = (0 until rv.childCount).map { rv.getChildAt(it) }

    /** The video rows (the list's ad row aside), laid out anew as the ad may have changed them. */
    private fun videoRows(activity: MainActivity): List<View> {
        val list = videos(activity).binding!!.rvVideos
        // An exact 1080x1920 measure and a layout make the list bind rows for its current data
        // before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Rows without tvName, such as the ad row, are dropped.
        return rows(list).filter { it.findViewById<TextView>(R.id.tvName) != null }
    }

    private fun videoNames(activity: MainActivity): List<String> =
        videoRows(activity).map { it.requireViewById<TextView>(R.id.tvName).text.toString() }

    private fun videoRow(activity: MainActivity, name: String): View =
        videoRows(activity).first { it.requireViewById<TextView>(R.id.tvName).text == name }

    /** A screenshot cell's file name (through its binding), or the text of a date or footer row. */
    private fun imageLabel(row: View): String =
        DataBindingUtil.getBinding<MediaItemBinding>(row)?.mediaImage?.media?.name ?: (row as? TextView)?.text?.toString() ?: ""

    /** A row's duration, size and resolution. */
    private fun info(row: View): String =
        listOf(R.id.durationText, R.id.sizeText, R.id.resolutionText).joinToString("  ") { row.requireViewById<TextView>(it).text }

    @Test
    fun opensOnTheTabOfOpenTabAndListsTheMedia() {
        // 65000 ms is the duration that should read 01:05.
        addVideo("old.mp4", 65_000, 1_600_000_000_000)
        addVideo("new.mp4", 5_000, 1_700_000_000_000)
        addImage("shot1.png", 1_700_000_000_000)
        addImage("shot2.png", 1_700_000_100_000)
        // Tab 1 is the screenshots page.
        val activity = start(1).get()
        assertEquals(1, activity.dataBinding.viewPager.currentItem)
        // The record button shows on the videos page only.
        assertEquals(View.GONE, activity.dataBinding.ivBottomAction.visibility)
        val images = activity.supportFragmentManager.fragments.filterIsInstance<ImagesFragment>().first()
        waitFor(activity, "screenshots") { images.binding!!.recyclerView.childCount > 0 }
        val texts = rows(images.binding!!.recyclerView).map(::imageLabel)
        // One date header, then both screenshots, then the footer.
        assertTrue(texts.toString(), texts[0].isNotEmpty() && texts.containsAll(listOf("shot1.png", "shot2.png")))

        activity.dataBinding.viewPager.currentItem = 0
        waitFor(activity, "videos") { videoNames(activity).size == 2 }
        assertEquals(View.VISIBLE, activity.dataBinding.ivBottomAction.visibility)
        // Newest first: new.mp4's time of 1700000000000 comes after old.mp4's 1600000000000.
        assertEquals(listOf("new.mp4", "old.mp4"), videoNames(activity))
        val info = info(videoRow(activity, "old.mp4"))
        // The first part is 65 s shown as 01:05, and the last is 1280 by 720 shown as 1280X720.
        assertTrue(info, info.startsWith("01:05") && info.endsWith("1280X720"))
    }

    @Test
    fun screenshotsShowNewestFirst() {
        addImage("december.png", 1_701_700_000_000)
        // January's time is later, so it should list first.
        addImage("january.png", 1_704_900_000_000)
        val activity = start(1).get()
        val images = activity.supportFragmentManager.fragments.filterIsInstance<ImagesFragment>().first()
        // Keeps only file names, dropping the date header and the footer.
        fun names() = rows(images.binding!!.recyclerView).map(::imageLabel).filter { it.endsWith(".png") }
        waitFor(activity, "screenshots") { names().size == 2 }
        assertEquals(listOf("january.png", "december.png"), names())
    }

    @Test
    fun renamesAVideo() {
        addVideo("clip.mp4", 3_000, 1_700_000_000_000)
        val activity = start(0).get()
        waitFor(activity, "videos") { videoNames(activity) == listOf("clip.mp4") }
        videoRow(activity, "clip.mp4").requireViewById<Button>(R.id.btnRename).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The name is typed without an extension; the rename keeps .mp4.
        findEditText(dialog.window!!.decorView)!!.setText("holiday")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(activity, "renamed video") { videoNames(activity) == listOf("holiday.mp4") }
        // The rename happens on disk, not only in the list.
        assertTrue(File(moviesDir, "holiday.mp4").exists())
        assertFalse(File(moviesDir, "clip.mp4").exists())
    }

    @Test
    fun deletesSelectedVideosThroughTheMediaStoreRequest() {
        val keep = addVideo("keep.mp4", 3_000, 1_700_000_000_000)
        val gone = addVideo("gone.mp4", 3_000, 1_700_000_100_000)
        val controller = start(0)
        val activity = controller.get()
        waitFor(activity, "videos") { videoNames(activity).size == 2 }
        // A long click enters VideoEdit mode, and the following plain click selects the row.
        videoRow(activity, "gone.mp4").performLongClick()
        assertEquals(EditMode.VideoEdit, activity.viewModel.editMode.value)
        videoRow(activity, "gone.mp4").performClick()
        // Lets the selection reach the row's checkbox before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(videoRow(activity, "gone.mp4").requireViewById<CheckBox>(R.id.selectBox).isChecked)
        val mode = activity.actionMode!!
        // Runs the delete item directly on the activity's current action mode.
        ActionModeCallback(activity).onActionItemClicked(mode, mode.menu.findItem(R.id.action_delete))
        waitFor(activity, "delete request") { store.deleteRequests.isNotEmpty() }
        // The request holds just the one selected video.
        assertEquals(1, store.deleteRequests[0].size)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals("test.media.CONFIRM_DELETE", request.intent.action)
        // RESULT_OK stands for the user approving the deletion.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        waitFor(activity, "list after delete") { videoNames(activity) == listOf("keep.mp4") }
        // The approved file is gone from disk, and the unselected one stays.
        assertFalse(gone.exists())
        assertTrue(keep.exists())
    }

    @Test
    fun playsAVideoFromItsRow() {
        addVideo("play.mp4", 3_000, 1_700_000_000_000)
        val activity = start(0).get()
        waitFor(activity, "videos") { videoNames(activity) == listOf("play.mp4") }
        videoRow(activity, "play.mp4").requireViewById<View>(R.id.playIcon).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("video/*", intent.type)
        // Playback gets a content Uri from the app's own FileProvider, not a file path.
        assertEquals("${app.packageName}.RFileProvider", intent.data!!.authority)
    }

    @Test
    fun movesAVideoToTheTrashAndRecoversIt() {
        val file = addVideo("trip.mp4", 3_000, 1_700_000_000_000)
        val activity = start(0).get()
        waitFor(activity, "videos") { videoNames(activity) == listOf("trip.mp4") }
        videoRow(activity, "trip.mp4").requireViewById<View>(R.id.deleteIcon).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The confirm dialog lives in VideosFragment's child fragment manager.
        val confirm = videos(activity).childFragmentManager.findFragmentByTag("confirm_dialog") as ConfirmDialogFragment
        confirm.dialog!!.requireViewById<View>(R.id.confirmButton).performClick()
        waitFor(activity, "trashed") { videoNames(activity).isEmpty() }
        // Moving to the trash leaves the file on disk.
        assertTrue(file.exists())
        assertEquals(View.VISIBLE, activity.trashTipsLayout.visibility)

        // The trash bin button switches the list to the trashed videos.
        activity.requireViewById<Button>(R.id.btnTrashBin).performClick()
        waitFor(activity, "trash bin") { videoNames(activity) == listOf("trip.mp4") }
        videoRow(activity, "trip.mp4").requireViewById<Button>(R.id.btnRecover).performClick()
        // After the recovery, the trash view's model holds one item.
        waitFor(activity, "recovered") { videos(activity).viewModel.displayed.get()!!.size == 1 }
        // Pressing the button again goes back to the normal list.
        activity.requireViewById<Button>(R.id.btnTrashBin).performClick()
        waitFor(activity, "list") { videoNames(activity) == listOf("trip.mp4") }
    }

    @Test
    fun sharesAVideoThroughTheChooser() {
        addVideo("share.mp4", 3_000, 1_700_000_000_000)
        val activity = start(0).get()
        waitFor(activity, "videos") { videoNames(activity) == listOf("share.mp4") }
        videoRow(activity, "share.mp4").requireViewById<View>(R.id.shareIcon).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("video/mp4", send.type)
        @Suppress("DEPRECATION")
        val stream = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("${app.packageName}.RFileProvider", stream.authority)
        @Suppress("DEPRECATION")
        val callback = chooser.getParcelableExtra<android.content.IntentSender>("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER")!!
        // The chooser reports the chosen app through its callback, to the share receiver.
        callback.sendIntent(app, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT,
            android.content.ComponentName("com.example.mail", "Send")), null, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(com.google.firebase.analytics.FirebaseAnalytics.getInstance(app).events.contains("r_5_4home_share_choose {}"))
    }

    @Test
    fun keepsTheFilesWhenTheUserRefusesTheDeleteRequest() {
        val file = addVideo("stay.mp4", 3_000, 1_700_000_000_000)
        val activity = start(0).get()
        waitFor(activity, "videos") { videoNames(activity) == listOf("stay.mp4") }
        videoRow(activity, "stay.mp4").performLongClick()
        videoRow(activity, "stay.mp4").performClick()
        val mode = activity.actionMode!!
        ActionModeCallback(activity).onActionItemClicked(mode, mode.menu.findItem(R.id.action_delete))
        waitFor(activity, "delete request") { store.deleteRequests.isNotEmpty() }
        val request = shadowOf(activity).nextStartedActivityForResult
        // RESULT_CANCELED stands for the user refusing, so the file and its row must stay.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(file.exists())
        assertEquals(listOf("stay.mp4"), videoNames(activity))
    }

    @Test
    fun renamingToTheSameNameLeavesTheFile() {
        val file = addVideo("same.mp4", 3_000, 1_700_000_000_000)
        val activity = start(0).get()
        waitFor(activity, "videos") { videoNames(activity) == listOf("same.mp4") }
        videoRow(activity, "same.mp4").requireViewById<Button>(R.id.btnRename).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The rename box is filled with the name without its extension.
        assertEquals("same", findEditText(dialog.window!!.decorView)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(file.exists())
        // Still one file in the folder: nothing was renamed or copied.
        assertEquals(1, moviesDir.listFiles()!!.size)
    }

    @Test
    fun listsABrokenVideoWithoutDurationSoItCanBeRepaired() {
        // A duration of 0 marks the video as broken; it is still listed, with 00:00.
        addVideo("broken.mp4", 0, 1_700_000_000_000)
        val activity = start(0).get()
        waitFor(activity, "videos") { videoNames(activity) == listOf("broken.mp4") }
        val info = info(videoRow(activity, "broken.mp4"))
        assertTrue(info, info.startsWith("00:00"))
        assertEquals(1, videos(activity).viewModel.brokenCount)
    }

    @Test
    fun marksNewMediaAndCountsThemOnTheVideosTabAndAnUnknownTabFallsBackToVideos() {
        val fresh = addVideo("fresh.mp4", 3_000, 1_700_000_100_000)
        addVideo("seen.mp4", 3_000, 1_700_000_000_000)
        // Marks fresh.mp4 as new by its file Uri string; the image mark is removed again at the
        // end of the test.
        LatestDataMgr.addNewVideo(android.net.Uri.fromFile(fresh).toString())
        LatestDataMgr.addNewImage("file:///new.png")
        // 7 is not a page, so the screen falls back to page 0.
        val activity = start(7).get()
        assertEquals(0, activity.dataBinding.viewPager.currentItem)
        shadowOf(Looper.getMainLooper()).idle()
        // The expected videos tab title carries the count 2.
        assertEquals("Videos (2)", activity.dataBinding.tabLayout.getTabAt(0)!!.text.toString())
        waitFor(activity, "videos") { videoNames(activity).size == 2 }
        assertEquals(View.VISIBLE, videoRow(activity, "fresh.mp4").requireViewById<View>(R.id.tvNew).visibility)
        assertEquals(View.GONE, videoRow(activity, "seen.mp4").requireViewById<View>(R.id.tvNew).visibility)
        // Clears the marks so that later tests do not see these files as new.
        LatestDataMgr.clearNewVideos()
        LatestDataMgr.removeNewImage("file:///new.png")
    }

    private fun clickCompress(): Pair<Any?, Any?> {
        addVideo("big.mp4", 3_000, 1_700_000_000_000)
        // Both events are emptied first, so any value seen afterwards comes from this click.
        MediaEvents.mediaVideoEvent.value = null
        AppEvents.purchaseEvent.value = null
        val activity = start(0).get()
        waitFor(activity, "videos") { videoNames(activity) == listOf("big.mp4") }
        videoRow(activity, "big.mp4").requireViewById<Button>(R.id.btnCompress).performClick()
        // Without VIP the purchase event opens the paywall, named after the entrance that asked.
        val paywall = generateSequence { shadowOf(activity).nextStartedActivity }
            .firstOrNull { it.component?.className == IapActivity::class.java.name }
        // Returns the video the compress event carried, or null, and the paywall's iap_from, or
        // null when no paywall opened.
        return MediaEvents.mediaVideoEvent.value?.content?.second to paywall?.getStringExtra("iap_from")
    }

    @Test
    fun compressOpensTheCompressFlowForVipUsers() {
        AppState.onEntitlements(true, false, false)
        // Lets the VIP change reach its observers before the screen opens.
        shadowOf(Looper.getMainLooper()).idle()
        val (video, guide) = clickCompress()
        // Put back before the asserts, so a failing assert cannot leave VIP on for later tests.
        AppState.onEntitlements(false, false, false)
        // The event carries the clicked video, whose folder reads big.mp4.
        assertEquals("big.mp4", (video as com.synerix.android.recorder.storage.media.MediaVideo).folder)
        assertEquals(null, guide)
    }

    @Test
    fun compressShowsTheGuideWithoutVipAndWhileRewardTimesLastItCompresses() {
        val (video, guide) = clickCompress()
        assertEquals(null, video)
        assertEquals("compress_guide", guide)
        // One remaining reward use lets a user without VIP compress once; it is removed again
        // afterwards.
        AppPrefs.getAppPrefs().edit().putInt("reward_compress_times", 1).commit()
        val (rewarded, _) = clickCompress()
        AppPrefs.getAppPrefs().edit().remove("reward_compress_times").commit()
        assertNotNull(rewarded)
    }

    @Test
    fun deletesSelectedScreenshotsThroughTheMediaStoreRequest() {
        val keep = addImage("keep.png", 1_700_000_000_000)
        val gone = addImage("gone.png", 1_700_000_100_000)
        val activity = start(1).get()
        val images = activity.supportFragmentManager.fragments.filterIsInstance<ImagesFragment>().first()
        fun names() = rows(images.binding!!.recyclerView).map(::imageLabel)
        waitFor(activity, "screenshots") { names().contains("gone.png") }
        rows(images.binding!!.recyclerView).first { imageLabel(it) == "gone.png" }.let {
            // The long click enters ImageEdit mode, and the plain click selects gone.png.
            it.performLongClick()
            it.performClick()
        }
        assertEquals(EditMode.ImageEdit, activity.viewModel.editMode.value)
        assertEquals(1, EditMode.ImageEdit.selected.get())
        // One of the two screenshots is selected, so the selection is not full.
        assertFalse(SelectState.ImageStateChange.isFull.get())
        val mode = activity.actionMode!!
        ActionModeCallback(activity).onActionItemClicked(mode, mode.menu.findItem(R.id.action_delete))
        waitFor(activity, "delete request") { store.deleteRequests.isNotEmpty() }
        // The store's last request is approved before the activity receives RESULT_OK.
        store.approveLastDelete()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        // The list drops only the deleted screenshot.
        waitFor(activity, "list after delete") { !names().contains("gone.png") && names().contains("keep.png") }
        assertFalse(gone.exists())
        assertTrue(keep.exists())
    }
}
