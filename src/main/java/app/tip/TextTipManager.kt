/*
 * Builds a list of localized tip texts, some with clickable phrases tied to an action, and hands
 * out one at random. The first randomTip read builds the list and registers a TextTipReceiver for
 * locale changes once. That receiver clears and rebuilds the list, so the tips follow the new
 * language. The list and the receiver live in this process-wide object.
 */
package app.tip

import android.content.Intent
import android.content.IntentFilter
import appcontext.AppContextHolder
import com.synerix.android.recorder.base.app.tip.ClickTextAction
import kotlin.random.Random
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

object TextTipManager {
    /**
     * Registered once; a non-null value means registration has already happened.
     */
    var receiver: TextTipReceiver? = null
    /**
     * Order follows buildTips. Entries are only appended there, so clearing the list first is the
     * caller's job.
     */
    val tips = ArrayList<TextTip>()

    /**
     * Each read seeds a new Random with the current millisecond, so reads within the same
     * millisecond return the same tip. tips can't be empty here, because ensureInitialized builds
     * at least the three plain tips, which keeps nextInt from getting a zero bound.
     */
    val randomTip: TextTip
        get() {
            ensureInitialized()
            val nowTime = System.currentTimeMillis()
            val random = Random(nowTime)
            return tips[random.nextInt(tips.size)]
        }

    /**
     * The receiver check and the tips check are separate, so a cleared list is rebuilt without
     * registering the receiver again.
     */
    fun ensureInitialized() {
        if (receiver == null) {
            receiver = TextTipReceiver()
            val filter = IntentFilter(Intent.ACTION_LOCALE_CHANGED)
            AppContextHolder.context.registerReceiver(receiver, filter)
        }
        if (tips.isEmpty()) {
            buildTips()
        }
    }

    /**
     * Every tip's text is the localized tip passed through R.string.vidma_tips. A tip with
     * clickable parts uses the string it formats into the text as the ClickText's clickableText,
     * and the tag stays "unset" unless a target is needed.
     */
    fun buildTips() {
        val context = AppContextHolder.context
        // Looked up once and shared by several tips below.
        val settings = context.getString(R.string.action_settings)
        val faq = context.getString(R.string.faq)
        tips.add(
            TextTip(
                context.getString(
                    R.string.vidma_tips,
                    context.getString(R.string.vidma_tip_internal_audio)
                ), null
            )
        )
        tips.add(
            TextTip(
                context.getString(
                    R.string.vidma_tips,
                    context.getString(R.string.vidma_tip_internal_audio_limit)
                ), null
            )
        )
        tips.add(
            TextTip(
                context.getString(
                    R.string.vidma_tips,
                    context.getString(R.string.vidma_tip_video_choppy)
                ), null
            )
        )
        // The hide-button label serves as both the format argument and the clickable text, tied to
        // ClickTextAction.FBSettings.
        run {
            val hideButton = context.getString(R.string.vidma_hide_button)
            val clickTexts = listOf(
                ClickText(
                    hideButton,
                    ClickTextAction.FBSettings,
                    "unset"
                )
            )
            val tip = context.getString(
                R.string.vidma_tip_hide_floating_window,
                hideButton
            )
            tips.add(
                TextTip(
                    context.getString(
                        R.string.vidma_tips,
                        tip
                    ), clickTexts
                )
            )
        }
        run {
            val clickTexts = listOf(
                ClickText(
                    settings,
                    ClickTextAction.Settings,
                    "unset"
                )
            )
            val tip = context.getString(
                R.string.vidma_tip_cancel_timer,
                settings
            )
            tips.add(
                TextTip(
                    context.getString(
                        R.string.vidma_tips,
                        tip
                    ), clickTexts
                )
            )
        }
        // Two clickable phrases, listed in the same order as the format arguments.
        run {
            val clickTextList = ArrayList<ClickText>()
            clickTextList.add(ClickText(faq, ClickTextAction.Faq, "unset"))
            clickTextList.add(ClickText(settings, ClickTextAction.Settings, "unset"))
            val tip = context.getString(R.string.vidma_tip_black_video, faq, settings)
            tips.add(
                TextTip(
                    context.getString(
                        R.string.vidma_tips,
                        tip
                    ), clickTextList
                )
            )
        }
        tips.add(
            TextTip(
                context.getString(
                    R.string.vidma_tips,
                    context.getString(R.string.vidma_tip_allow_overlay_permission)
                ), null
            )
        )
        tips.add(
            TextTip(
                context.getString(
                    R.string.vidma_tips,
                    context.getString(R.string.vidma_tip_record_lag)
                ), null
            )
        )
        run {
            val clickTextList = ArrayList<ClickText>()
            clickTextList.add(ClickText(faq, ClickTextAction.Faq, "unset"))
            clickTextList.add(ClickText(settings, ClickTextAction.Settings, "unset"))
            val tip = context.getString(
                R.string.vidma_tip_search_faq,
                faq,
                settings
            )
            tips.add(
                TextTip(
                    context.getString(
                        R.string.vidma_tips,
                        tip
                    ), clickTextList
                )
            )
        }
        // Here settings comes before faq, both in the list and in the format arguments.
        run {
            val clickTextList = ArrayList<ClickText>()
            clickTextList.add(ClickText(settings, ClickTextAction.Settings, "unset"))
            clickTextList.add(ClickText(faq, ClickTextAction.Faq, "unset"))
            val tip = context.getString(
                R.string.vidma_tip_video_calls,
                settings,
                faq
            )
            tips.add(
                TextTip(
                    context.getString(
                        R.string.vidma_tips,
                        tip
                    ), clickTextList
                )
            )
        }
        // Added only when the localized text contains the word "Discord". That literal word is the
        // clickable text, and the tag carries the target for the View action.
        run {
            val tip = context.getString(R.string.vidma_tip_feedback)
            if (tip.contains("Discord")) {
                val link = "https://discord.gg/example"
                val clickTexts = listOf(
                    ClickText(
                        "Discord",
                        ClickTextAction.View,
                        link
                    )
                )
                tips.add(
                    TextTip(
                        context.getString(
                            R.string.vidma_tips,
                            tip
                        ), clickTexts
                    )
                )
            }
        }
    }
}
