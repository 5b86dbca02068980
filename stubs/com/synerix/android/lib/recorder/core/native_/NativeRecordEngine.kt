// Stand-in for the native recording engine, whose native library no package serves: it records
// nothing, and its init reports that, so the recorder moves on to its other engines.
package com.synerix.android.lib.recorder.core.native_

import android.content.Context
import com.synerix.android.lib.recorder.core.RecorderEngine
import com.synerix.android.lib.recorder.impl.RecordParams

internal class NativeRecordEngine(context: Context, recordParams: RecordParams, isBackup: Boolean) :
    RecorderEngine(context, recordParams, isBackup) {

    override fun getEngineName() = "NativeRecordEngine"

    override fun init(): Throwable = UnsatisfiedLinkError("the native recording library is not in this build")

    override fun start() = Unit

    override fun resume() = Unit

    override fun pause() = Unit

    override fun stop() = Unit
}
