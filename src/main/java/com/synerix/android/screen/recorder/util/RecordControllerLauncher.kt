package com.synerix.android.screen.recorder.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

fun AppCompatActivity.startRecordController(
    delayTime: Int = 500,
    beforeStart: (() -> Unit)? = null,
    afterStart: (() -> Unit)? = null
) {
    // Launched in lifecycleScope, so the job is cancelled when the activity is destroyed.
    lifecycleScope.launch(block = startRecordControllerAction(
        delayTime = delayTime,
        beforeStart = beforeStart,
        afterStart = afterStart
    ))
}
