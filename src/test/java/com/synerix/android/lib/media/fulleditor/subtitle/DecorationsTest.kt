/*
 * Drives the video editor under Robolectric through its boards, from the main edit board into the
 * text, emoji and music boards. setUp registers an 8-second video row in a test media store.
 * openEditor starts the editor on that file and fixes the source's length and size. Each test
 * clicks a control and then reads the new board from currentFragment once the main looper has
 * idled. The text and emoji tests add a sticker, check its model, drag it with synthetic touches
 * and delete it, expecting the preview and the track to empty together. The music test goes out to
 * the music list activity by a started-for-result intent and back, then checks the volumes the
 * board stores.
 */
package com.synerix.android.lib.media.fulleditor.subtitle

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import android.app.Activity
import com.synerix.android.lib.media.editor.ui.MediaBGMListActivity
import com.synerix.android.lib.media.fulleditor.music.MusicFragment
import com.synerix.android.lib.media.fulleditor.preview.model.StickerModel
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.preview.ui.EditFragment
import com.synerix.android.lib.media.fulleditor.subtitle.model.DecorationGravity
import com.synerix.android.lib.media.fulleditor.subtitle.widget.sticker.StickerView
import com.synerix.android.screen.recorder.ui.main.TestMediaStore
import com.synerix.android.screen.recorder.ui.main.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File

/**
 * The editor's decorations and music as its boards make them: text and emoji stickers on the
 * preview with their tracks, and the background music picked from the music list.
 */
