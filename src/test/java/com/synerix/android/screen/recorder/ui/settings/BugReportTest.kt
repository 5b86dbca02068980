package com.synerix.android.screen.recorder.ui.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.binding.SettingsBinding
import core.LogConstants
import org.junit.Assert.assertEquals
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.util.UUID

/** The bug report screen: start collecting the log, stop, and the log goes out by email. */
@RunWith(RobolectricTestRunner::class)
class BugReportTest {

    /** FileProvider keeps its roots (this test's folders) for the process; later tests get fresh ones. */
    @After
    fun tearDown() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @Test
    fun stoppingTheCollectionSendsTheLogByEmail() {
        val app = RuntimeEnvironment.getApplication()
        // On Android java.io.tmpdir is the cache dir, where the log folder lives; here it is not,
        // so the cache dir's log folder points at it.
        val logDir = File(LogConstants.LOG_DIR).apply { mkdirs() }
        Files.createSymbolicLink(File(app.cacheDir.apply { mkdirs() }, "log").toPath(), logDir.toPath())
        val mail = ComponentName("com.google.android.gm", "ComposeActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SEND_MULTIPLE).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/zip") })

        val activity = Robolectric.buildActivity(BugReportActivity::class.java).setup().get()
        val binding = DataBindingUtil.getBinding<SettingsBinding>(
            activity.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0))!!
        binding.actionButton.performClick()
        File(LogConstants.LOG_FILE_PATH).apply { mkdirs() }.resolve("2026-01-01.txt")
            .writeText((1..300).joinToString("\n") { "E/Recorder: " + UUID.randomUUID() })
        binding.actionButton.performClick()

        var sent: Intent? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            sent = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (sent != null) break
            Thread.sleep(50)
        }
        assertNotNull(sent)
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent!!.action)
        assertEquals("support@app.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        val log = sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!![0]
        assertEquals("content", log.scheme)
    }
}
