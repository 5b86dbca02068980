package com.synerix.android.lib.recorder.core.muxer

import android.os.Handler
import android.os.Message
import android.util.Log
import com.synerix.android.lib.recorder.repair.RepairTool
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

/**
 * The callback of RecorderMuxer's cache thread (kind 0 of VidmaHandlerCallback): 1001 writes the
 * pending moov snapshot through RepairTool, 1002 clears it once the file is complete.
 */
class MuxerHandlerCallback(
    val owner: Any,
    val kind: Int,
) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        val self = owner as RecorderMuxer
        when (msg.what) {
            1001 -> {
                try {
                    // firstKeyFrame stays false while repair data is written. It is set
                    // true afterwards even if the write fails.
                    self.firstKeyFrame = false
                    val start = System.currentTimeMillis()
                    // With no pendingRepair nothing is written and cacheFailed keeps its
                    // value. Otherwise cacheFailed becomes true if writeRepairData returns
                    // false or throws, including on a null context or outputUri.
                    self.pendingRepair?.let { data ->
                        self.cacheFailed = !RepairTool.writeRepairData(
                            self.context!!,
                            self.outputUri!!,
                            data
                        )
                        val duration = System.currentTimeMillis() - start
                        if (LogUtil.isLoggable(2)) {
                            val log = "Thread[" + Thread.currentThread().name + "]: " +
                                "write media info use: $duration"
                            Log.v("VidmaMuxerImpl", log)
                            if (LogUtil.cacheEnabled) {
                                LogUtil.cachedLogs.add(Pair("VidmaMuxerImpl", log))
                            }
                            if (LogUtil.fileLogEnabled) {
                                L.verbose("VidmaMuxerImpl", log)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    self.cacheFailed = true
                }
                self.firstKeyFrame = true
            }

            1002 -> {
                // The cache is cleared only when both context and outputUri are set.
                // Nulling context afterwards makes a later 1001 set cacheFailed.
                self.context?.let { ctx ->
                    self.outputUri?.let { uri ->
                        RepairTool.clearCache(ctx, uri)
                    }
                }
                self.context = null
            }
        }
        return true
    }
}