@RunWith(RobolectricTestRunner::class)
class DecorationsTest {
    /**
     * All three fields are set again in setUp before each test.
     */
    private lateinit var app: Application
    private lateinit var store: TestMediaStore
    private lateinit var video: Uri

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // Registers TestMediaStore under the MediaStore authority, so the contentResolver inserts
        // below and the editor's queries reach it; tearDown shuts it down.
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        // getExternalFilesDir may return null, and the !! makes the test fail at once rather than
        // later.
        val movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!.apply { mkdirs() }
        // The file holds 2048 zero bytes, so it exists with a size but is no decodable video;
        // openEditor sets the source's length and size by hand.
        val file = File(movies, "rec.mp4").apply { writeBytes(ByteArray(2048)) }
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            // DURATION is in milliseconds: 8000 is the same eight seconds that openEditor gives
            // the media source.
            put(MediaStore.Video.Media.DURATION, 8000L)
        })
        video = Uri.fromFile(file)
    }

    @After
    fun tearDown() = store.shutdown()

    /**
     * Runs every task queued on the paused main looper, which commits pending fragment
     * transactions and posted updates.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openEditor(): EditActivityExo {
        // setup() takes the activity through create, start and resume, with the video under the
        // "edit_media_uri" extra.
        val editor = Robolectric.buildActivity(EditActivityExo::class.java, Intent(app, EditActivityExo::class.java)
            .putExtra("edit_media_uri", video)).setup().get()
        idle()
        // The source's values are overwritten after loading: 8000 ms at 1280×720, matching the
        // inserted row.
        editor.mViewModel.videoEdit.getCurrentMediaSource()!!.apply {
            duration = 8000L
            width = 1280
            height = 720
        }
        return editor
    }

    /**
     * Idles first so the transaction started by the last click is committed; the !! fails if no
     * board is shown.
     */
    private fun EditActivityExo.board(): Fragment {
        idle()
        return currentFragment!!
    }

    private fun Fragment.click(id: Int) = requireView().requireViewById<View>(id).performClick()

    /**
     * Waits until the RecyclerView has laid out more than index children, then returns the
     * attached child at that index; index 2 needs at least three cells.
     */
    private fun Fragment.cell(list: Int, index: Int): View {
        val cells = requireView().requireViewById<RecyclerView>(list)
        waitFor(requireActivity(), "the list's cells") { cells.childCount > index }
        return cells.getChildAt(index)
    }

    /**
     * Sends down, move and up at one timestamp: down at the current sticker's mapped centre, move
     * and up dx to the side on the same y. For example, a centre x of 300 and a dx of 120 put the
     * move and the up at x 420.
     */
    private fun StickerView.drag(dx: Float) {
        val at = getCurrentSticker()!!.mappedCenterPoint
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dx, MotionEvent.ACTION_UP to dx).forEach { (action, x) ->
            dispatchTouchEvent(MotionEvent.obtain(time, time, action, at.x + x, at.y, 0))
        }
    }

    @Test
    fun textStickerIsAddedRestyledMovedTimedAndRemoved() {
        val editor = openEditor()
        (editor.board() as EditFragment).requireView().requireViewById<View>(R.id.text).performClick()
        val board = editor.board() as EditSubtitleFragment
        // The add button leads to the style board, whose subtitle is the model checked below.
        board.binding!!.addButton.performClick()

        val style = editor.board() as SubtitleStyleFragment
        val text = style.subtitle!!
        // Typing and picking wait until the style board has been laid out.
        waitFor(editor, "the style board") { style.requireView().width > 0 }
        style.requireView().requireViewById<EditText>(R.id.subtitleEditText).setText("Hello")
        style.click(R.id.colorImageView)
        // The third colour cell (index 2) gives the colour asserted below.
        style.cell(R.id.colorRecyclerView, 2).performClick()
        // Calls the shadow's listener directly as a user change; a progress of 40 is expected to
        // appear as 0.4f in text.scale.
        shadowOf(style.requireView().requireViewById<SeekBar>(R.id.opacitySeekBar)).onSeekBarChangeListener
            .onProgressChanged(style.requireView().requireViewById(R.id.opacitySeekBar), 40, true)
        style.click(R.id.typefaceImageView)
        style.cell(R.id.typefaceRecyclerView, 2).performClick()
        style.click(R.id.alignImageView)
        style.click(R.id.alignRightImageView)
        // Finds the preview sticker bound to this text model in the sticker model's text action;
        // !! fails if it is not on the preview.
        val sticker = StickerModel.findSticker(editor.stickModel.textAction, text)!!
        assertEquals(listOf("Hello", "#FF4D4F", 0.4f, Typeface.SERIF, DecorationGravity.END),
            listOf(text.text, text.textColor, text.scale, text.typeface, text.gravity))
        assertTrue(sticker.width > 0)

        // Kept: the text joins the text board's track, where its range gives its times.
        style.click(R.id.saveImageView)
        val track = editor.board() as EditSubtitleFragment
        // Saving returns to the subtitle board, whose items must hold exactly this model object.
        assertEquals(listOf(text), track.decorationViewModel.items)
        // The range is filled in after the save, so the test polls until endTime is positive.
        waitFor(editor, "the text's range on the track") { text.position.endTime > 0 }
        assertEquals(0, text.position.startTime)

        // Moved on the preview, shown only within its range as the preview plays.
        editor.binding.textSticker.setCurrentSticker(sticker)
        val before = sticker.mappedCenterPoint
        editor.binding.textSticker.drag(120f)
        assertNotEquals(before.x, sticker.mappedCenterPoint.x)
        // The sticker model becomes the playback model, so seeks posted below decide each
        // sticker's visibility.
        editor.mViewModel.playbackViewModel = editor.stickModel
        // A seek 500 ms past the range's end hides the sticker, and a seek back to 0, inside the
        // range that starts at 0, shows it again.
        editor.mViewModel.postSeekPosition(text.position.endTime + 500L)
        idle()
        assertEquals(View.GONE, sticker.visibility)
        editor.mViewModel.postSeekPosition(0L)
        idle()
        assertEquals(View.VISIBLE, sticker.visibility)

        // The delete icon takes it off the preview, and off the track.
        editor.binding.textSticker.removeCurrentSticker()
        idle()
        assertTrue(editor.binding.textSticker.allStickers.isEmpty())
        assertTrue(track.decorationViewModel.items.isEmpty())
        // The track's views must go as well as its items.
        assertTrue(track.decorationViews.isEmpty())
    }

    @Test
    fun emojiStickerIsAddedOnItsTrackMovedAndRemoved() {
        val editor = openEditor()
        (editor.board() as EditFragment).requireView().requireViewById<View>(R.id.sticker).performClick()
        (editor.board() as EditEmojiFragment).binding!!.addButton.performClick()
        val picker = editor.board() as EmojiBoardFragment
        // Picks the second emoji cell (index 1); pendingEmoji holds the bean for it.
        picker.cell(R.id.rVEmoji, 1).performClick()
        val emoji = picker.pendingEmoji!!

        // Back on the emoji board, the emoji's sticker loads onto the preview and its item onto its row.
        val board = editor.board() as EditEmojiFragment
        // The sticker loads after the board changes, so the test polls the preview.
        waitFor(editor, "the emoji's sticker") { editor.binding.emojiSticker.allStickers.isNotEmpty() }
        val sticker = StickerModel.findSticker(editor.stickModel.emojiAction, emoji)!!
        assertEquals(listOf(emoji), board.emojiViewModel.emojiBeans)
        // The bean refers to the picked emoji by its drawable resource path.
        assertTrue(emoji.emojiPath.endsWith("/drawable/emoji_heart"))
        waitFor(editor, "the emoji's range on its row") { emoji.position.endTime > 0 }
        // The emoji's range is placed on track row 1.
        assertEquals(1, emoji.position.trackIndex)

        editor.binding.emojiSticker.setCurrentSticker(sticker)
        val before = sticker.mappedCenterPoint
        // A drag of −80 moves the centre to the left.
        editor.binding.emojiSticker.drag(-80f)
        assertNotEquals(before.x, sticker.mappedCenterPoint.x)

        // Removing the sticker must also clear the board's beans and its views.
        editor.binding.emojiSticker.removeCurrentSticker()
        idle()
        assertTrue(board.emojiViewModel.emojiBeans.isEmpty())
        assertTrue(board.decorationViews.isEmpty())
    }

    @Test
    fun musicIsPickedFromTheListWithItsVolumes() {
        // The song row is inserted before the editor opens, so the list activity later finds
        // exactly one item with a 30000 ms duration.
        val song = File(app.filesDir, "song.mp3").apply { writeBytes(ByteArray(64)) }
        app.contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, song.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, song.name)
            put(MediaStore.Audio.Media.DURATION, 30000L)
        })
        val editor = openEditor()
        (editor.board() as EditFragment).requireView().requireViewById<View>(R.id.music).performClick()
        val board = editor.board() as MusicFragment
        board.click(R.id.btnAddBGM)
        // The add button starts the list for a result, and the shadow records that request for the
        // round trip below.
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(MediaBGMListActivity::class.java.name, pick.intent.component!!.className)

        // The list is built from the recorded intent, so the result returned below answers that
        // same request.
        val list = Robolectric.buildActivity(MediaBGMListActivity::class.java, pick.intent).setup().get()
        waitFor(list, "the device's music") { list.binding.recyclerView.childCount == 1 }
        // The save item stays disabled until a song is picked.
        assertTrue(!list.binding.toolBar.menu.getItem(0).isEnabled)
        list.binding.recyclerView.getChildAt(0).performClick()
        idle()
        // Save finishes the list, and its result intent is then handed to the editor with
        // RESULT_OK.
        list.binding.toolBar.menu.performIdentifierAction(R.id.action_save, 0)
        assertTrue(list.isFinishing)
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).resultIntent)
        assertEquals(song.name, board.requireView().requireViewById<android.widget.TextView>(R.id.tvBgmName).text.toString())

        // Progress values 60 and 30 are expected as 0.6f and 0.3f: a progress out of 100 becomes a
        // fraction.
        for ((bar, progress) in listOf(R.id.bgmVoiceSeekbar to 60, R.id.videoVoiceSeekbar to 30)) {
            val seekBar = board.requireView().requireViewById<SeekBar>(bar)
            shadowOf(seekBar).onSeekBarChangeListener.onProgressChanged(seekBar, progress, true)
        }
        // Confirming stores the pick in the edit store's global parameters and leaves the editor
        // back on its main board.
        board.click(R.id.btnSure)
        val music = editor.mViewModel.videoEdit.editStore.globalParams.bgmInfo
        assertEquals(listOf<Any?>(song.name, 0.6f, 0.3f), listOf(music.fileName, music.volume, music.originVolume))
        assertTrue(music.uri != null && editor.board() is EditFragment)
    }
}
