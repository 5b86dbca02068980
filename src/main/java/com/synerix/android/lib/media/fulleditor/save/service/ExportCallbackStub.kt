/*
 * Declares the listener type that the save service keeps and notifies: each registered
 * ExportCallbackProxy receives progress, the final result, log lines, messages, failed stages,
 * analytics events and toasts.
 */
package com.synerix.android.lib.media.fulleditor.save.service

import com.synerix.android.lib.media.editor.save.ExportResult
import com.synerix.android.lib.media.fulleditor.save.bean.ExportEvent
import com.synerix.android.lib.media.fulleditor.save.bean.ExportException

/**
 * Has no members of its own; it only nests the listener type.
 */
class ExportCallbackStub {
    /** A listener of the save service; it is called on the export's threads. */
    abstract class ExportCallbackProxy {
        abstract fun onProgress(progress: Int)
        abstract fun onFinish(result: ExportResult)
        abstract fun onLog(tag: String, message: String)
        abstract fun onMessage(info: String?)
        abstract fun onException(exception: ExportException?)
        abstract fun onEvent(event: ExportEvent)
        abstract fun onToast(msg: String?)
    }
}
