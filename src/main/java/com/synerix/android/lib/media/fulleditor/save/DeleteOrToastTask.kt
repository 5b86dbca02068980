/*
 * Runnable whose type picks the job: type 0 deletes the media at the URI string in data through
 * SaveRemote.appContext and clears SaveRemote.tempPath; any other type shows data as a long toast
 * through RecorderAgent.appContext.
 */
package com.synerix.android.lib.media.fulleditor.save

import android.net.Uri
import android.widget.Toast
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import toast.ToastUtils

internal class DeleteOrToastTask(private val data: String?, private val type: Int) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                if (data != null) {
                    val ctx = SaveRemote.appContext
                    if (ctx != null) {
                        MediaOperateImpl.delete(ctx, Uri.parse(data))
                        // tempPath is cleared only after a delete was attempted; a null data or
                        // null context leaves it set.
                        SaveRemote.tempPath = null
                    }
                }
            }
            else -> {
                val ctx = RecorderAgent.appContext
                // Toast types need non-null data, since the !! throws otherwise.
                val toast = Toast.makeText(ctx, data!!, Toast.LENGTH_LONG)
                ToastUtils.show(toast)
            }

        }
    }

}
