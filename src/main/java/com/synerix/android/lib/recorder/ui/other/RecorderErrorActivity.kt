package com.synerix.android.lib.recorder.ui.other

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import app.ui.binding.NotNowDialogBinding
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.recorder.base.BaseActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Tells the user that a recording or an export failed ("error_title", "error_message"). After a
 * recording that failed at its start ("error_req_start"), its action records again.
 */
class RecorderErrorActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<NotNowDialogBinding>(this, R.layout.activity_recorder_error)
        intent.getStringExtra("error_title")?.let { binding.titleTv.text = it }
        binding.errorMsgTv.text = intent.getStringExtra("error_message") ?: getString(R.string.vidma_unexpected_error)
        binding.actionTv.visibility = if (intent.getBooleanExtra("error_req_start", false)) View.VISIBLE else View.GONE
        binding.actionTv.setOnClickListener {
            RecordController.broadcastControlEvent(ControlEvent.StartRecord, "recorder_error", null)
            finish()
        }
        binding.notNowTv.setOnClickListener { finish() }
    }
}
