package com.synerix.android.screen.recorder.ui.settings

import android.app.Application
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
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Support: the chat with its signed requests and score. */
@RunWith(RobolectricTestRunner::class)
class SupportTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        AppPrefs.appPrefs.edit().clear().commit()
    }

    private fun waitFor(what: () -> Boolean) {
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    private fun type(field: TipEditTextView, text: String) = field.requireViewById<EditText>(R.id.et_content).setText(text)

    @Test
    fun theChatOpensASignedTicketTakesItsScoreAndWakesItUpLater() {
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
            type(chat.binding.etPassword, "No sound in my recording")
            chat.binding.tvSubmit.performClick()
            waitFor { chat.binding.webContainer.visibility == View.VISIBLE }
            val ticket = server.tickets.single()
            assertEquals("No sound in my recording", ticket.feedback)
            assertEquals("${server.url}/chat/${ticket.id}", shadowOf(chat.binding.webView).lastLoadedUrl)
            assertEquals("ann@example.org", AppPrefs.getString("chat_email"))

            // the page's end button calls the app, which asks for a score
            (shadowOf(chat.binding.webView).getJavascriptInterface("android") as ChatActivity.JSInterface).jsAndroid("end")
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.requireViewById<RatingBar>(R.id.rbScore).rating = 4f
            dialog.requireViewById<EditText>(R.id.etScoreFeedback).setText("Quick answer")
            dialog.requireViewById<View>(R.id.tvScoreSubmit).performClick()
            waitFor { ticket.level == "4" }
            assertEquals("Quick answer", ticket.score)

            // the next visit wakes the same ticket up
            val again = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
            waitFor { shadowOf(again.binding.webView).lastLoadedUrl != null }
            assertEquals("${server.url}/chat/${ticket.id}", shadowOf(again.binding.webView).lastLoadedUrl)
            assertEquals(1, server.tickets.size)
        }
    }
}
