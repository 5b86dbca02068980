/*
 * Shows the bug-report settings screen bound to a BugReportViewModel: isLogEmpty drives the notice
 * text, a test toggle appears only in debug builds, and pausing clears isCollecting.
 */
package com.synerix.android.screen.recorder.ui.settings

import analytics.Analytics
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.synerix.android.recorder.base.BaseActivity
import appinfo.AppInfo as AppConfig
import app.binding.SettingsBinding as SettingReportBugBinding
import res.R.string as AppStrings
import res.R

class BugReportActivity : BaseActivity() {

    private val viewModel by lazy { BugReportViewModel() }

    private lateinit var dataBinding: SettingReportBugBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_setting_report_bug)
        // Without a lifecycle owner the binding would not observe LiveData from the view model, so
        // bound views would keep their first values.
        dataBinding.lifecycleOwner = this
        dataBinding.setSettingsModel(viewModel)
        setupToolbar()
        setActivityTitle(getString(AppStrings.vidma_report_bugs))
        // Only true picks the no-log wording; null and false both show the other text.
        viewModel.isLogEmpty.observe(this, Observer<Boolean> { isLogEmpty ->
            requireViewById<TextView>(R.id.vidmaEmptyNotice).text = if (isLogEmpty == true) {
                "It seems there is no error log."
            } else {
                "It seems there is error log."
            }
        })
        if (AppConfig.isDebugMode()) {
            requireViewById<View>(R.id.testLogObserverToggle).visibility = View.VISIBLE
        } else {
            requireViewById<View>(R.id.testLogObserverToggle).visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
        // The collecting flag is cleared whenever the screen leaves the foreground, so it is not
        // left set while the user is elsewhere.
        viewModel.isCollecting.value = false
    }

    override fun onSupportBackPressed() {
        super.onSupportBackPressed()
        Analytics.logEvent("setting_report_bug_back") {}
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
