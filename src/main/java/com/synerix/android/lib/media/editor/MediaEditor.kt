package com.synerix.android.lib.media.editor

import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import app.media.bridge.EditBean
import com.synerix.android.lib.media.editor.bean.MediaEditorWrapper
import com.synerix.android.lib.media.editor.impl.startEditCoroutine
import com.synerix.android.lib.media.editor.impl.startPlayerCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Entry to the video editor for a finished recording, and to the player for a recording to play:
 * each request checks off the main thread that the file is there, then opens its screen (the
 * editor through the edit event that GlobalEditActionMonitor takes).
 */
class MediaEditor private constructor() {
    /** When an edit, or a play, was last asked for; 0 once it is handled. */
    @Volatile
    var lastEditTime = 0L

    @Volatile
    var lastPlayTime = 0L

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun onEditorResult(context: Context, wrapper: MediaEditorWrapper, intent: Intent) {
        lastPlayTime = System.currentTimeMillis()
        scope.launch { startPlayerCoroutine(context, wrapper, intent) }
    }

    fun onPreview(context: Context, bean: EditBean) {
        lastEditTime = System.currentTimeMillis()
        val uri = bean.videoUri
        // A recording's type: the media store's, else the file name's, else the MP4 it is saved as.
        val mimeType = context.contentResolver.getType(uri)
            ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()))
            ?: "video/mp4"
        scope.launch { startEditCoroutine(context, bean, mimeType) }
    }

    companion object {
        private val instance = MediaEditor()

        @JvmStatic
        fun getInstance() = instance
    }
}
