package app.main.android.feature.editor.save.service.log

import com.synerix.android.lib.media.fulleditor.save.service.IntentData

/** Log text of a tapped finished-save notification. */
class ExportLogMessage(private val data: IntentData) : () -> String {
    override fun invoke() = "export finished: $data"
}
