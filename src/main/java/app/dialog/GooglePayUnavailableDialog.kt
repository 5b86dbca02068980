/*
 * Shows a modal dialog in the CustomDialog style whose OK view simply closes it.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * google payment unavailable dialog
 */
class GooglePayUnavailableDialog(context: Context) :
    Dialog(context, R.style.CustomDialog) {
    companion object {

        const val DEFAULT_VALUE = 0

    }

    init {
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_google_pay_unavailable, null)
        setContentView(content)
        // The safe call means that if the layout has no tvOK view, no click listener is attached.
        content.findViewById<View?>(R.id.tvOK)?.setOnClickListener {
            this@GooglePayUnavailableDialog.dismiss()
        }

    }
}
