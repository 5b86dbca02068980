/*
 * Read-only extension properties that give views of two bindings a second name. Each getter
 * returns the underlying field, so both names reach the same view. BugHunterClickListener opens
 * answers through the faq names and through answer and container.
 */
package bughunter

import ui.bughunter.FaqItemBinding
import ui.bughunter.HunterFaqBinding

// The bug-hunter screen's views under the names that BugHunterActivity gives them.
val HunterFaqBinding.faqOne get() = faqItem1
val HunterFaqBinding.faqTwo get() = faqItem2
val HunterFaqBinding.faqThree get() = faqItem3
val HunterFaqBinding.faqFour get() = faqItem4
val HunterFaqBinding.faqFive get() = faqItem5
val HunterFaqBinding.linkOne get() = termUseText
val HunterFaqBinding.linkTwo get() = termPolicyText
val HunterFaqBinding.submitButton get() = recordNowText
val HunterFaqBinding.bugHunterButton get() = ivHunterClose
val FaqItemBinding.container get() = questionLayout
val FaqItemBinding.question get() = questionText
val FaqItemBinding.answer get() = answerText
