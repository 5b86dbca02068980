package com.synerix.android.lib.recorder.util

import android.content.Context
import android.content.Intent
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.impl.RecordParams
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity

/** Hands a checked recording request to the recorder. */
object RecordActionWrapper {

    /** Asks the user for the screen capture (the grant screen does), which then starts the recording. */
    fun startRecord(context: Context, params: RecordParams) {
        context.startActivity(
            Intent(context, GrantRecordPermissionActivity::class.java)
                .putExtra("extra_action", GrantRecordPermissionActivity.ACTION_START)
                .putExtra("extra_data", params)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Ends the countdown and starts at once. */
    fun startImmediately(context: Context) {
        RecorderAgent.startImmediately(context)
    }
}
