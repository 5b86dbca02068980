package com.synerix.android.lib.media.editor

import android.content.Context
import android.content.Intent
import app.media.bridge.EditBean
import com.synerix.android.lib.media.editor.bean.MediaEditorWrapper
import com.synerix.android.recorder.base.RecLogger

/**
 * Entry to the video editor for a finished recording or an mp3 preview. The editor screens are
 * not part of this build, so the requests are logged.
 */
class MediaEditor private constructor() {

    fun onEditorResult(context: Context, wrapper: MediaEditorWrapper, intent: Intent) {
        RecLogger.info("MediaEditor") { "onEditorResult: ${wrapper.bean} (no editor in this build)" }
    }

    fun onPreview(context: Context, bean: EditBean) {
        RecLogger.info("MediaEditor") { "onPreview: $bean (no editor in this build)" }
    }

    companion object {
        private val instance = MediaEditor()

        @JvmStatic
        fun getInstance() = instance
    }
}
