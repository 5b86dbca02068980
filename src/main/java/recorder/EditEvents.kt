package recorder

import app.media.bridge.MediaEvents

/** The recording handed to the editor, under the names that the editor's entry uses. */
typealias MediaEditorBean = app.media.bridge.EditBean

typealias RecorderManager = prefs.RecorderManager

object EditEvents {
    /** Opens the editor on a recording; GlobalEditActionMonitor starts the screen. */
    val editEvent get() = MediaEvents.editEvent
}
