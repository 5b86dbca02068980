/*
 * Checks the screens that show the app's media under Robolectric, with a TestMediaStore provider
 * registered under the MediaStore authority and files written under the app's external files
 * folders. A test adds files and rows with addMedia, opens MainActivity on a tab, waits for the
 * list to fill and clicks a cell. Robolectric only records the activities that get started, so
 * each test builds the next screen itself from the recorded intent. Loads and deletes that finish
 * off the main thread are awaited with the shared waitFor helper.
 */
package com.synerix.android.lib.media.editor.ui

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.MediaItemBinding
import app.media.bridge.AppEvents
import appcontext.AppContextHolder
import com.synerix.android.lib.media.editor.bean.MediaEditorWrapper
import com.synerix.android.lib.media.fulleditor.main.gif.GifListAdapter
import com.synerix.android.lib.media.fulleditor.main.gif.GifTabFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.PhotoEditActivity
import com.synerix.android.lib.recorder.ui.controller.notification.NotifyController
import com.synerix.android.lib.recorder.ui.controller.notification.ui.NotificationGateActivity
import com.synerix.android.lib.recorder.ui.controller.notification.ui.SimpleImageEditActivity
import com.synerix.android.recorder.base.ConfirmDialogFragment
import com.synerix.android.recorder.base.app.RecorderBean
import com.synerix.android.screen.recorder.ui.main.ImagesFragment
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.main.TestMediaStore
import com.synerix.android.screen.recorder.ui.main.waitFor
import org.junit.After
import preview.PreviewHolder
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
import org.robolectric.shadows.ShadowVideoView
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.time.Duration

