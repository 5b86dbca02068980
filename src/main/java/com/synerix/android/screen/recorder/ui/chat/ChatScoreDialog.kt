/*
 * Shows a rating dialog for a support ticket. On submit it reads the star rating and the note,
 * sends them in the background and closes at once, without waiting for the result.
 */
package com.synerix.android.screen.recorder.ui.chat

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.RatingBar
import com.synerix.android.screen.recorder.ui.chat.http.HttpUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import response.TicketResponse
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Asks how the support conversation went (1 to 5 stars, with an optional note) and sends the score. */
class ChatScoreDialog(private val activity: ChatActivity, private val ticket: TicketResponse) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_chat_score)
        setTitle(R.string.chat_score_title)
        requireViewById<android.view.View>(R.id.tvScoreSubmit).setOnClickListener {
            // Fractional stars are truncated, so 3.5 stars is sent as "3".
            val level = requireViewById<RatingBar>(R.id.rbScore).rating.toInt().toString()
            val feedback = requireViewById<EditText>(R.id.etScoreFeedback).text.toString()
            // The application context is captured here, so the background send does not hold on to
            // the activity after the dialog closes.
            val context = activity.applicationContext
            // The send runs on the IO dispatcher and can outlive the dialog; runCatching drops any
            // error it throws.
            GlobalScope.launch(Dispatchers.IO) {
                runCatching { HttpUtils.score(context, ticket, level, feedback) }
            }
            dismiss()
        }
    }
}
