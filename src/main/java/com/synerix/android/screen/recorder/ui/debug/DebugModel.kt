package com.synerix.android.screen.recorder.ui.debug

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModel
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.log.L
import core.LogConstants
import java.nio.ByteBuffer

/** The debug panel's model: the log tools, the memory that its rows allocate, the message flood. */
class DebugModel(val appContext: Context) : ViewModel() {

    /** Buffers that the allocate row holds on to until the gc row drops them. */
    val allocatedBuffers = ArrayList<ByteBuffer>()

    /** How many flood messages have run. */
    var floodMessages = 0
        private set

    /** An exception that the upload-log row records, to test the crash log's upload. */
    inner class TestUploadingLog(message: String) : Exception(message)

    /** Turns on the file log at the verbose level and tells where it is written. */
    fun showLogTools(view: View) {
        L.setEnabled(true)
        RecLogger.fileLogEnabled = true
        RecLogger.minLevel = Log.VERBOSE
        Toast.makeText(view.context, LogConstants.LOG_FILE_PATH, Toast.LENGTH_LONG).show()
    }

    fun onFloodMessage() {
        floodMessages++
        RecLogger.d("DebugModel") { "flood message $floodMessages" }
    }
}
