/*
 * Builds the FAQ screen from included sections, each a list of collapsible entries. Tapping an
 * entry's header shows or hides its content through toggleVisibility and keeps the header selected
 * while it is open. The section for particular devices shows only when a device check matches one
 * of its entries. The sound section's tip text is filled from a formatted string resource.
 * Sections and toggleContent expose the same views and toggle under other names.
 */
package com.synerix.android.screen.recorder.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.synerix.android.lib.recorder.util.DeviceUtils
import com.synerix.android.recorder.base.BaseActivity
import app.binding.FaqLayoutBinding as SettingFaqBinding
import res.R.string as AppStrings
import res.R

class FAQActivity : BaseActivity() {

    private val supportEmail = "support@app.example"

    lateinit var binding: SettingFaqBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView both inflates the layout and makes it the activity's content, returning
        // the binding whose fields are the included sections.
        binding = DataBindingUtil.setContentView(this, R.layout.item_setting_faq_all)

        setupToolbar()
        setActivityTitle(getString(AppStrings.faq))

        //audios
        binding.faqSoundContainer.apply {
            // requireViewById runs on each included section's root, so an id is looked up only within
            // that section.
            requireViewById<View>(R.id.lLSoundHeader).setOnClickListener {
                // Each listener looks up its content and header when tapped, not when set, so
                // every tap runs requireViewById again; a missing id throws instead of giving
                // null.
                toggleVisibility(
                    requireViewById(R.id.lLSoundContent),
                    requireViewById(R.id.lLSoundHeader)
                )
            }

            requireViewById<View>(R.id.lLEarphoneInRecordingHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLEarphoneInRecordingContent),
                    requireViewById(R.id.lLEarphoneInRecordingHeader)
                )
            }

            requireViewById<View>(R.id.lLEarphoneNoRecordingHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLEarphoneNoRecordingContent),
                    requireViewById(R.id.lLEarphoneNoRecordingHeader)
                )
            }
        }


        binding.faqCommonContainer.apply {
            requireViewById<View>(R.id.lLCommonHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLCommonContent),
                    requireViewById(R.id.lLCommonHeader)
                )
            }
        }

        //针对android5.1、部分小米手机、vivo手机
        binding.faqSpecialPhoneContainer.apply {
            requireViewById<View>(R.id.lLSpecialHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLSpecialContent),
                    requireViewById(R.id.lLSpecialHeader)
                )
            }

            // needToShowSpecial starts false and turns true when either device check matches; it
            // decides whether the whole section is shown.
            val faqXiaoMi = requireViewById<View>(R.id.lLFaqXiaoMi)
            var needToShowSpecial = false
            if (DeviceUtils.isXiaomi()) {
                needToShowSpecial = true
                faqXiaoMi.visibility = View.VISIBLE
            } else {
                faqXiaoMi.visibility = View.GONE
            }

            // This entry is hidden on every device, so it never makes the section visible.
            requireViewById<View>(R.id.lLFaqAndroid51).visibility = View.GONE

            val faqVivo = requireViewById<View>(R.id.lLFaqVivo)
            // The brand match goes through DeviceUtils.isBrand with the brand string given here;
            // how it compares is inside DeviceUtils.
            if (DeviceUtils.isBrand("vivo")) {
                needToShowSpecial = true
                faqVivo.visibility = View.VISIBLE
            } else {
                faqVivo.visibility = View.GONE
            }

            // For example, a device matching neither check leaves the flag false and the whole
            // section gone, header included, so its header listener can never be tapped.
            if (needToShowSpecial) {
                // binding.faqSpecialPhoneContainer is the same view this apply block runs on.
                binding.faqSpecialPhoneContainer.visibility = View.VISIBLE
            } else {
                binding.faqSpecialPhoneContainer.visibility = View.GONE
            }
        }

        //录制视频为黑屏
        binding.faqBlackVideoContainer.apply {
            requireViewById<View>(R.id.lLBlackVideoHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLBlackVideoContent), requireViewById(R.id.lLBlackVideoHeader)
                )
            }
        }

        //drawing
        binding.faqBrushToolContainer.apply {
            // Every drawing-tool entry pairs a header with its own content, and the pairs are
            // independent, so several can be open at once.
            requireViewById<View>(R.id.lLToolHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLToolContent), requireViewById(R.id.lLToolHeader)
                )
            }
            requireViewById<View>(R.id.lLBrushHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLBrushContent), requireViewById(R.id.lLBrushHeader)
                )
            }
            requireViewById<View>(R.id.lLLineHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLLineContent), requireViewById(R.id.lLLineHeader)
                )
            }

            requireViewById<View>(R.id.lLRectHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLRectContent), requireViewById(R.id.lLRectHeader)
                )
            }

            requireViewById<View>(R.id.lLCircleHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLCircleContent), requireViewById(R.id.lLCircleHeader)
                )
            }

            requireViewById<View>(R.id.lLArrowHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLArrowContent), requireViewById(R.id.lLArrowHeader)
                )
            }
            requireViewById<View>(R.id.lLMosaicHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLMosaicContent), requireViewById(R.id.lLMosaicHeader)
                )
            }

            requireViewById<View>(R.id.lLScreenshotHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLScreenshotContent), requireViewById(R.id.lLScreenshotHeader)
                )
            }

            // From here the content ids carry no Content suffix; for example, lLColorSize pairs
            // with lLColorSizeHeader.
            requireViewById<View>(R.id.lLColorSizeHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLColorSize), requireViewById(R.id.lLColorSizeHeader)
                )
            }

            requireViewById<View>(R.id.lLEraserHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLEraser), requireViewById(R.id.lLEraserHeader)
                )
            }

            requireViewById<View>(R.id.lLExitHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLExit), requireViewById(R.id.lLExitHeader)
                )
            }
        }

        binding.faqShareContainer.apply {
            requireViewById<View>(R.id.lLShareHeader).setOnClickListener {
                toggleVisibility(
                    requireViewById(R.id.lLShareContent), requireViewById(R.id.lLShareHeader)
                )
            }
        }

        // getString with an argument formats the resource, putting supportEmail into its
        // placeholder.
        val content =
            resources.getString(AppStrings.vidma_faq_record_without_sound_tips, supportEmail)

        // The tip view is looked up in the sound section only, so its id must live in that
        // section's layout; requireViewById throws otherwise.
        val tips: TextView = binding.faqSoundContainer.requireViewById(R.id.vidma_faq_record_without_sound_tips)
        tips.text = content
    }


    /** The sections under the names of the older FAQ page's listeners (FaqItemClickListener). */
    class Sections(binding: SettingFaqBinding) {
        /**
         * Each property is read once when Sections is built, and holds the same view objects the
         * binding holds.
         */
        val includeSound: View = binding.faqSoundContainer
        val includeCommon: View = binding.faqCommonContainer
        val includeSpecial: View = binding.faqSpecialPhoneContainer
        val includeBlackVideo: View = binding.faqBlackVideoContainer
        val includeTool: View = binding.faqBrushToolContainer
        val includeShare: View = binding.faqShareContainer
    }

    /**
     * This is a getter, so every read builds a new Sections around the current binding; reading it
     * before onCreate sets binding throws UninitializedPropertyAccessException.
     */
    val faqBinding get() = Sections(binding)

    /**
     * Same toggle as the header listeners, for callers outside this class.
     */
    fun toggleContent(content: View, title: View) = toggleVisibility(content, title)

    companion object {
        @JvmStatic
        fun toggleVisibility(content: View, title: View) {
            // Anything not VISIBLE, INVISIBLE included, counts as closed, so a tap on GONE content
            // opens it and selects the title, and the next tap sets it GONE and deselects the
            // title.
            if (content.visibility != View.VISIBLE) {
                content.visibility = View.VISIBLE
                title.isSelected = true
            } else {
                content.visibility = View.GONE
                title.isSelected = false
            }
        }
    }

}
