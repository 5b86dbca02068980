/*
 * Click handler shared by the FAQ screen and the legal terms screen, with index choosing the
 * action. Indexes 0 to 5 treat host as a FAQActivity and toggle one entry by passing its content
 * view and arrow from an included section to toggleContent. Any other index treats host as a
 * LegalTermsActivity and opens the privacy options form.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.view.View
import com.synerix.android.recorder.base.BaseActivity
import com.google.android.ump.UserMessagingPlatform
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * host is typed as BaseActivity, so its real class is checked only by the cast in each branch; a
 * mismatched host and index throws ClassCastException.
 */
class FaqItemClickListener(
    val host: BaseActivity,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                val activity = host as FAQActivity
                val tvTitleContent =
                    activity.faqBinding.includeSound.findViewById<View>(R.id.tvEarphoneNoRecording)
                val ivTitleArrow =
                    activity.faqBinding.includeSound
                        .findViewById<View>(R.id.ivEarphoneNoRecordingArrow)
                // Each !! throws NullPointerException if findViewById finds no view with that id
                // in the included layout.
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }

            1 -> {
                val activity = host as FAQActivity
                val blackVideo = activity.faqBinding.includeBlackVideo
                val llTitleContent =
                    blackVideo.findViewById<View>(R.id.lLBlackVideoContent)
                val ivTitleArrow =
                    blackVideo.findViewById<View>(R.id.ivTitleArrow)
                activity.toggleContent(llTitleContent!!, ivTitleArrow!!)
            }

            // Indexes 2 to 5 all read from the tool section: the brush, circle, screenshot and
            // exit entries, in that order.
            2 -> {
                val activity = host as FAQActivity
                val tool = activity.faqBinding.includeTool
                val tvTitleContent =
                    tool.findViewById<View>(R.id.tvBrush)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivBrushArrow)
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }

            3 -> {
                val activity = host as FAQActivity
                val tool = activity.faqBinding.includeTool
                val tvTitleContent =
                    tool.findViewById<View>(R.id.tvCircle)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivCircleArrow)
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }

            4 -> {
                val activity = host as FAQActivity
                val tool = activity.faqBinding.includeTool
                val tvTitleContent =
                    tool.findViewById<View>(R.id.tvScreenshot)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivScreenshotArrow)
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }

            5 -> {
                val activity = host as FAQActivity
                val tool = activity.faqBinding.includeTool
                val tvTitleContent =
                    tool.findViewById<View>(R.id.tvExit)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivExitArrow)
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }

            else -> {
                // Index 6 or higher, or any negative value, lands here; the form's dismissal goes
                // to LegalTermsConsentListener, which reports errors as a toast.
                val activity = host as LegalTermsActivity
                UserMessagingPlatform.showPrivacyOptionsForm(
                    activity,
                    LegalTermsConsentListener(activity)
                )
            }
        }
    }
}
