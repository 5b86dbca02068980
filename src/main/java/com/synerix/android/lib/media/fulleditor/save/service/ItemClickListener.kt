/*
 * Bridges the exporters' ExportCallback to the save service's own hooks: the output uri, the
 * result and errors are forwarded to onUriCreated, onResult and onReport.
 */
package com.synerix.android.lib.media.fulleditor.save.service

import android.net.Uri
import app.save.listener.ExportCallback
import com.synerix.android.lib.media.editor.save.ExportResult

/** What an exporter tells the save service: the output file, progress, events, errors, the result. */
abstract class ItemClickListener(@JvmField val service: SaveService) : ExportCallback {
    abstract fun onUriCreated(uri: Uri)

    abstract fun onProgress(progress: Int)

    abstract fun onResult(result: ExportResult)

    abstract fun onReport(tag: String, message: String)

    fun logError(tag: String, message: String) = onReport(tag, message)

    /**
     * An error is reported under the tag export with the exception's text.
     */
    override fun onError(e: Exception) = onReport("export", e.toString())

    override fun onExportResult(result: ExportResult) = onResult(result)

    override fun onOutputUriCreated(uri: Uri) = onUriCreated(uri)
}
