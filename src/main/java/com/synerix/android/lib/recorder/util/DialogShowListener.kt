/*
 * After the AlertDialog is shown, replaces the click handlers of its positive, negative and
 * neutral buttons with listeners from other modules. Each listener gets a fixed action code (3, 4
 * or 5), the activity, and either the dialog or the layout.
 */
package com.synerix.android.lib.recorder.util

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.LinearLayout
import com.synerix.android.lib.facecam.ui.CaseClickListener
import com.synerix.android.lib.media.editor.ui.ActionClickListener
import com.synerix.android.lib.media.editor.ui.ClickActionRouter

class DialogShowListener(
    private val dialog: AlertDialog,
    private val activity: Activity,
    private val linearLayout: LinearLayout,
) : DialogInterface.OnShowListener {

    /**
     * Buttons exist only once the dialog is shown. Setting a click listener directly on a button
     * replaces AlertDialog's default handler, so a press no longer dismisses the dialog unless the
     * new listener does so.
     */
    override fun onShow(dialogInterface: DialogInterface?) {
        dialog.apply {
            getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                ActionClickListener(3, dialogInterface, activity)
            )
            getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                ClickActionRouter(4, linearLayout, activity)
            )
            getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(
                CaseClickListener(5, linearLayout, activity)
            )
        }
    }

}
