package bughunter

import analytics.Analytics
import android.content.Intent
import android.net.Uri
import android.view.View
import com.synerix.android.fullbase.BugHunterActivity
import com.synerix.android.fullbase.BugHunterActivity.Companion.toggleVisibility
import com.synerix.android.recorder.base.app.AppPrefs

/**
 * The bug-hunter screen's clicks by [index]: 0, 1, 6, 7 and 8 open or close an answer of the FAQ
 * (three, five, four, one, two), 2 starts a bug-hunter session (the next recording is the one to
 * send) and closes the screen, 3 closes it, 4 and 5 open the privacy policy and the terms of use.
 */
class BugHunterClickListener(private val activity: BugHunterActivity, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val binding = activity.binding
        val faq = when (index) {
            0 -> binding.faqThree
            1 -> binding.faqFive
            6 -> binding.faqFour
            7 -> binding.faqOne
            8 -> binding.faqTwo
            else -> null
        }
        when {
            faq != null -> faq.answer.toggleVisibility(faq.container)
            index == 2 -> {
                Analytics.logEvent("bug_hunter_record_now")
                AppPrefs.putString("bug_hunter_key", "bug_hunter_start")
                activity.finish()
            }
            index == 3 -> activity.finish()
            else -> {
                val page = if (index == 4) "privacy_policy" else "terms_of_use"
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://res.example/terms/$page/$page.html")))
            }
        }
    }
}
