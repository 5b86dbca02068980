package com.synerix.android.lib.recorder.core

import android.net.Uri

/**
 * The recording in progress, saved as JSON ("record_latest_info") while it runs so that a start
 * after an unexpected shutdown can report it: the engine that recorded, a detail line and the
 * output file.
 */
class RecordInfo {
    var engine: String? = null
    var detail: String? = null
    var outputUri: String? = null

    fun uri(): Uri? = outputUri?.let { Uri.parse(it) }

    override fun toString() = "RecordInfo(engine=$engine, detail=$detail, uri=$outputUri)"
}
