package com.synerix.android.lib.recorder.core.file

import com.synerix.android.lib.recorder.core.FrameCallback
import com.synerix.android.lib.recorder.core.RecordResult

/**
 * Hands the finish result to the raw callback only once the output file manager runs it.
 */
class FinishCheckCacheCallbackProxy(
    val outputFileManager: RecordFileProvider,
    val rawCallback: FrameCallback,
) : FrameCallback {
    /**
     * The raw callback runs only from the block passed to loadRecords. If that block is never
     * invoked, the finish result is never delivered.
     */
    override fun onAudioFrame(recordResult: RecordResult) {
        outputFileManager.loadRecords {
            rawCallback.onAudioFrame(recordResult)
        }
    }
}
