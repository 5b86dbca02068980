/*
 * Covers the support paths: the bug hunter dialog that mails a broken video and grants VIP, the
 * settings entry to the bug hunter info screen, and the chat against a local ChatServer. The
 * chat's requests finish off the main thread, so waitFor alternates running the main looper with
 * real sleeps until a condition holds. tearDown empties FileProvider's static root cache through
 * reflection, so that later tests do not reuse roots pointing at this test's folders.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.core.content.FileProvider
import appstate.AppState
import com.google.firebase.analytics.FirebaseAnalytics
import com.synerix.android.fullbase.BugHunterActivity
import com.synerix.android.recorder.base.BugHunterHelper
import com.synerix.android.recorder.base.BugHunterWrapper
import com.synerix.android.screen.recorder.ui.main.MainActivity
import java.io.File
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
import appcontext.AppContextHolder
import chatserver.ChatServer
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.screen.recorder.ui.chat.ChatActivity
import com.synerix.android.screen.recorder.ui.settings.fb.FBSettingActivity
import com.synerix.android.screen.recorder.ui.view.TipEditTextView
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Support: the chat with its signed requests and score; the bug hunter. */
@RunWith(RobolectricTestRunner::class)
class SupportTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // Clears stored keys such as chat_email, bug_hunter_key and the server entries, so each
        // test starts without them.
        AppPrefs.appPrefs.edit().clear().commit()
    }

    /**
     * Polls up to 200 times with a 50 ms sleep, about 10 seconds, then throws; the condition is
     * checked after each idle, so main-thread callbacks posted by background work have run first.
     */
    private fun waitFor(what: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    @After
    fun tearDown() {
        // FileProvider keeps its roots (this test's folders) for the process
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @Test
    fun aBrokenVideoMailedByABugHunterGrantsVipForAMonth() {
        val mail = ComponentName("com.google.android.gm", "ComposeActivity")
        // Registers a mail app activity that accepts ACTION_SEND_MULTIPLE with a zip type, so that
        // the share intent has a target to resolve to.
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail,
            IntentFilter(Intent.ACTION_SEND_MULTIPLE).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/zip") })
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The video file is 4096 zero bytes.
        val video = File(app.filesDir, "broken.mp4").apply { writeBytes(ByteArray(4096)) }
        // what the player does when a video can't be played
        BugHunterHelper.showBugHunterDialog(main, BugHunterWrapper(null, Uri.fromFile(video), "player", false))
        // getLatestDialog is looked up again for each click, so the second click reaches whichever
        // dialog is newest after the first click.
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.action_tv).performClick()
        ShadowDialog.getLatestDialog().requireViewById<View>(R.id.action_tv).performClick()
        val sent = shadowOf(main).nextStartedActivity
        assertEquals("com.google.android.gm", sent.`package`)
        // The first stream Uri must use the content scheme, meaning it is shared through a
        // provider and not as a file path.
        assertEquals("content", sent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!![0].scheme)
        assertTrue(AppState.isVip.value!!)
        // the grant ends a month after the video was sent
        AppPrefs.setLong("key_bug_hunter_vip_time", System.currentTimeMillis() - 32L * 24 * 3600 * 1000)
        // refresh recomputes isVip from the stored time, so the expired grant turns it false.
        AppState.refresh()
        assertFalse(AppState.isVip.value!!)
    }

    @Test
    fun theSettingsOpenTheBugHunterInfo() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.dataBinding.sivRightTool.performClick()
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        settings.setBinding.ivBugHunter.performClick()
        val hunter = Robolectric.buildActivity(BugHunterActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Analytics events are read as strings in the form "name {key=value}".
        val events = FirebaseAnalytics.getInstance(app).events
        assertTrue(events.contains("setting_report_bughunter_show {from=setting}"))
        hunter.binding.faqItem1.questionLayout.performClick()
        assertEquals(View.VISIBLE, hunter.binding.faqItem1.answerText.visibility)
        hunter.binding.recordNowText.performClick()
        // Record now stores "bug_hunter_start" under bug_hunter_key and finishes the info screen.
        assertEquals("bug_hunter_start", AppPrefs.getString("bug_hunter_key"))
        assertTrue(hunter.isFinishing)
    }

    /**
     * TipEditTextView wraps an EditText with the id et_content, and the text goes into that
     * EditText.
     */
    private fun type(field: TipEditTextView, text: String) = field.requireViewById<EditText>(R.id.et_content).setText(text)

    @Test
    fun theChatOpensASignedTicketTakesItsScoreAndWakesItUpLater() {
        // use closes the server even when an assertion fails.
        ChatServer().use { server ->
            AppPrefs.putString("server.chat-api.example", server.url)
            AppPrefs.putString("server.cognito-identity.us-east-1.amazonaws.com", server.url)
            // "contact us" from the floating-button settings
            val fb = Robolectric.buildActivity(FBSettingActivity::class.java).setup().get()
            fb.requireViewById<View>(R.id.ivCustomMode).performClick()
            val intent = shadowOf(fb).nextStartedActivity
            assertEquals(ChatActivity::class.java.name, intent.component!!.className)

            val chat = Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
            type(chat.binding.etUserName, "Ann")
            type(chat.binding.etUserEmail, "ann@example.org")
            // The etPassword field carries the feedback text, which the ticket's feedback is
            // checked against below.
            type(chat.binding.etPassword, "No sound in my recording")
            chat.binding.tvSubmit.performClick()
            waitFor { chat.binding.webContainer.visibility == View.VISIBLE }
            assertEquals(View.INVISIBLE, chat.binding.loadingView.visibility)
            assertEquals(View.INVISIBLE, chat.binding.loadingMask.visibility)
            // single() fails unless exactly one ticket was created.
            val ticket = server.tickets.single()
            assertEquals("No sound in my recording", ticket.feedback)
            // The chat page URL is the server URL plus /chat/ plus the ticket id.
            assertEquals("${server.url}/chat/${ticket.id}", shadowOf(chat.binding.webView).lastLoadedUrl)
            // The second ChatActivity below is built without any typing and still loads this
            // ticket's page.
            assertEquals("ann@example.org", AppPrefs.getString("chat_email"))

            // the page's end button calls the app, which asks for a score
            (shadowOf(chat.binding.webView).getJavascriptInterface("android") as ChatActivity.JSInterface).jsAndroid("end")
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.requireViewById<RatingBar>(R.id.rbScore).rating = 4f
            dialog.requireViewById<EditText>(R.id.etScoreFeedback).setText("Quick answer")
            dialog.requireViewById<View>(R.id.tvScoreSubmit).performClick()
            // The server stores the rating as the string "4" in level and the comment in score.
            waitFor { ticket.level == "4" }
            assertEquals("Quick answer", ticket.score)

            // the next visit wakes the same ticket up
            val again = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
            waitFor { shadowOf(again.binding.webView).lastLoadedUrl != null }
            assertEquals("${server.url}/chat/${ticket.id}", shadowOf(again.binding.webView).lastLoadedUrl)
            // The second visit reuses the stored ticket instead of creating a new one.
            assertEquals(1, server.tickets.size)
        }
    }
}
