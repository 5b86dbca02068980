/*
 * Shows a long toast with the engine's context, choosing the message by kind and passing it to
 * ToastUtils.showSafely.
 */
package com.synerix.android.lib.recorder.core

import android.widget.Toast
import com.synerix.android.lib.recorder.core.DefaultRecordEngine as MediaRecorderEngine
import toast.ToastUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

internal class ErrorToastRunnable(
    private val engine: MediaRecorderEngine,
    private val kind: Int
) : Runnable {

    override fun run() {
        with(engine) {
            // Only kind 0 selects the file-creation failure text; any other value, such as 1 or
            // -1, falls through to the unexpected-error text.
            when (kind) {
                0 -> {
                    ToastUtils.showSafely(
                        Toast.makeText(
                            context,
                            context.getString(R.string.vidma_fail_create_file),
                            Toast.LENGTH_LONG
                        )
                    )
                }
                else -> {
                    ToastUtils.showSafely(
                        Toast.makeText(
                            context,
                            context.getString(R.string.vidma_unexpected_error),
                            Toast.LENGTH_LONG
                        )
                    )
                }
            }
        }
    }
}
