/*
 * Fills the feedback form from the launching intent: the starting rating, an optional tint for the
 * send button and an optional link. Sending builds an email whose subject carries the rating and
 * whose body is the typed text, then closes the form.
 */
package com.synerix.android.lib.feedback

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The feedback form: a star rating ("stars" to start with) and a message, sent by email to
 * support; "feedback_discord_url", when given, is offered as a link. "primary_color" tints the
 * send button.
 */
class FeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        val ratingBar = findViewById<RatingBar>(R.id.rbStars)!!
        // Without a "stars" extra the form starts at zero stars.
        ratingBar.rating = intent.getIntExtra("stars", 0).toFloat()
        val message = findViewById<EditText>(R.id.etFeedback)!!
        val send = findViewById<Button>(R.id.btnSendFeedback)!!
        // hasExtra is checked because getIntExtra's default of 0 is a transparent colour, which
        // would hide the button's background.
        if (intent.hasExtra("primary_color")) {
            send.setBackgroundColor(intent.getIntExtra("primary_color", 0))
        }
        val discordUrl = intent.getStringExtra("feedback_discord_url")
        findViewById<TextView>(R.id.tvDiscord)!!.apply {
            if (discordUrl.isNullOrEmpty()) {
                visibility = android.view.View.GONE
            } else {
                setOnClickListener {
                    // When no app can open the link, the failure is swallowed and the tap does
                    // nothing.
                    runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(discordUrl))) }
                }
            }
        }
        send.setOnClickListener {
            // SENDTO with a bare mailto: URI limits the choice to email apps.
            val email = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, arrayOf("support@app.example"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.vidma_feedback_subject, ratingBar.rating.toInt()))
                .putExtra(Intent.EXTRA_TEXT, message.text.toString())
            runCatching { startActivity(email) }
            // The form closes even when no mail app started, so the typed text is lost in that
            // case.
            finish()
        }
    }
}