/** The screens that show the app's media: the image viewer from the screenshots page, the notification's image screen, and the player of a recording. */
@RunWith(RobolectricTestRunner::class)
class ViewerScreensTest {
    private lateinit var app: Application
    private lateinit var store: TestMediaStore

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // The app-wide context holder is set before any screen is built, since the screens under
        // test are created right after.
        AppContextHolder.init(app)
        // Registered under MediaStore.AUTHORITY, the provider receives the resolver's queries,
        // inserts and deletes on the media tables.
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
    }

    @After
    fun tearDown() {
        // The provider is shut down after every test, so each test starts from an empty store made
        // in setUp.
        store.shutdown()
        // FileProvider keeps its roots (this test's folders) for the process; later tests get fresh ones.
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * The open_tab extra picks the page MainActivity shows; these tests use 1 for screenshots and
     * 2 for GIFs.
     */
    private fun main(tab: Int) =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", tab)).setup().get()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Creates the folder (with sub as an optional subfolder) under the app's external files folder
     * of the given type, so files can be written into it at once.
     */
    private fun dir(type: String, sub: String = "") = File(app.getExternalFilesDir(type), sub).apply { mkdirs() }

    /**
     * Writes 64 zero bytes, sets the modified time and inserts a row with the path and name,
     * returning the File so a test can later check whether it still exists.
     */
    private fun addMedia(dir: File, name: String, table: Uri, modified: Long) =
        File(dir, name).apply {
            writeBytes(ByteArray(64))
            // Distinct times give a fixed order, e.g. shot0 at 1_700_000_000_000 and shot1 one
            // millisecond later.
            setLastModified(modified)
            app.contentResolver.insert(table, ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, path)
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            })
        }

    @Test
    fun screenshotOpensInTheViewerToShareEditAndDelete() {
        val shots = (0..1).map { addMedia(dir(Environment.DIRECTORY_PICTURES), "shot$it.png", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1_700_000_000_000 + it) }
        val main = main(1)
        val list = main.supportFragmentManager.fragments.filterIsInstance<ImagesFragment>().first().binding!!.recyclerView
        // Only children carrying a MediaItemBinding count as cells, so any other row in the list
        // is skipped.
        fun cells() = (0 until list.childCount).map { list.getChildAt(it) }.filter { DataBindingUtil.getBinding<MediaItemBinding>(it) != null }
        waitFor(main, "screenshots") { cells().size == 2 }
        // The name is read before the click, so the viewer's title can be compared with the cell
        // that was actually tapped.
        val tapped = DataBindingUtil.getBinding<MediaItemBinding>(cells()[1])!!.mediaImage!!.media.name
        cells()[1].performClick()
        // The result request records the request code as well as the intent; the screenshot list
        // opens the viewer with 118.
        val open = shadowOf(main).nextStartedActivityForResult
        assertEquals(118, open.requestCode)

        val viewer = Robolectric.buildActivity(ImageEditActivity::class.java, open.intent).setup().get()
        idle()
        assertEquals(tapped, viewer.binding.toolBar.title.toString())
        viewer.binding.ivShare.performClick()
        val chooser = shadowOf(viewer).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_CHOOSER, "image/*"), listOf(chooser.action, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.type))
        viewer.binding.ivEdit.performClick()
        assertEquals(PhotoEditActivity::class.java.name, shadowOf(viewer).nextStartedActivity.component!!.className)

        viewer.binding.ivDelete.performClick()
        idle()
        val dialog = viewer.supportFragmentManager.findFragmentByTag("confirm_dialog") as ConfirmDialogFragment
        dialog.requireView().requireViewById<View>(R.id.confirmButton).performClick()
        // The delete completes asynchronously; the viewer's URI list shrinking from two to one
        // marks it done.
        waitFor(viewer, "the delete") { viewer.uriList.size == 1 }
        assertFalse(shots.first { it.name == tapped }.exists())
        // After the delete the pager holds only the screenshot that was not tapped.
        assertEquals(1, viewer.binding.imgVp.adapter!!.itemCount)
    }

    @Test
    fun viewerKeepsItsPageWhenRecreated() {
        // The viewer reads its pages from this shared list and its starting page from the index
        // extra, here the third of three.
        PreviewHolder.imageUris = (0..2).map { Uri.fromFile(File(dir(Environment.DIRECTORY_PICTURES), "page$it.png").apply { writeBytes(ByteArray(64)) }) }
        val viewer = Robolectric.buildActivity(ImageEditActivity::class.java, Intent(app, ImageEditActivity::class.java).putExtra("index", 2)).setup()
        idle()
        // recreate destroys the activity and builds it again; the page and title must still be the
        // third image.
        viewer.recreate()
        idle()
        assertEquals(listOf(2, "page2.png"), listOf(viewer.get().binding.imgVp.currentItem, viewer.get().binding.toolBar.title.toString()))
        // The list is shared across tests, so it is emptied once the check is done.
        PreviewHolder.imageUris = emptyList()
    }

    @Test
    fun gifOpensInTheViewerWithoutItsEditButton() {
        val gif = addMedia(dir(Environment.DIRECTORY_PICTURES, "GIF"), "a.gif", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1_700_000_000_000)
        val main = main(2)
        val list = main.supportFragmentManager.fragments.filterIsInstance<GifTabFragment>().first().binding!!.filterList
        // The first child whose view holder is a GifHolder is the GIF cell; until the list loads
        // there is none.
        fun cell() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { list.getChildViewHolder(it) is GifListAdapter.GifHolder }
        waitFor(main, "the GIF") { cell() != null }
        cell()!!.performClick()
        val open = shadowOf(main).nextStartedActivityForResult
        // The GIF list opens the viewer with request code 128, not the 118 of the screenshot list.
        assertEquals(128, open.requestCode)
        val viewer = Robolectric.buildActivity(ImageEditActivity::class.java, open.intent).setup().get()
        idle()
        assertEquals(listOf(gif.name, View.GONE), listOf(viewer.binding.toolBar.title.toString(), viewer.binding.ivEdit.visibility))
    }

    @Test
    fun screenshotNotificationOpensTheImageScreenToShareAndDelete() {
        // Notifications need this permission, or none is posted.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        fun shot(name: String) = File(dir(Environment.DIRECTORY_PICTURES), name).apply {
            // A real 64x64 PNG is written because this screen decodes the file; the wait below
            // ends only once the picture has a drawable.
            outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val shot = shot("shot.png")
        NotifyController.showNotification(app, Uri.fromFile(shot), 1, null, false)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Polls for notification 101 up to 300 times, about 10 ms apart, idling the main looper
        // each time.
        repeat(300) { if (notifications.getNotification(101) == null) { idle(); Thread.sleep(10) } }
        // The notification's content intent opens the gate activity, which in turn starts the
        // image screen.
        Robolectric.buildActivity(NotificationGateActivity::class.java, shadowOf(notifications.getNotification(101).contentIntent).savedIntent).setup()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(SimpleImageEditActivity::class.java.name, open.component!!.className)

        val screen = Robolectric.buildActivity(SimpleImageEditActivity::class.java, open).setup().get()
        waitFor(screen, "the picture") { screen.binding.photoView.drawable != null }
        assertEquals("shot.png", screen.binding.toolBar.title.toString())
        // A tap on the picture hides the controls, another shows them.
        fun tapPicture() {
            val t = SystemClock.uptimeMillis()
            // A down and an up at the same time and point make a single tap at (10, 10).
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { screen.binding.photoView.dispatchTouchEvent(MotionEvent.obtain(t, t, it, 10f, 10f, 0)) }
            // Half a second of looper time runs the delayed tap handling before the controls are
            // checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        }
        tapPicture()
        assertEquals(listOf(View.GONE, View.GONE), listOf(screen.binding.toolBar.visibility, screen.binding.extraActionButton.visibility))
        tapPicture()
        assertEquals(View.VISIBLE, screen.binding.actionButton.visibility)
        Thread.sleep(1000) // The app shares at most once a second (an earlier test's share).
        screen.binding.actionButton.performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)
        // The extra action is delete, which asks for confirmation in a dialog tagged
        // "confirm_dialog".
        screen.binding.extraActionButton.performClick()
        idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("confirm_dialog") as ConfirmDialogFragment
        dialog.requireView().requireViewById<View>(R.id.confirmButton).performClick()
        // The screen closes once the file is gone (told on the main thread after the delete).
        waitFor(screen, "the delete") { screen.isFinishing }
        assertFalse(shot.exists())

        // Opened to go back to the main screen, its back button opens it.
        val again = Intent(open).putExtra("media_uri", Uri.fromFile(shot("other.png"))).putExtra("back_to_main", true)
        val other = Robolectric.buildActivity(SimpleImageEditActivity::class.java, again).setup().get()
        (0 until other.binding.toolBar.childCount).map { other.binding.toolBar.getChildAt(it) }.single { it is ImageButton }.performClick()
        idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(other.isFinishing)
    }

    @Test
    fun recordingPlaysInThePlayerScreen() {
        val video = addMedia(dir(Environment.DIRECTORY_MOVIES), "rec.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1_700_000_000_000)
        // The play button of a finished recording's result screen.
        AppEvents.recorderEvent.value = AppEvents.recorderContextEvent(app, RecorderBean(Uri.fromFile(video), 1, "rec.mp4"))
        var intent: Intent? = null
        // Polls up to 300 times, about 10 ms apart, for the activity the recording event starts,
        // idling the main looper each time.
        repeat(300) { if (intent == null) { idle(); intent = shadowOf(app).nextStartedActivity; Thread.sleep(10) } }
        assertEquals(MediaPlayerActivity::class.java.name, intent!!.component!!.className)

        val controller = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup()
        val player = shadowOf(controller.get().videoView)
        // The player is given the recording's file URI and starts playing as soon as the screen is
        // set up.
        assertEquals(listOf(Uri.fromFile(video).toString(), ShadowVideoView.START), listOf(player.videoURIString, player.currentVideoState))
        // Pausing the activity pauses the video.
        controller.pause()
        assertEquals(ShadowVideoView.PAUSE, player.currentVideoState)
    }

    @Test
    fun aNewPlayerScreenStaysOpenAfterAReportLeftItsCloseFlag() {
        val video = addMedia(dir(Environment.DIRECTORY_MOVIES), "rec.mp4", MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1_700_000_000_000)
        // A bug report's reward closed the screens that were open then.
        AppEvents.flagEvent.value = true
        val intent = Intent(app, MediaPlayerActivity::class.java)
            .putExtra("media_edit_wrapper_params", MediaEditorWrapper(RecorderBean(Uri.fromFile(video), 1, "rec.mp4"), true))
        val player = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup().get()
        idle()
        // A screen opened after the flag was set must not close because of it.
        assertFalse(player.isFinishing)
    }
}
