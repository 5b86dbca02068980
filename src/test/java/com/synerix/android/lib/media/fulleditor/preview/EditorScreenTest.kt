package com.synerix.android.lib.media.fulleditor.preview

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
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
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.lib.media.fulleditor.crop.RecordCropActivity
import com.synerix.android.lib.media.fulleditor.preview.selector.MediaSourceSelectorActivity
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.preview.ui.EditFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.FilterFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.PhotoEditActivity
import com.synerix.android.lib.media.fulleditor.preview.ui.SpeedFragment
import com.synerix.android.lib.media.fulleditor.preview.ui.SpeedSeekBarListener
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.trim.VideoTrimFragment
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.recorder.base.ConfirmDialogFragment
import com.synerix.android.recorder.base.RecorderConfig
import com.synerix.android.screen.recorder.ui.main.TestMediaStore
import com.synerix.android.screen.recorder.ui.main.waitFor
import event.EventValue
import android.Manifest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.io.File
import java.lang.ref.WeakReference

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
        store = Robolectric.setupContentProvider(TestMediaStore::class.java, MediaStore.AUTHORITY)
        movies = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES)!!.apply { mkdirs() }
        video = Uri.fromFile(addVideo("rec.mp4"))
    }

    @After
    fun tearDown() {
        store.shutdown()
        AppState.onEntitlements(false, false, false)
    }

    private fun addVideo(name: String): File {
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

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : Activity> start(type: Class<T>, intent: Intent): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        idle()
        return activity
    }

    /** The editor on a recording whose length and size the preview's player has reported. */
    private fun openEditor(): EditActivityExo {
        val editor = start(EditActivityExo::class.java, Intent(app, EditActivityExo::class.java).putExtra("edit_media_uri", video))
        editor.mViewModel.videoEdit.getCurrentMediaSource()!!.apply {
            duration = 8000L
            width = 1280
            height = 720
        }
        return editor
    }

    private fun EditActivityExo.board(): Fragment {
        idle()
        return currentFragment!!
    }

    private fun EditActivityExo.tool(id: Int) = board().requireView().requireViewById<View>(id).performClick()

    private fun EditActivityExo.clip() = binding.player.dataSources!![0]

    private fun nextStarted(): Intent {
        var intent: Intent? = null
        repeat(300) {
            idle()
            intent = shadowOf(app).nextStartedActivity ?: intent
            if (intent != null) return intent!!
            Thread.sleep(10)
        }
        throw AssertionError("no screen started")
    }

    @Test
    fun recordingOpensFromItsResultAndPlaysInThePreview() {
        // The edit button of a finished recording's result screen.
        AppEvents.mp3Event.value = EventValue(WeakReference<Context>(app) to EditBean(video, "return_homepage_record_saved", true))
        val intent = nextStarted()
        assertEquals(EditActivityExo::class.java.name, intent.component!!.className)
        val editor = start(EditActivityExo::class.java, intent)

        assertEquals(listOf(video), editor.binding.player.dataSources!!.map { it.uri })
        editor.mViewModel.onPlayClick(editor.binding.player)
        idle()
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
        assertEquals(-90, editor.clip().rotation)

        editor.tool(R.id.trim)
        val trim = editor.board() as VideoTrimFragment
        trim.rangeSeekBar!!.setRange(2000L, 7000L)
        trim.trimBinding.w.performClick()
        assertEquals(listOf(Range(2000, 7000)), editor.clip().trimRanges)

        editor.tool(R.id.filter)
        val filter = editor.board() as FilterFragment
        val strip = filter.requireView().requireViewById<RecyclerView>(R.id.filterList)
        strip.measure(0, 0)
        strip.layout(0, 0, 2000, 200)
        strip.getChildAt(1).performClick()
        assertEquals(FilterType.F1, editor.clip().filterType)
        filter.requireView().requireViewById<View>(R.id.confirmButton).performClick()

        editor.tool(R.id.speed)
        val speed = editor.board() as SpeedFragment
        val bar = speed.binding!!.speedSeekBar
        bar.progress = 100
        SpeedSeekBarListener(speed).onProgressChanged(bar, 100, true)
        assertEquals(1.5f, editor.clip().speed)
        speed.requireView().requireViewById<View>(R.id.cancel).performClick()
        assertEquals(1f, editor.clip().speed)
        assertTrue(editor.board() is EditFragment)
    }

    @Test
    fun pickedMediaJoinTheEdit() {
        val editor = openEditor()
        val second = Uri.fromFile(addVideo("second.mp4"))
        (editor.board() as EditFragment).mBinding.pauseImage.performClick()
        val pick = nextStarted()
        assertEquals(MediaSourceSelectorActivity::class.java.name, pick.component!!.className)
        val picker = start(MediaSourceSelectorActivity::class.java, pick)
        val list = picker.requireViewById<RecyclerView>(R.id.rvImages)
        waitFor(picker, "the recordings") { list.childCount == 2 }
        (0 until list.childCount).map { list.getChildAt(it) }
            .single { DataBindingUtil.getBinding<MediaItemBinding>(it)!!.media!!.getMediaUri().path == second.path }.performClick()
        shadowOf(picker).clickMenuItem(R.id.importId)
        val result = shadowOf(picker).resultIntent

        editor.board().onActivityResult(121, Activity.RESULT_OK, result)
        assertEquals(listOf(video, second), editor.binding.player.dataSources!!.map { it.uri!! }.sortedBy { it.path })
    }

    @Test
    fun photoIsRotatedAndSavedAsJpeg() {
        val photo = File(app.filesDir, "shot.png")
        photo.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val editor = start(PhotoEditActivity::class.java, Intent(app, PhotoEditActivity::class.java).putExtra("extra_photo_uri", Uri.fromFile(photo)))
        waitFor(editor, "the photo") { editor.binding.photoView.drawable != null }
        editor.requireViewById<View>(R.id.photo_rotate).performClick()
        waitFor(editor, "the turned photo") { (editor.binding.photoView.drawable as BitmapDrawable).bitmap.height == 40 }

        editor.binding.saveButton.performClick()
        waitFor(editor, "the saved photo") { editor.isFinishing }
        val saved = File(RecorderConfig.imageDir!!).listFiles()!!.single { it.name.startsWith("vidma_recorder_") }
        assertTrue(saved.name.endsWith(".jpg"))
    }

    @Test
    fun pickedRegionGoesToTheRecordingStart() {
        val picker = Robolectric.buildActivity(RecordCropActivity::class.java).setup().get()
        waitFor(picker, "the crop frame") { picker.cropImageView.getCropWindowRect().width() > 0f }
        picker.requireViewById<View>(R.id.confirm).performClick()
        idle()

        val payload = RecordController.eventLiveData.value!!.content
        assertEquals(ControlEvent.StartRecord, payload.event)
        assertEquals("region", payload.from)
        assertTrue(payload.rect!!.width() > 0)
    }

    @Test
    fun exitAsksOnceEditedAndSaveHandsOnTheEditWithItsWatermark() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 shl 24, 1 shl 23, 1 shl 23)
        val editor = openEditor()
        editor.tool(R.id.rotate)
        editor.binding.closeBtn.performClick()
        idle()
        assertTrue(editor.supportFragmentManager.findFragmentByTag("confirm_dialog") is ConfirmDialogFragment)

        // The preview's renderer reports the size that it draws at.
        (editor.binding.player.render as EditPreviewRender).sizeListener!!.onSizeChanged(1080, 608)
        idle()
        editor.binding.exportBtn.performClick()
        val save = nextStarted()
        assertEquals("com.synerix.android.lib.media.fulleditor.save.ui.SaveActivity", save.component!!.className)
        val params = save.getParcelableExtra<SaveParams>("save_media_params")!!
        assertEquals(-90, params.mediaSaveData.single().rotation)
        assertEquals(R.drawable.ic_watermark, params.watermarkRes)

        // A VIP user told of VIP features gets the VIP banner in place of the ads, and no watermark.
        AppState.onEntitlements(true, false, false)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("vip_service_ab" to true))
        val vipEditor = openEditor()
        assertTrue(vipEditor.binding.flAdContainer.findViewById<View>(R.id.ivClose) != null)
        assertEquals(false, vipEditor.mViewModel.showWatermark.value)
    }
}
