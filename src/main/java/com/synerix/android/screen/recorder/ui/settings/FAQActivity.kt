package com.synerix.android.screen.recorder.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.synerix.android.lib.recorder.util.DeviceUtils
import com.synerix.android.recorder.base.BaseActivity
import databinding.SettingFaqBinding
import res.AppStrings
import res.R

/**
 * FAQ screen of collapsible sections. Each header click calls toggleVisibility on its own content
 * view.
 */
class FAQActivity : BaseActivity() {

    private val supportEmail = "support@app.example"

    lateinit var binding: SettingFaqBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.item_setting_faq_all)

        setupToolbar()
        setActivityTitle(getString(AppStrings.faq))

        //audios
        binding.faqAudio.apply {
            // findViewById runs on each included section's root, so an id is looked up only within
            // that section.
            findViewById<View>(R.id.lLSoundHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLSoundContent),
                    findViewById(R.id.lLSoundHeader)
                )
            }

            findViewById<View>(R.id.lLEarphoneInRecordingHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLEarphoneInRecordingContent),
                    findViewById(R.id.lLEarphoneInRecordingHeader)
                )
            }

            findViewById<View>(R.id.lLEarphoneNoRecordingHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLEarphoneNoRecordingContent),
                    findViewById(R.id.lLEarphoneNoRecordingHeader)
                )
            }
        }


        binding.faqCommon.apply {
            findViewById<View>(R.id.lLCommonHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLCommonContent),
                    findViewById(R.id.lLCommonHeader)
                )
            }
        }

        //针对android5.1、部分小米手机、vivo手机
        binding.faqSpecial.apply {
            findViewById<View>(R.id.lLSpecialHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLSpecialContent),
                    findViewById(R.id.lLSpecialHeader)
                )
            }

            // needToShowSpecial turns true when any brand entry is shown. If none applies, the
            // whole special section stays hidden.
            val faqXiaoMi = findViewById<View>(R.id.lLFaqXiaoMi)
            var needToShowSpecial = false
            if (DeviceUtils.isXiaomi()) {
                needToShowSpecial = true
                faqXiaoMi.visibility = View.VISIBLE
            } else {
                faqXiaoMi.visibility = View.GONE
            }

            // The Android 5.1 entry is always hidden and never sets needToShowSpecial.
            findViewById<View>(R.id.lLFaqAndroid51).visibility = View.GONE

            val faqVivo = findViewById<View>(R.id.lLFaqVivo)
            if (DeviceUtils.isBrand("vivo")) {
                needToShowSpecial = true
                faqVivo.visibility = View.VISIBLE
            } else {
                faqVivo.visibility = View.GONE
            }

            if (needToShowSpecial) {
                // binding.faqSpecial is the same view this apply block runs on.
                binding.faqSpecial.visibility = View.VISIBLE
            } else {
                binding.faqSpecial.visibility = View.GONE
            }
        }

        //录制视频为黑屏
        binding.faqBlackVideo.apply {
            findViewById<View>(R.id.lLBlackVideoHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLBlackVideoContent), findViewById(R.id.lLBlackVideoHeader)
                )
            }
        }

        //drawing
        binding.faqDrawing.apply {
            findViewById<View>(R.id.lLToolHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLToolContent), findViewById(R.id.lLToolHeader)
                )
            }
            findViewById<View>(R.id.lLBrushHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLBrushContent), findViewById(R.id.lLBrushHeader)
                )
            }
            findViewById<View>(R.id.lLLineHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLLineContent), findViewById(R.id.lLLineHeader)
                )
            }

            findViewById<View>(R.id.lLRectHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLRectContent), findViewById(R.id.lLRectHeader)
                )
            }

            findViewById<View>(R.id.lLCircleHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLCircleContent), findViewById(R.id.lLCircleHeader)
                )
            }

            findViewById<View>(R.id.lLArrowHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLArrowContent), findViewById(R.id.lLArrowHeader)
                )
            }
            findViewById<View>(R.id.lLMosaicHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLMosaicContent), findViewById(R.id.lLMosaicHeader)
                )
            }

            findViewById<View>(R.id.lLScreenshotHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLScreenshotContent), findViewById(R.id.lLScreenshotHeader)
                )
            }

            // These three sections use content ids without the "Content" suffix.
            findViewById<View>(R.id.lLColorSizeHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLColorSize), findViewById(R.id.lLColorSizeHeader)
                )
            }

            findViewById<View>(R.id.lLEraserHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLEraser), findViewById(R.id.lLEraserHeader)
                )
            }

            findViewById<View>(R.id.lLExitHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLExit), findViewById(R.id.lLExitHeader)
                )
            }
        }

        binding.faqShare.apply {
            findViewById<View>(R.id.lLShareHeader).setOnClickListener {
                toggleVisibility(
                    findViewById(R.id.lLShareContent), findViewById(R.id.lLShareHeader)
                )
            }
        }

        // supportEmail is passed as a format argument. The string needs a placeholder for the
        // address to appear.
        val content =
            resources.getString(AppStrings.vidma_faq_record_without_sound_tips, supportEmail)

        // This tip view lives in the audio section, so it is looked up from faqAudio.
        val tips: TextView = binding.faqAudio.findViewById(R.id.vidma_faq_record_without_sound_tips)
        tips.text = content
    }


    companion object {
        @JvmStatic
        fun toggleVisibility(content: View, title: View) {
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
