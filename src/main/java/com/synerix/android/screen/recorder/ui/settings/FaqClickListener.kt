/*
 * Expands or collapses one FAQ entry per click: index picks a content view and its arrow from one
 * of the FAQ binding's included sections, and both go to the activity's toggleContent. Index 0
 * uses the sound section, 1 the common section, and 2 onward the tool section.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.view.View
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Index values of 5 and above, and negatives, all fall to the else branch; for example, index 9
 * toggles the colour-size entry.
 */
class FaqClickListener(
    val activity: FAQActivity,
    val index: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            0 -> {
                val llTitleContent =
                    activity.faqBinding.includeSound.findViewById<View>(R.id.lLSoundContent)
                val ivTitleArrow =
                    activity.faqBinding.includeSound.findViewById<View>(R.id.ivSoundArrow)
                // findViewById returns null when the id is not in that included layout, so each !!
                // throws NullPointerException if the layout lacks the view.
                activity.toggleContent(llTitleContent!!, ivTitleArrow!!)
            }

            1 -> {
                val common = activity.faqBinding.includeCommon
                val llTitleContent =
                    common.findViewById<View>(R.id.lLCommonContent)
                val ivTitleArrow =
                    common.findViewById<View>(R.id.ivTitleArrow)
                activity.toggleContent(llTitleContent!!, ivTitleArrow!!)
            }

            2 -> {
                val tool = activity.faqBinding.includeTool
                val llTitleContent =
                    tool.findViewById<View>(R.id.lLToolContent)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivToolArrow)
                activity.toggleContent(llTitleContent!!, ivTitleArrow!!)
            }

            // Indexes 3 through the else branch pass a text view rather than a content layout as
            // the first argument.
            3 -> {
                val tool = activity.faqBinding.includeTool
                val tvTitleContent =
                    tool.findViewById<View>(R.id.tvLine)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivLineArrow)
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }

            4 -> {
                val tool = activity.faqBinding.includeTool
                val tvTitleContent =
                    tool.findViewById<View>(R.id.tvArrow)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivArrowArrow)
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }

            else -> {
                val tool = activity.faqBinding.includeTool
                val tvTitleContent =
                    tool.findViewById<View>(R.id.tvColorSize)
                val ivTitleArrow =
                    tool.findViewById<View>(R.id.ivColorSizeArrow)
                activity.toggleContent(tvTitleContent!!, ivTitleArrow!!)
            }
        }
    }
}
