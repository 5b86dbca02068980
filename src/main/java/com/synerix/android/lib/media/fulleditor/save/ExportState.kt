package com.synerix.android.lib.media.fulleditor.save

import android.net.Uri
import com.synerix.android.lib.media.editor.save.ExportResult

/** A screen that follows the export: what it is shown in each state (Idle or Exporting). */
interface ExportState {
    fun showProgress(progress: Int) {}
    fun showMessage(info: String?) {}
    fun showFinish(result: ExportResult) {}
    fun showEditSuccess(uri: Uri) {}
    fun showGifSuccess(uri: Uri) {}
    fun showMp3Success(uri: Uri) {}
    fun showBinderDiedError() {}
    fun showConnectException() {}
    fun onResult(result: ExportResult) = showFinish(result)

    object Idle : ExportState
    object Exporting : ExportState
}
