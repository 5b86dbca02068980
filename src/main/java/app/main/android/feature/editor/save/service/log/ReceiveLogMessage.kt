package app.main.android.feature.editor.save.service.log

import android.content.Intent

/** Log text of a tapped save notification. */
class ReceiveLogMessage(private val intent: Intent) : () -> String {
    override fun invoke() = "notification click: ${intent.action}"
}
