/*
 * Shows the touch-guide settings screen. onCreate inflates the data-bound layout, gives it the
 * view model and this activity as lifecycle owner, sets the toolbar and title, and then colors the
 * first character of both step titles through highlightFirstChar.
 */
package com.synerix.android.screen.recorder.ui.settings.guide

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import app.binding.TouchGuideBinding
import com.synerix.android.recorder.base.BaseActivity

class TouchGuideActivity : BaseActivity() {

    /**
     * The lazy delegate asks ViewModelProvider for the model only on first access, which here is
     * inside onCreate.
     */
    val viewModel: TouchGuideModel by lazy {
        ViewModelProvider(this)[TouchGuideModel::class.java]
    }

    lateinit var mDataBinding: TouchGuideBinding

    companion object {
        const val DEFAULT_POSITION = 0
    }

    fun highlightFirstChar(string: String): SpannableString {
        val color = ResourcesCompat.getColor(resources, R.color.themeColor, null)
        return SpannableString(string).apply {
            // The span covers indices 0 to 1, so only the first character takes the theme color;
            // on an empty string setSpan throws, because the end index is past the length.
            setSpan(ForegroundColorSpan(color), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_setting_touch_guide)
        // Without a lifecycle owner, LiveData expressions in the layout would not update.
        mDataBinding.lifecycleOwner = this
        mDataBinding.setModel(viewModel)
        initToolbar()
        setActivityTitle(getString(R.string.vidma_show_touches))
        mDataBinding.tvStepOneTitle.text = highlightFirstChar(getString(R.string.vidma_dev_option))
        mDataBinding.tvStepTowTitle.text = highlightFirstChar(getString(R.string.vidma_touch_mode))
    }

}
