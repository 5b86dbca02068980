/*
 * Builds a bug-hunter FAQ screen: onCreate sets the layout through data binding, registers an
 * analytics listener, underlines two link views, observes the recorder's state LiveData and
 * attaches click listeners. The five FAQ entries share one item layout, and each gets a
 * background, question text, answer text and its own listener. The binding is assigned first
 * because every later step reads views through it. A back press runs the base handling and then
 * logs a close event.
 */
package com.synerix.android.fullbase

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.synerix.android.lib.recorder.ui.controller.floating.contract.PauseTimer
import com.synerix.android.recorder.base.BaseActivity
import bughunter.BugHunterClickListener
import ui.bughunter.HunterFaqBinding as BugHunterBinding
import bughunter.answer
import bughunter.bugHunterButton
import bughunter.container
import bughunter.faqFive
import bughunter.faqFour
import bughunter.faqOne
import bughunter.faqThree
import bughunter.faqTwo
import bughunter.linkOne
import bughunter.linkTwo
import bughunter.question
import bughunter.submitButton
import bughunter.ReportShowCallback
import bughunter.R
import com.synerix.android.lib.recorder.ScreenRecorder as RecordSession
import analytics.Analytics

class BugHunterActivity : BaseActivity() {

    companion object {
        const val INITIAL_STATE = 0

        // Shows or hides the view and marks the icon as selected while it is shown.
        @JvmStatic
        fun View.toggleVisibility(icon: View) {
            // Only VISIBLE counts as shown, so a view that is INVISIBLE becomes VISIBLE with the
            // icon selected, and a VISIBLE one becomes GONE.
            val isVisible = visibility == View.VISIBLE
            when (isVisible) {
                true -> {
                    visibility = View.GONE
                    icon.isSelected = false
                }
                false -> {
                    visibility = View.VISIBLE
                    icon.isSelected = true
                }
            }
        }
    }

    private val pauseTimer by lazy(PauseTimer(this, 14))
    lateinit var binding: BugHunterBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned before any other step, because reading the lateinit binding earlier throws
        // UninitializedPropertyAccessException.
        binding = DataBindingUtil.setContentView(this, R.layout.hunter_faq)

        Analytics.registerListener("setting_report_bughunter_show", callback = ReportShowCallback(this, 0))
        binding.linkOne.paint.apply {
            // Assigning flags replaces every existing paint flag, including anti-aliasing, so the
            // next line turns anti-aliasing back on.
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }
        binding.linkTwo.paint.apply {
            flags = Paint.UNDERLINE_TEXT_FLAG
            isAntiAlias = true
        }
        // Using the activity as lifecycle owner means updates arrive only while it is at least
        // started, and the observer is removed when it is destroyed.
        RecordSession.stateLiveData.observe(this, Observer(ReportShowCallback(this, 1)))
        binding.apply {
            // Each view gets its own listener instance built from the activity and an integer, and
            // that integer is the only difference between them.
            submitButton.setOnClickListener(BugHunterClickListener(this@BugHunterActivity, 2))
            bugHunterButton.setOnClickListener(BugHunterClickListener(this@BugHunterActivity, 3))
            linkTwo.setOnClickListener(BugHunterClickListener(this@BugHunterActivity, 4))
            linkOne.setOnClickListener(BugHunterClickListener(this@BugHunterActivity, 5))
        }
        // FAQ four takes the top rounded background, five the bottom one and the other three the
        // middle one, so reordering the entries means moving these backgrounds with them.
        binding.faqFour.container.setBackgroundResource(R.drawable.video_item_top_round_bg)
        binding.faqFour.question.text = resources.getText(R.string.vidma_bug_hunter_faq_question_four)
        binding.faqFour.answer.text = resources.getText(R.string.vidma_bug_hunter_faq_answer_foure)

        binding.faqOne.container.setBackgroundResource(R.drawable.video_item_middle_round_bg)
        binding.faqOne.question.text = resources.getText(R.string.vidma_bug_hunter_faq_question_one)
        binding.faqOne.answer.text = resources.getText(R.string.vidma_bug_hunter_faq_answer_one)

        binding.faqTwo.container.setBackgroundResource(R.drawable.video_item_middle_round_bg)
        binding.faqTwo.question.text = resources.getText(R.string.vidma_bug_hunter_faq_question_two)
        binding.faqTwo.answer.text = resources.getText(R.string.vidma_bug_hunter_faq_answer_two)

        binding.faqThree.container.setBackgroundResource(R.drawable.video_item_middle_round_bg)
        binding.faqThree.question.text = resources.getText(R.string.vidma_bug_hunter_faq_question_three)
        binding.faqThree.answer.text = resources.getText(R.string.vidma_bug_hunter_faq_answer_three)

        binding.faqFive.container.setBackgroundResource(R.drawable.video_item_bottom_round_bg)
        binding.faqFive.question.text = resources.getText(R.string.vidma_bug_hunter_faq_question_five)
        binding.faqFive.answer.text = resources.getText(R.string.vidma_bug_hunter_faq_answer_five)
        // These integers repeat values used for the listeners above and for the callbacks on the
        // analytics and state-observer calls, but those calls build different types.
        binding.faqFour.container.setOnClickListener(BugHunterClickListener(this, 6))
        binding.faqOne.container.setOnClickListener(BugHunterClickListener(this, 7))
        binding.faqTwo.container.setOnClickListener(BugHunterClickListener(this, 8))
        binding.faqThree.container.setOnClickListener(BugHunterClickListener(this, 0))
        binding.faqFive.container.setOnClickListener(BugHunterClickListener(this, 1))
    }

    override fun onSupportBackPressed() {
        super.onSupportBackPressed()
        // The event is logged after the base back handling returns, so it is logged whatever that
        // handling does.
        Analytics.logEvent("bug_hunter_close")
    }
}
