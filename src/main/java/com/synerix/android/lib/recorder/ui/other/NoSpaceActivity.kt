package com.synerix.android.lib.recorder.ui.other

import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import com.synerix.android.recorder.base.BaseActivity
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** Tells the user that a recording could not be saved for want of free space. */
class NoSpaceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.setContentView<app.ui.binding.NoSpaceDialogBinding>(this, R.layout.no_space_dialog)
        ActivityCompat.requireViewById<View>(this, R.id.cancelNoSpace).setOnClickListener { finish() }
    }
}
