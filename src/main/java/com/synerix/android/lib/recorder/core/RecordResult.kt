/*
 * Holds one recording's outcome: produced items, finish state, channel and engine labels, audio
 * and backup flags and optional error text.
 */
package com.synerix.android.lib.recorder.core

import com.synerix.android.recorder.base.app.RecorderBean

data class RecordResult(
    val videoUris: ArrayList<RecorderBean>,
    val finishState: FinishState,
    val channel: String,
    val engine: String,
    val isAudioRecord: Boolean,
    val error: String?,
    val isBackup: Boolean
)
