/*
 * Runs the video editor, the media picker, the photo editor and the region picker under
 * Robolectric. setUp writes an 8-second 1280x720 recording into the app's Movies folder and
 * registers it in a test media store. openEditor starts EditActivityExo on it and fills in the
 * current media source's length and size. Tools are clicked inside whichever board fragment the
 * editor shows, and the results are read from the preview player's data sources and the editor's
 * view model. Started screens are polled from the application shadow by nextStarted, and tearDown
 * resets the entitlement and ad settings that some tests change through static calls.
 */
package com.synerix.android.lib.media.fulleditor.preview

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.databinding.MediaItemBinding
import androidx.recyclerview.widget.RecyclerView
import app.media.bridge.AppEvents
import app.media.bridge.EditBean
import appcontext.AppContextHolder
import appstate.AppState
import com.google.android.gms.ads.AdActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.lib.media.fulleditor.crop.RecordCropActivity
import com.synerix.android.lib.media.fulleditor.preview.model.TrimMode
import com.synerix.android.lib.media.fulleditor.preview.selector.MediaSourceSelectorActivity
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.preview.ui.EditFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.FilterFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.PhotoEditActivity
import com.synerix.android.lib.media.fulleditor.preview.ui.SpeedFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.SpeedSeekBarListener
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.trim.VideoTrimFragment
import com.synerix.android.lib.media.fulleditor.trim.widget.RangeSeekBarContainer
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.recorder.base.ConfirmDialogFragment
import com.synerix.android.recorder.base.RecorderConfig
import com.synerix.android.recorder.base.ad.AdController
import com.synerix.android.recorder.base.ad.AdLoadWrapper
import com.synerix.android.screen.recorder.ui.main.TestMediaStore
import com.synerix.android.screen.recorder.ui.main.waitFor
import event.EventValue
import android.Manifest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * The video editor as the program opens it: its preview, its boards, the media picker, the photo
 * editor and the region picker. The preview draws through GL, so the tests read the clips and the
 * edit state that the preview is given.
 */
