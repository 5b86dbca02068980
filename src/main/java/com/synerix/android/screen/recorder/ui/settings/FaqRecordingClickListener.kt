/*
 * Toggles one FAQ entry per click, chosen by index: a content view and its arrow are looked up in
 * an included section of the FAQ binding and passed together to the activity's toggleContent.
 * Index 0 reads the sound section, 1 the special section, 2 the share section, and 3 onward the
 * tool section.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.view.View
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Index 5, anything larger and any negative value all reach the else branch, so index 8 toggles
 * the eraser entry.
 */
class FaqRecordingClickListener(
    val activity: FAQActivity,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                val llTitleContent =
                    activity.faqBinding.includeSound.findViewById<View>(R.id.lLEarphoneInRecording)
                val ivTitleArrow =
                    activity.faqBinding.includeSound
                        .findViewById<View>(R.id.ivEarphoneInRecordingArrow)
                // findViewById gives null for an id absent from the included layout, and each !!
                // then throws NullPointerException.
                activity.toggleContent(llTitleContent!!, ivTitleArrow!!)
            }

            1 -> {
                val special = activity.faqBinding.includeSpecial
                val llTitleContent =
                    special.findViewById<View>(R.id.lLSpecialContent)
                // The special and share sections, like the common and black-video sections in the
                // other listeners, look up their arrow under the shared id ivTitleArrow; only the
                // included view being searched keeps them apart.
                val ivTitleArrow =
                    special.findViewById<View>(R.id.ivTitleArrow)
                activity.toggleContent(llTitleContent!!, ivTitleArrow!!)
            }

            2 -> {
                val share = activity.faqBinding.includeShare
                val llTitleContent =
                    share.findViewById<View>(R.id.lLShareContent)
                val ivTitleArrow =
                    share.findViewById<View>(R.id.ivTitleArrow)
                activity.toggleContent(llTitleContent!!, ivTitleArrow!!)
            }

            3 -> {
                val tool = activity.faqBinding.includeTool
                val tvTitleContent =
                    tool.findViewById<View>(R.id.tvRect)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivRectArrow)
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }

            4 -> {
                val tool = activity.faqBinding.includeTool
                val tvTitleContent =
                    tool.findViewById<View>(R.id.tvMosaic)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivMosaicArrow)
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }

            else -> {
                val tool = activity.faqBinding.includeTool
                val tvTitleContent =
                    tool.findViewById<View>(R.id.tvEraser)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivEraserArrow)
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }
        }
    }
}
