package com.synerix.android.lib.recorder.ui.other

import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.recorder.base.app.AppPrefs
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Tells the user, before a recording without sound starts, that it records no sound; its record
 * button starts the recording for where the request came from ("key_from").
 */
class MuteTipsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mute_tips)
        requireViewById<android.view.View>(R.id.btnRecord).setOnClickListener {
            if (requireViewById<CheckBox>(R.id.cbDontShow).isChecked) {
                AppPrefs.putBoolean("muteTipsDismissed", true)
            }
            RecordController.broadcastControlEvent(ControlEvent.StartRecord, intent.getStringExtra("key_from") ?: "mute_tips", null)
            finish()
        }
        requireViewById<android.view.View>(R.id.btnCancel).setOnClickListener { finish() }
    }
}