@RunWith(RobolectricTestRunner::class)
class EditorScreenTest {
    private lateinit var app: Application
    private lateinit var store: TestMediaStore
    private lateinit var movies: File
    private lateinit var video: Uri

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // Registers TestMediaStore under MediaStore.AUTHORITY, so the editor and the picker query
        // the rows that addVideo inserts.
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!.apply { mkdirs() }
        video = Uri.fromFile(addVideo("rec.mp4"))
    }

    @After
    fun tearDown() {
        store.shutdown()
        // Entitlements and canRequestAds are set through static members, so they are reset after
        // each test to keep one test's VIP or ad setup out of the next.
        AppState.onEntitlements(false, false, false)
        AdLoadWrapper.canRequestAds = false
    }

    private fun addVideo(name: String): File {
        // The 2048 zero bytes are no playable video, so the duration and size given below exist
        // only as the store row's values.
        val file = File(movies, name).apply { writeBytes(ByteArray(2048)) }
        app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.path)
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.Video.Media.DURATION, 8000L)
            put(MediaStore.Video.Media.WIDTH, 1280)
            put(MediaStore.Video.Media.HEIGHT, 720)
        })
        return file
    }

    /**
     * Runs every task queued on the main looper, including posted LiveData values and fragment
     * transactions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    /** The editor on a recording whose length and size the preview's player has reported. */
    private fun openEditor(): EditActivityExo {
        // The recording's URI is passed under edit_media_uri.
        val editor = start(EditActivityExo::class.java, Intent(app, EditActivityExo::class.java).putExtra("edit_media_uri", video))
        // Duration, width and height are set directly on the current source, as the player would
        // report them. The trim tests depend on the 8000 ms length.
        editor.mViewModel.videoEdit.getCurrentMediaSource()!!.apply {
            duration = 8000L
            width = 1280
            height = 720
        }
        return editor
    }

    private fun EditActivityExo.board(): Fragment {
        // Idles first so a pending fragment transaction has committed before currentFragment is
        // read; the !! throws if no board is shown.
        idle()
        return currentFragment!!
    }

    /**
     * Clicks a view by id inside the current board's view, as a tap on that tool would.
     */
    private fun EditActivityExo.tool(id: Int) = board().requireView().requireViewById<View>(id).performClick()

    /**
     * Reads the first clip handed to the preview player; the preview itself draws through GL, so
     * its data sources are what the tests can check.
     */
    private fun EditActivityExo.clip() = binding.player.dataSources!![0]

    private fun nextStarted(): Intent {
        var intent: Intent? = null
        // Polls up to 300 times with 10 ms pauses, idling each round. It keeps the first intent
        // found and returns it at once, and throws AssertionError when no screen starts.
        repeat(300) {
            idle()
            intent = shadowOf(app).nextStartedActivity ?: intent
            if (intent != null) return intent!!
            Thread.sleep(10)
        }
        throw AssertionError("no screen started")
    }

    @Test
    fun recordingOpensFromItsResultWithItsPlacementsAdAndPlaysInThePreview() {
        // The edit button of a finished recording's result screen.
        AppEvents.mp3Event.value = EventValue(WeakReference<Context>(app) to EditBean(video, "return_homepage_record_saved", true))
        // Posting the edit request on mp3Event makes the app start a screen, and the test checks
        // that the screen is the editor.
        val intent = nextStarted()
        assertEquals(EditActivityExo::class.java.name, intent.component!!.className)
        // No ad of the placement has loaded: the editor shows none.
        AdLoadWrapper.canRequestAds = true
        AdController.adCache.clear()
        AdController.placementCache.clear()
        start(EditActivityExo::class.java, intent)
        assertNull(shadowOf(app).nextStartedActivity)
        // Once it has loaded (as the result screen loads it ahead), a VIP user gets none, a free user gets it.
        AppState.onEntitlements(false, true, false)
        AdLoadWrapper(app, listOf("return_homepage_record_saved")).loadAds()
        // Loads the placement's ads, then polls for up to 300 rounds until the cache entry under
        // return_interstitial reports isTransparent() as true.
        repeat(300) { if (AdController.adCache["return_interstitial"]?.isTransparent() != true) { idle(); Thread.sleep(10) } }
        start(EditActivityExo::class.java, intent)
        assertNull(shadowOf(app).nextStartedActivity)
        AppState.onEntitlements(false, false, false)
        // With the ad loaded and a free user, opening the editor starts AdActivity.
        val editor = start(EditActivityExo::class.java, intent)
        assertEquals(AdActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        assertEquals(listOf(video), editor.binding.player.dataSources!!.map { it.uri })
        editor.mViewModel.onPlayClick(editor.binding.player)
        idle()
        // playerState holds this value once onPlayClick has started playback;
        // aBoardOpensOnAPausedPreview checks that opening a board moves it away from this value.
        assertEquals(3, editor.mViewModel.playerState.value)
        // The play position reaches the edit board's seek bar.
        editor.mViewModel.postSeekPosition(2500L)
        idle()
        assertEquals("00:02", (editor.board() as EditFragment).mBinding.startText.text.toString())
    }

    @Test
    fun clipEditsGoToThePreviewAndCancelUndoesThem() {
        val editor = openEditor()
        editor.tool(R.id.rotate)
        // One tap on rotate sets the clip's rotation to -90.
        assertEquals(-90, editor.clip().rotation)

        editor.tool(R.id.trim)
        val trim = editor.board() as VideoTrimFragment
        // Range 2000 to 7000 ms on the 8000 ms clip; saving stores it as the clip's single trim
        // range.
        trim.rangeSeekBar!!.setRange(2000L, 7000L)
        trim.trimBinding.saveButton.performClick()
        assertEquals(listOf(Range(2000, 7000)), editor.clip().trimRanges)

        editor.tool(R.id.filter)
        val filter = editor.board() as FilterFragment
        val strip = filter.requireView().requireViewById<RecyclerView>(R.id.filterList)
        // The strip is measured and laid out by hand so the RecyclerView creates its children; the
        // child at index 1 is the one mapped to FilterType.F1.
        strip.measure(0, 0)
        strip.layout(0, 0, 2000, 200)
        strip.getChildAt(1).performClick()
        assertEquals(FilterType.F1, editor.clip().filterType)
        filter.requireView().requireViewById<View>(R.id.confirmButton).performClick()

        editor.tool(R.id.speed)
        val speed = editor.board() as SpeedFragment
        val bar = speed.binding!!.speedSeekBar
        bar.progress = 100
        // Setting progress alone does not mark the change as coming from the user, so the listener
        // is called directly with fromUser true. Progress 100 gives speed 1.5.
        SpeedSeekBarListener(speed).onProgressChanged(bar, 100, true)
        assertEquals(1.5f, editor.clip().speed)
        // Cancel puts the speed back to 1 and returns the editor to the edit board.
        speed.requireView().requireViewById<View>(R.id.cancel).performClick()
        assertEquals(1f, editor.clip().speed)
        assertTrue(editor.board() is EditFragment)
    }

    @Test
    fun removeMiddleNeedsTwoSecondsOfClip() {
        val editor = openEditor()
        editor.tool(R.id.trim)
        val trim = editor.board() as VideoTrimFragment
        trim.trimBinding.removeMiddleButton.performClick()
        // On the 8000 ms clip, remove-middle is accepted and both the clip and the seek bar switch
        // to middle mode.
        assertEquals(TrimMode.MIDDLE, editor.clip().trimMode)
        assertEquals(RangeSeekBarContainer.Mode.MIDDLE, trim.rangeSeekBar!!.mode)

        trim.trimBinding.cancelButton.performClick()
        // The clip is shortened to 1500 ms, under the two-second minimum, and the trim board is
        // opened again so it reads the new length.
        editor.clip().duration = 1500L
        editor.tool(R.id.trim)
        val short = editor.board() as VideoTrimFragment
        short.trimBinding.removeMiddleButton.performClick()
        assertEquals(TrimMode.SIDES, editor.clip().trimMode)
        assertEquals(RangeSeekBarContainer.Mode.SIDES, short.rangeSeekBar!!.mode)
        assertEquals(app.getString(R.string.vidma_edit_two_second), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun removeMiddleThatLeavesUnderASecondStaysOnTheTrimBoard() {
        val editor = openEditor()
        editor.tool(R.id.trim)
        val trim = editor.board() as VideoTrimFragment
        trim.trimBinding.removeMiddleButton.performClick()
        // In middle mode, 500 to 7600 is the part removed. That leaves 500 + (8000 − 7600) = 900
        // ms, under one second, so saving is refused with a toast, the board stays open, and
        // trimStart and trimEnd stay at 0.
        trim.rangeSeekBar!!.setRange(500L, 7600L)
        trim.trimBinding.saveButton.performClick()
        assertEquals(app.getString(R.string.vidma_edit_one_second), ShadowToast.getTextOfLatestToast())
        assertTrue(editor.board() is VideoTrimFragment)
        assertEquals(0L to 0L, editor.clip().trimStart to editor.clip().trimEnd)
    }

    @Test
    fun aBoardOpensOnAPausedPreview() {
        val editor = openEditor()
        editor.tool(R.id.speed)
        idle()
        // The speed board pauses the preview, so the player never reaches the playing state.
        assertNotEquals(3, editor.mViewModel.playerState.value)
    }

    @Test
    fun pickedMediaJoinTheEditAndADeletedClipLeavesIt() {
        val editor = openEditor()
        // The second video is added after the editor opened, so the picker lists two recordings.
        val second = Uri.fromFile(addVideo("second.mp4"))
        (editor.board() as EditFragment).mBinding.pauseImage.performClick()
        // Tapping pauseImage on the edit board starts the media picker.
        val pick = nextStarted()
        assertEquals(MediaSourceSelectorActivity::class.java.name, pick.component!!.className)
        val picker = start(MediaSourceSelectorActivity::class.java, pick)
        val list = picker.requireViewById<RecyclerView>(R.id.rvImages)
        waitFor(picker, "the recordings") { list.childCount == 2 }
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { DataBindingUtil.getBinding<MediaItemBinding>(it)!!.media!!.getMediaUri().path == second.path }.performClick()
        shadowOf(picker).clickMenuItem(R.id.importId)
        // The import menu item finishes the picker with the chosen media in its result intent.
        val result = shadowOf(picker).resultIntent

        // The result reaches the board directly with request code 121 and RESULT_OK, as returning
        // from the picker would deliver it.
        editor.board().onActivityResult(121, Activity.RESULT_OK, result)
        // Sorted by path, so the check holds whatever order the clips join in.
        assertEquals(listOf(video, second), editor.binding.player.dataSources!!.map { it.uri!! }.sortedBy { it.path })

        // The selected clip (the recording) is deleted once confirmed.
        editor.tool(R.id.delete)
        // The delete tool shows its confirmation under the tag confirm_dialog, in the board's
        // child fragment manager.
        val confirm = editor.board().childFragmentManager.findFragmentByTag("confirm_dialog") as ConfirmDialogFragment
        confirm.requireView().requireViewById<View>(R.id.confirmButton).performClick()
        assertEquals(listOf(second.path), editor.binding.player.dataSources!!.map { it.uri!!.path })
        // The clip leaves both the preview and the view model's edit data.
        assertEquals(listOf(second.path), editor.mViewModel.videoEdit.getAllMediaSourceData().map { it.uri!!.path })

        // Deleting the last clip too leaves the preview empty.
        idle()
        // Idled first so the previous dialog and deletion have settled before the second delete.
        editor.tool(R.id.delete)
        (editor.board().childFragmentManager.findFragmentByTag("confirm_dialog") as ConfirmDialogFragment)
            .requireView().requireViewById<View>(R.id.confirmButton).performClick()
        assertEquals(0, editor.binding.player.dataSources!!.size)
    }

    @Test
    fun photoIsCroppedRotatedAndSavedAsJpeg() {
        val photo = File(app.filesDir, "shot.png")
        // A 400x200 PNG, so the crop and rotate steps below give known sizes.
        photo.outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val editor = start(PhotoEditActivity::class.java, Intent(app, PhotoEditActivity::class.java).putExtra("extra_photo_uri", Uri.fromFile(photo)))
        waitFor(editor, "the photo") { editor.binding.photoView.drawable != null }
        fun bitmap() = (editor.binding.photoView.drawable as BitmapDrawable).bitmap

        // The crop window covers the photo; its right edge dragged to three quarters crops it so.
        editor.requireViewById<View>(R.id.photo_crop).performClick()
        val crop = editor.binding.cropView
        val view = editor.binding.photoView
        // At first the crop window covers the whole photo view.
        assertEquals(RectF(0f, 0f, view.width.toFloat(), view.height.toFloat()), crop.getCropWindowRect())
        val y = view.height / 2f
        // Drags the right edge from the full width to three quarters of it at mid-height; on the
        // 400-pixel-wide photo that crops it to 300 pixels wide.
        listOf(MotionEvent.ACTION_DOWN to view.width.toFloat(), MotionEvent.ACTION_MOVE to view.width * 0.75f, MotionEvent.ACTION_UP to view.width * 0.75f)
            .forEach { (action, x) -> crop.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }
        editor.cropPanel!!.confirmButton.performClick()
        waitFor(editor, "the cropped photo") { bitmap().width == 300 }

        editor.requireViewById<View>(R.id.photo_rotate).performClick()
        // Rotating the 300x200 crop swaps its sides, so the height becomes 300.
        waitFor(editor, "the turned photo") { bitmap().height == 300 }

        editor.binding.saveButton.performClick()
        waitFor(editor, "the saved photo") { editor.isFinishing }
        // The save finishes the editor and writes one file with the vidma_recorder_ prefix into
        // RecorderConfig.imageDir, as a .jpg even though the source was a PNG.
        val saved = File(RecorderConfig.imageDir!!).listFiles()!!.single { it.name.startsWith("vidma_recorder_") }
        assertTrue(saved.name.endsWith(".jpg"))
    }

    @Test
    fun pickedRegionGoesToTheRecordingStart() {
        val picker = Robolectric.buildActivity(RecordCropActivity::class.java).setup().get()
        // Waits until the crop view has laid out a window of non-zero width before confirming.
        waitFor(picker, "the crop frame") { picker.cropImageView.getCropWindowRect().width() > 0f }
        picker.requireViewById<View>(R.id.confirm).performClick()
        idle()

        // The confirmation posts a start-record event with source "region" and the picked
        // rectangle on RecordController's event LiveData.
        val payload = RecordController.eventLiveData.value!!.content
        assertEquals(ControlEvent.StartRecord, payload.event)
        assertEquals("region", payload.from)
        assertTrue(payload.rect!!.width() > 0)
    }

    @Test
    fun premiumCropAndTheWatermarkOpenThePurchasePageForAFreeUser() {
        // The remote config instance is shared, so the premium default is set back to false in
        // finally, even when an assertion fails.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("edit_crop_premium" to true))
        try {
            val editor = openEditor()
            editor.tool(R.id.crop)
            // For a free user, the premium crop tool opens the purchase screen with iap_from
            // "crop".
            assertEquals("crop", nextStarted().getStringExtra("iap_from"))
            // With no reward ad ready, a tap on the watermark opens it too.
            editor.binding.cropImage.performClick()
            // The watermark tap opens the same screen with iap_from "watermark".
            assertEquals("watermark", nextStarted().getStringExtra("iap_from"))
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("edit_crop_premium" to false))
        }
    }

    @Test
    fun exitAsksOnceEditedAndSaveHandsOnTheEditWithItsWatermark() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        // The external storage directory gets 1 shl 24 (16,777,216) blocks, with 1 shl 23 of them
        // free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 24, 1 shl 23, 1 shl 23)
        val editor = openEditor()
        editor.tool(R.id.rotate)
        editor.binding.closeBtn.performClick()
        idle()
        // After an edit, close shows the confirmation dialog instead of finishing.
        assertTrue(editor.supportFragmentManager.findFragmentByTag("confirm_dialog") is ConfirmDialogFragment)

        // The preview's renderer reports the size that it draws at.
        (editor.binding.player.render as EditPreviewRender).sizeListener!!.onSizeChanged(1080, 608)
        idle()
        editor.binding.exportBtn.performClick()
        val save = nextStarted()
        assertEquals("com.synerix.android.lib.media.fulleditor.save.ui.SaveActivity", save.component!!.className)
        // The save screen receives the edit as SaveParams: the -90 rotation on its one clip and
        // the watermark resource.
        val params = save.getParcelableExtra<SaveParams>("save_media_params")!!
        assertEquals(-90, params.mediaSaveData.single().rotation)
        assertEquals(R.drawable.ic_watermark, params.watermarkRes)

        // A VIP user told of VIP features gets the VIP banner in place of the ads, and no watermark.
        AppState.onEntitlements(true, false, false)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("vip_service_ab" to true))
        val vipEditor = openEditor()
        // The VIP banner is recognised by its ivClose view inside the ad container.
        assertTrue(vipEditor.binding.flAdContainer.findViewById<View>(R.id.ivClose) != null)
        assertEquals(false, vipEditor.mViewModel.showWatermark.value)
    }

    @Test
    fun exitLeavesAnUnchangedEditAndAsksOnceTheVideoIsQuieter() {
        val unchanged = openEditor()
        unchanged.binding.closeBtn.performClick()
        idle()
        // With no edit, close finishes the editor without asking.
        assertTrue(unchanged.isFinishing)

        val editor = openEditor()
        editor.tool(R.id.music)
        val music = editor.board().requireView()
        val bar = music.requireViewById<SeekBar>(R.id.videoVoiceSeekbar)
        // Lowering the video's own volume to 30 and confirming counts as an edit, so close asks
        // instead of finishing.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, 30, true)
        music.requireViewById<View>(R.id.btnSure).performClick()
        editor.binding.closeBtn.performClick()
        idle()
        assertTrue(editor.supportFragmentManager.findFragmentByTag("confirm_dialog") is ConfirmDialogFragment)
        assertFalse(editor.isFinishing)
    }

    @Test
    fun photoCropHoldsInALocaleWithOtherDigits() {
        // The default locale is saved and restored in finally, so ar-EG, whose default digits are
        // not ASCII, does not leak into other tests. The crop below is the same drag as in
        // photoIsCroppedRotatedAndSavedAsJpeg and must give the same 300-pixel width.
        val default = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        try {
            val photo = File(app.filesDir, "wide.png")
            photo.outputStream().use { Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            val editor = start(PhotoEditActivity::class.java, Intent(app, PhotoEditActivity::class.java).putExtra("extra_photo_uri", Uri.fromFile(photo)))
            waitFor(editor, "the photo") { editor.binding.photoView.drawable != null }
            editor.requireViewById<View>(R.id.photo_crop).performClick()
            val view = editor.binding.photoView
            val y = view.height / 2f
            listOf(MotionEvent.ACTION_DOWN to view.width.toFloat(), MotionEvent.ACTION_MOVE to view.width * 0.75f, MotionEvent.ACTION_UP to view.width * 0.75f)
                .forEach { (action, x) -> editor.binding.cropView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0)) }
            editor.cropPanel!!.confirmButton.performClick()
            waitFor(editor, "the cropped photo") { (editor.binding.photoView.drawable as BitmapDrawable).bitmap.width == 300 }
        } finally {
            Locale.setDefault(default)
        }
    }
}
