/*
 * Adapts the save screen to ExportState through a weak reference: progress goes to its bar, and
 * any ending, including a lost binder or connection, goes to finishExport in the screen's
 * lifecycle scope.
 */
package com.synerix.android.lib.media.fulleditor.save.ui

import androidx.lifecycle.lifecycleScope
import com.synerix.android.lib.media.editor.save.ExportResult
import com.synerix.android.lib.media.fulleditor.save.ExportState
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/** The save screen following the export: the bar shows its progress (99 at most), then its result. */
class ProgressListener(activity: SaveActivity) : ExportState {
    /**
     * Once the screen is collected, every call here does nothing.
     */
    private val screen = WeakReference(activity)

    fun onProgress(progress: Int) = showProgress(progress)

    fun onFinish(result: ExportResult) = showFinish(result)

    override fun showProgress(progress: Int) {
        // Capped at 99, so a report of 100 shows 99 until finishExport runs.
        screen.get()?.binding?.progressBar?.progress = progress.coerceAtMost(99)
    }

    override fun showFinish(result: ExportResult) {
        screen.get()?.let { it.lifecycleScope.launch { it.finishExport(result) } }
    }

    override fun showBinderDiedError() = showFinish(ExportResult())

    override fun showConnectException() = showFinish(ExportResult())
}
