/*
 * Checks that the bean's media exists, then on the main dispatcher either posts it to the editor
 * through EditEvents or shows an invalid-media toast; lastEditTime ends at 0 on every path.
 */
package com.synerix.android.lib.media.editor.impl

import android.content.Context
import android.widget.Toast
import event.StickModeEvent
import files.FileUtils
import helper.StringJoiner
import media.MediaTypes
import recorder.EditEvents
import recorder.MediaEditorBean
import recorder.RecorderManager
import res.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import kotlin.Pair

internal suspend fun MediaEditorImpl.startEditCoroutine(
    context: Context,
    bean: MediaEditorBean,
    mimeType: String,
) {
    if (FileUtils.exists(context, bean.uri)) {
        withContext(Dispatchers.Main.immediate) {
            // Only media types the editor supports are handed on to it
            if (MediaTypes.isSupported(MediaTypes.typeMap.get(mimeType) ?: 0)) {
                // An unmapped mime type falls back to 0 before isSupported, and the recorder state
                // is set before the edit event is posted.
                RecorderManager.state.value = RecorderManager.stateCode(2)
                // The context travels in a WeakReference, so the event does not keep it alive.
                EditEvents.editEvent.setValue(
                    StickModeEvent(Pair(WeakReference(context), bean))
                )
            }
            lastEditTime = 0L
        }
    } else {
        withContext(Dispatchers.Main.immediate) {
            StringJoiner.show(
                context,
                R.string.vidma_invalid_media_file,
                Toast.LENGTH_SHORT,
                "makeText(...)"
            )
            lastEditTime = 0L
        }
    }
}
