/*
 * Drives the main screen's GIF and MP3 pages against files written into the app's external Music
 * folder and a GIF subfolder of Pictures, some of them also registered in a test media store.
 * setUp installs the app context and the store provider and creates the folders, and tearDown
 * shuts the provider down. Each test writes its files, starts MainActivity with an open_tab extra,
 * and polls the page's RecyclerView with waitFor until the expected rows are laid out. A long
 * click on a row selects it and switches the activity's edit mode. Deletion then goes through an
 * ActionModeCallback given the delete item of the running action mode.
 */
package com.synerix.android.lib.media.fulleditor.main

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.synerix.android.lib.media.fulleditor.main.gif.GifTabFragment
import com.synerix.android.lib.media.fulleditor.main.mp3.AudioPlayActivity
import com.synerix.android.lib.media.fulleditor.main.mp3.Mp3TabFragment
import com.synerix.android.screen.recorder.ui.main.ActionModeCallback
import com.synerix.android.screen.recorder.ui.main.EditMode
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.main.TestMediaStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.synerix.android.screen.recorder.ui.main.findEditText
import com.synerix.android.screen.recorder.ui.main.waitFor
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.util.DataSource
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File

/** The GIF and MP3 pages of the main screen, on files in the app's folders and in the media store. */
@RunWith(RobolectricTestRunner::class)
class MediaPagesTest {
    private lateinit var app: Application
    private lateinit var store: TestMediaStore
    private lateinit var musicDir: File
    private lateinit var gifDir: File

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // Registers TestMediaStore under MediaStore.AUTHORITY, so the inserts in addFile and the
        // activity's media queries both reach it; it is shut down in tearDown.
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        musicDir = app.getExternalFilesDir(Environment.DIRECTORY_MUSIC)!!.apply { mkdirs() }
        // Nothing else in these tests creates the GIF subfolder, so it is made here before any
        // file is written into it.
        gifDir = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "GIF").apply { mkdirs() }
    }

    @After
    fun tearDown() {
        store.shutdown()
    }

    /**
     * Writes 1024 zero bytes and sets the modification time. With a non-null table it also inserts
     * a row holding only the file path; with null the file exists on disk alone. The tests mix
     * both kinds, so each page must list files from its folder whether or not the store knows
     * them.
     */
    private fun addFile(dir: File, name: String, modified: Long, table: Uri?): File {
        val file = File(dir, name).apply { writeBytes(ByteArray(1024)) }
        // The modification time is the only thing the tests vary to set the order. Both pages list
        // the newer file first, for example 1_700_000_000_000 before 1_600_000_000_000.
        file.setLastModified(modified)
        table?.let { app.contentResolver.insert(it, ContentValues().apply { put(MediaStore.MediaColumns.DATA, file.path) }) }
        return file
    }

    /**
     * setup() takes the activity through create, start and resume. In these tests tab 2 opens the
     * GIF page and tab 3 the MP3 page.
     */
    private fun start(tab: Int): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", tab)).setup().get()

    /**
     * Throws if the page's fragment is not yet attached to the activity's fragment manager.
     */
    private fun mp3Page(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<Mp3TabFragment>().first()
    private fun gifPage(activity: MainActivity) = activity.supportFragmentManager.fragments.filterIsInstance<GifTabFragment>().first()

    private fun mp3Rows(activity: MainActivity): List<Mp3TabFragment.Mp3ItemHolder> {
        // Returns an empty list while the page has no binding, so a waitFor condition keeps
        // polling instead of failing. Only laid-out children are read, so rows off screen are not
        // counted.
        val rv = mp3Page(activity).binding?.recyclerView ?: return emptyList()
        return (0 until rv.childCount).mapNotNull { rv.getChildViewHolder(rv.getChildAt(it)) as? Mp3TabFragment.Mp3ItemHolder }
    }

    /**
     * The MP3 row shows the file name without its extension, for example song.mp3 appears as
     * "song".
     */
    private fun mp3Names(activity: MainActivity) = mp3Rows(activity).map { it.binding.artistText.text.toString() }

    private fun mp3Row(activity: MainActivity, name: String) = mp3Rows(activity).first { it.binding.artistText.text == name }

    private fun gifNames(activity: MainActivity): List<String> {
        val rv: RecyclerView = gifPage(activity).binding?.filterList ?: return emptyList()
        // Unlike the MP3 rows, GIF names keep their extension, for example "new.gif".
        return (0 until rv.childCount).mapNotNull { (rv.getChildViewHolder(rv.getChildAt(it)) as? com.synerix.android.lib.media.fulleditor.main.gif.GifListAdapter.GifHolder)?.binding?.mGifWrapper?.data?.name }
    }

    private fun delete(activity: MainActivity) {
        // Needs an action mode already started by a long click; the !! throws if none is running.
        // The callback is given the same delete item that a tap in the action bar would pass.
        val mode = activity.actionMode!!
        ActionModeCallback(activity).onActionItemClicked(mode, mode.menu.findItem(R.id.action_delete))
    }

    @Test
    fun gifPageListsTheGifsAndDeletesTheSelection() {
        addFile(gifDir, "old.gif", 1_600_000_000_000, null)
        val gone = addFile(gifDir, "new.gif", 1_700_000_000_000, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        val activity = start(2)
        waitFor(activity, "gifs") { gifNames(activity).size == 2 }
        // new.gif, modified at 1_700_000_000_000, comes before old.gif at 1_600_000_000_000.
        assertEquals(listOf("new.gif", "old.gif"), gifNames(activity))

        val rv = gifPage(activity).binding!!.filterList
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first {
            (rv.getChildViewHolder(it) as? com.synerix.android.lib.media.fulleditor.main.gif.GifListAdapter.GifHolder)?.binding?.mGifWrapper?.data?.name == "new.gif"
        }
        // A long click selects the row and starts GIF edit mode, which is what delete needs.
        row.performLongClick()
        assertEquals(EditMode.GifEdit, activity.viewModel.editMode.value)
        delete(activity)
        waitFor(activity, "list after delete") { gifNames(activity) == listOf("old.gif") }
        // The file is removed from disk, not only from the list, and the screen leaves edit mode
        // afterwards.
        assertFalse(gone.exists())
        assertEquals(EditMode.Normal, activity.viewModel.editMode.value)
    }

    @Test
    fun mp3PageListsTheMp3sAndDeletesTheSelection() {
        val keep = addFile(musicDir, "talk.mp3", 1_600_000_000_000, null)
        val gone = addFile(musicDir, "song.mp3", 1_700_000_000_000, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)
        val activity = start(3)
        // The main pager holds four pages in all.
        assertEquals(4, activity.dataBinding.viewPager.adapter!!.count)
        waitFor(activity, "mp3s") { mp3Names(activity).size == 2 }
        // "song" (newer) is listed before "talk" (older).
        assertEquals(listOf("song", "talk"), mp3Names(activity))

        mp3Row(activity, "song").itemView.performLongClick()
        assertEquals(EditMode.Mp3Edit, activity.viewModel.editMode.value)
        delete(activity)
        waitFor(activity, "list after delete") { mp3Names(activity) == listOf("talk") }
        assertFalse(gone.exists())
        // Only the selected row is deleted; the other file stays on disk.
        assertTrue(keep.exists())
    }

    @Test
    fun turningTheScreenDeletesNoSelectedMp3() {
        addFile(musicDir, "song.mp3", 1_700_000_000_000, null)
        val talk = addFile(musicDir, "talk.mp3", 1_600_000_000_000, null)
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("open_tab", 3)).setup()
        val activity = controller.get()
        waitFor(activity, "mp3s") { mp3Names(activity).size == 2 }
        mp3Row(activity, "song").itemView.performLongClick()
        delete(activity)
        waitFor(activity, "list after delete") { mp3Names(activity) == listOf("talk") }
        // Selected, but not deleted: the screen turns.
        mp3Row(activity, "talk").itemView.performLongClick()
        // The activity is recreated while talk is still selected, with no delete issued.
        val turned = controller.recreate().get()
        waitFor(turned, "mp3s after turning") { mp3Names(turned).isNotEmpty() }
        // Runs the main looper twenty times with 10 ms pauses, so work started by the recreation
        // has time to finish before the file is checked.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        assertTrue(talk.exists())
    }

    @Test
    fun anMp3ThatTheUserPausedStaysPausedWhenThePlayerComesBack() {
        val file = addFile(musicDir, "tune.mp3", 1_700_000_000_000, null)
        // Registers the file with ShadowMediaPlayer as 65,000 ms long, so the player can prepare
        // it instead of reporting an error.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), ShadowMediaPlayer.MediaInfo(65_000, 0))
        val intent = Intent(app, AudioPlayActivity::class.java).putExtra("audio_uri", Uri.fromFile(file)).putExtra("audio_name", "tune.mp3")
        val controller = Robolectric.buildActivity(AudioPlayActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // The play button's image shows the player state: icon_video_pause while playing,
        // icon_video_play while paused.
        val button = controller.get().requireViewById<ImageView>(R.id.iv_music_play)
        // Left while playing, it plays again on return.
        controller.pause().resume()
        assertEquals(R.drawable.icon_video_pause, shadowOf(button.drawable).createdFromResId)
        // The user pauses here; the next pause and resume must keep it paused.
        button.performClick()
        controller.pause().resume()
        assertEquals(R.drawable.icon_video_play, shadowOf(button.drawable).createdFromResId)
    }

    @Test
    fun renamesAnMp3FromItsRowMenu() {
        addFile(musicDir, "clip.mp3", 1_700_000_000_000, null)
        val activity = start(3)
        waitFor(activity, "mp3s") { mp3Names(activity) == listOf("clip") }
        mp3Row(activity, "clip").binding.icon.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the popup's click listener directly with the rename item, as a tap on that menu
        // entry would.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.menu_rename))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // findEditText searches the dialog's view tree for its text field.
        findEditText(dialog.window!!.decorView)!!.setText("holiday")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(activity, "renamed mp3") { mp3Names(activity) == listOf("holiday") }
        // The new name gets the .mp3 extension, so "holiday" becomes holiday.mp3 and the old file
        // is gone.
        assertTrue(File(musicDir, "holiday.mp3").exists())
        assertFalse(File(musicDir, "clip.mp3").exists())
    }

    @Test
    fun tappingAnMp3PlaysItInTheAudioPlayer() {
        val file = addFile(musicDir, "tune.mp3", 1_700_000_000_000, null)
        val activity = start(3)
        waitFor(activity, "mp3s") { mp3Names(activity) == listOf("tune") }
        mp3Row(activity, "tune").itemView.performClick()
        // Collects the intent that the row tap started; it names AudioPlayActivity and carries the
        // file's URI.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(AudioPlayActivity::class.java.name, intent.component!!.className)
        @Suppress("DEPRECATION")
        assertEquals(Uri.fromFile(file), intent.getParcelableExtra<Uri>("audio_uri"))

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), ShadowMediaPlayer.MediaInfo(65_000, 0))
        // Starts the player from the captured intent, as the system would.
        val player = Robolectric.buildActivity(AudioPlayActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("tune", player.supportActionBar!!.title.toString())
        // The 65,000 ms duration is shown as minutes and seconds, 01:05.
        assertEquals("01:05", player.requireViewById<android.widget.TextView>(R.id.right_time).text.toString())
        assertFalse(player.isFinishing)
    }
}
