/*
 * Passes the edited name to the rename action when the dialog button is pressed, but only if it
 * differs from the old name.
 */
package com.synerix.android.screen.recorder.ui.main

import android.content.DialogInterface
import android.widget.EditText

class RenameClickListener(
    val fragment: VideosFragment,
    val nameInput: EditText,
    val old: String,
    val renameAction: (name: String) -> Unit
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val newName = nameInput.text.toString()
        // An unchanged name does nothing, while empty input still counts as a change.
        if (!old.contentEquals(newName)) {
            renameAction(newName)
        }
    }
}
