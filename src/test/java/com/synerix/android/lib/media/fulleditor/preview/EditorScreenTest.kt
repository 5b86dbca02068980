package com.synerix.android.lib.media.fulleditor.preview

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import appcontext.AppContextHolder
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The video editor's screen, its boards and pickers, opened as the program opens them. */
@RunWith(RobolectricTestRunner::class)
class EditorScreenTest {
    private lateinit var app: Application
    private lateinit var video: Uri

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        video = Uri.fromFile(File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(1024)) })
    }

    private fun openEditor(uri: Uri = video): EditActivityExo {
        val intent = Intent(app, EditActivityExo::class.java).putExtra("edit_media_uri", uri)
        val activity = Robolectric.buildActivity(EditActivityExo::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun editorPlaysTheRecordingInThePreview() {
        val activity = openEditor()
        val clips = activity.binding.player.dataSources!!
        assertEquals(listOf(video), clips.map { it.uri })
    }
}
