/*
 * Checks that the wrapper's media exists, then on the main dispatcher either opens
 * MediaPlayerActivity with the wrapper as an extra or shows an invalid-media toast; lastPlayTime
 * ends at 0 either way.
 */
package com.synerix.android.lib.media.editor.impl

import android.content.Context
import android.content.Intent
import android.widget.Toast
import helper.StringJoiner
import com.synerix.android.lib.media.editor.bean.MediaEditorWrapper
import com.synerix.android.lib.media.editor.ui.MediaPlayerActivity
import res.R
import files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MediaEditorImpl.startPlayerCoroutine(
    context: Context,
    wrapper: MediaEditorWrapper,
    intent: Intent?
) {
    if (FileUtils.exists(context, wrapper.bean.uri)) {
        withContext(Dispatchers.Main.immediate) {
            (intent ?: Intent()).apply {
                // setClass replaces any component already set on a passed-in intent, while that
                // intent's other extras and flags are kept.
                setClass(context, MediaPlayerActivity::class.java)
                putExtra("media_edit_wrapper_params", wrapper)
                // A failing launch is swallowed, so lastPlayTime is still reset afterwards.
                runCatching {
                    context.startActivity(this)
                }
            }
            lastPlayTime = 0L
        }
    } else {
        withContext(Dispatchers.Main.immediate) {
            StringJoiner.show(
                context,
                R.string.vidma_invalid_media_file,
                Toast.LENGTH_SHORT,
                "makeText(...)"
            )
            lastPlayTime = 0L
        }
    }
}
