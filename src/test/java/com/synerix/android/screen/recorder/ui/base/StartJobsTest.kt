/*
 * Robolectric tests of the work that the app starts by itself, each driven by one trigger: a
 * launch screen, a main screen with a recording in progress, an incoming push, or the creation of
 * a content provider. Report and log servers run locally, and their URLs are written into the
 * app's preferences. Work completes off the main thread, so waitFor polls while idling the main
 * looper. The log test resets ActivityLifeCycleAgent's private fields through reflection, so that
 * the main screen opens as the first screen of a new process.
 */
package com.synerix.android.screen.recorder.ui.base

import android.content.Context
import android.content.Intent
import android.os.Looper
import appinfo.AppInfo
import capture.state.CaptureState
import com.brivatix.core.WeakIniter
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.synerix.android.fullapp.FullApp
import com.synerix.android.fullapp.fcm.VidmaFirebaseMessagingService
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.splash.LaunchActivity
import com.synerix.android.screen.recorder.util.ActivityLifeCycleAgent
import core.LogConstants
import logserver.LogServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reportserver.ReportServer
import java.io.File
import java.nio.file.Files

/** What the program does by itself from its start: the version report, the log upload, pushes and the background worker. */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {
    private lateinit var app: FullApp

    @Before
    fun setUp() {
        // The tests need the application to be a FullApp.
        app = RuntimeEnvironment.getApplication() as FullApp
        AppPrefs.appPrefs.edit().clear().commit()
    }

    private fun waitFor(what: () -> Boolean) {
        // Up to 200 rounds of 50 ms, about 10 s in total. Each round first runs the main-looper
        // tasks that background work has posted.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun theStartReportsTheVersionOnceAndKeepsTheAnswer() {
        ReportServer().use { server ->
            AppPrefs.putString("server.report.example", server.url)
            // The preference file in which the start keeps the version the server accepted.
            val prefs = app.getSharedPreferences("sp_app_version_control", Context.MODE_PRIVATE)
            Robolectric.buildActivity(LaunchActivity::class.java).setup()
            waitFor { prefs.getString("key_report_success_version", null) != null }
            assertEquals(AppInfo.versionName, prefs.getString("key_report_success_version", null))
            // single() fails on zero reports as well as on more than one.
            val report = server.reports.single()
            assertEquals("googleplay", report.getString("app_dist_channel"))
            assertEquals(app.packageName, report.getString("app_package_name"))
            // the next start finds the version reported
            Robolectric.buildActivity(LaunchActivity::class.java).setup()
            // A fixed wait gives a second report time to arrive before checking that the count is
            // still 1.
            Thread.sleep(300)
            assertEquals(1, server.reports.size)
        }
    }

    @Test
    fun aRecordingServiceKilledBeforeTheNextStartUploadsTheLog() {
        // Uploaded logs land in this temporary folder.
        val dir = Files.createTempDirectory("logs").toFile()
        LogServer(dir).use { server ->
            AppPrefs.putString("server.log.example", server.url)
            // the user collects a log for a bug report, so the start keeps logging on
            AppPrefs.putString("report_log_status_key", "report_log_status_start")
            // The collection started now, so it is current at this start.
            AppPrefs.putLong("report_log_time_key", System.currentTimeMillis())
            // One log file, for the upload to pick up.
            File(LogConstants.LOG_FILE_PATH).apply { mkdirs() }.resolve("2026-01-02.txt").writeText("I/Recorder: recording\n")
            // a fresh process whose first screen opens while a recording runs
            for ((field, value) in mapOf("shutdownChecked" to false, "createdCount" to 0, "startedCount" to 0, "lastCreatedTime" to 0L)) {
                // Counts back at zero, with the shutdown check not yet done, make the next
                // activity look like a fresh process's first.
                ActivityLifeCycleAgent::class.java.getDeclaredField(field).apply { isAccessible = true }.set(ActivityLifeCycleAgent, value)
            }
            ScreenRecorder.recordState = CaptureState.RecordingState
            val main = Robolectric.buildActivity(MainActivity::class.java).setup()
            // Logging turns on because a log collection is running.
            waitFor { L.enabled }
            // the recording service is killed; the app comes back to the front
            ScreenRecorder.recordState = CaptureState.IdleState
            // The latest record info says the engine was killed.
            AppPrefs.putString("record_latest_info", """{"engine":"v2","detail":"killed"}""")
            main.pause().stop()
            // The restart takes the screen back through start and resume, which is where the
            // killed service's log gets uploaded.
            main.restart()
            waitFor { dir.listFiles()!!.isNotEmpty() }
            // Exactly one file arrived, and its name starts with shutdown_18.
            assertTrue(dir.listFiles()!!.single().name.startsWith("shutdown_18"))
        }
    }

    @Test
    fun aPushMessageAndANewTokenReachTheService() {
        val push = Intent(FirebaseMessagingService.ACTION_RECEIVE).setPackage(app.packageName)
            .putExtra("gcm.n.title", "New features").putExtra("message_payload", "{}")
        // The manifest must route the messaging event to this service.
        val resolved = app.packageManager.resolveService(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(VidmaFirebaseMessagingService::class.java.name, resolved!!.serviceInfo.name)
        // startCommand(0, 1) delivers the push with flags 0 and start id 1; the service must stop
        // itself once it has handled it.
        val service = Robolectric.buildService(VidmaFirebaseMessagingService::class.java, push).create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).isStoppedBySelf)
        val token = Robolectric.buildService(VidmaFirebaseMessagingService::class.java,
            Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "t1")).create().startCommand(0, 2).get()
        assertTrue(shadowOf(token).isStoppedBySelf)
        // the code keeps no token
        assertTrue(AppPrefs.appPrefs.all.values.none { it == "t1" })
    }

    @Test
    fun theStartUpInitialiserSchedulesTheWorkerThatReportsItsRun() {
        val events = FirebaseAnalytics.getInstance(app).events
        // the system creates the app's providers as its process starts; Robolectric leaves that to the test
        Robolectric.setupContentProvider(WeakIniter::class.java)
        // The event list is filled from a worker thread, so it is read under its lock.
        waitFor { synchronized(events) { events.any { it.startsWith("BG_Worker") && it.contains("portal=HighPriority") } } }
        assertTrue(synchronized(events) { events.any { it.startsWith("Alive_WakeUp") && it.contains("cause=provider") } })
    }
}
