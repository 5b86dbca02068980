/*
 * Converts the first range of a video data source into a GIF, with a decoder task and a GIF
 * encoder task on their own handlers linked by a shared frame queue. export creates a pending
 * media entry, reports its uri, sends message 3001 to the encoder and 20001 to the decoder, and
 * posts a duration event. Each task's prepare callback then hands over the queue and sends a start
 * message, and the decoder's prepare also sets the encoder's total time. The encoder listener owns
 * the end of the export: its finish releases the decoder, deletes the output on failure and
 * reports the single result, and its error also cancels both tasks.
 */
package app.save.exporter

import com.synerix.android.recorder.base.RecLogger
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import app.media.trim.RecordFileUtils
import com.synerix.android.lib.media.editor.save.ExportResult
import com.synerix.android.lib.media.fulleditor.save.bean.ExportException
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.bean.TargetType
import com.synerix.android.lib.media.fulleditor.save.export.gif.GifEncodeTask
import com.synerix.android.lib.media.fulleditor.save.service.ItemClickListener as SaveExportCallback
import com.synerix.android.lib.media.info.FrameData
import com.synerix.android.lib.media.fulleditor.save.service.SaveService
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.StorageDirs
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import callback.FrameCallback
import zenravan.ZenraVanTask
import media.save.SaveOptions
import com.synerix.android.recorder.storage.impl.MediaOperateImpl as MediaFileUtils
import java.util.concurrent.ArrayBlockingQueue

class GifExporter : Exporter {
    /**
     * Set in export and cleared by encodeListener.onFinish or cancel; listeners reach it through
     * ?., so callbacks that arrive after clearing leave it alone.
     */
    private var decodeTask: ZenraVanTask? = null
    private var encodeTask: GifEncodeTask? = null
    /**
     * Bounded queue of at most five frames; the same instance is given to the decoder and the
     * encoder in their onPrepared callbacks, and decoded frames pass to the encoder through it.
     */
    private val frameQueue =
        ArrayBlockingQueue<FrameData>(5)

    /**
     * Null when createUri returns null, or after a failed encode deletes the file; finish then
     * reports an empty uri.
     */
    private var outputUri: Uri? = null

    private var fileName: String = ""
    private lateinit var context: Context
    private var callback: SaveExportCallback? = null

    // Verbose log line prefixed with the current thread name
    private inline fun logVerbose(tag: String, message: () -> String) {
        if (LogUtil.isLoggable(2)) {
            // The function is inline and the message lambda is only invoked inside this check, so
            // no log text is built when verbose logging is off.
            val text = "Thread[" + Thread.currentThread().name + "]: " + message()
            if (LogUtil.collectEnabled) {
                RecLogger.appendLog(tag, text, LogUtil.collectedLogs)
            }
            if (LogUtil.fileLogEnabled) {
                L.log(tag, text)
            }
        }
    }

    override fun export(
        saveService: SaveService,
        params: SaveParams,
        serviceCallback: SaveExportCallback
    ) {
        this.callback = serviceCallback
        this.context = saveService
        // Only the first data source is converted; an empty dataSources throws here, before any
        // file or task is created.
        val mConverRange = params.dataSources[0]
        fileName = RecordFileUtils.buildTimestampFileName(
            "vidma_recorder_gif_",
            "gif"
        )
        logVerbose("GifEncodeTask") { "file name = $fileName " }
        val builder = SaveOptions.Builder()
        builder.context = saveService
        // 兼容fileName为空的情况
        builder.setName(
            if (TextUtils.isEmpty(fileName)) RecordFileUtils.buildTimestampFileName(
                "vidma_recorder_gif_",
                "gif"
            ) else fileName
        )
        builder.pending = true
        builder.relativePath = "screenRecorder0/GIF"
        builder.setDirectory(StorageDirs.GIF_DIR)
        builder.internalStorage = AppPrefs.isInternalStorage()
        val options = builder.build()

        outputUri = MediaOperateImpl.createUri(options)

        outputUri?.let {
            serviceCallback.onUriCreated(it)
        }

        // 启动编码线程
        encodeTask = GifEncodeTask(saveService, encodeListener)
        logVerbose("GifEncodeTask") { "prepare" }
        // Message 3001 gives the encoder its output uri; encodeListener.onPrepared later posts
        // 3002 to begin encoding.
        encodeTask!!.postMessage(3001, outputUri)

        // 启动解码线程
        decodeTask = ZenraVanTask(saveService, decodeListener)
        decodeTask?.let {

            logVerbose("ZenraVanTask") { "prepare" }
            // Message 20001 hands the range source to the decoder; decodeListener.onPrepared then
            // attaches the queue and sends 20002 to start decoding.
            val message = Message.obtain()
            message.what = 20001
            message.obj = mConverRange
            it.handler.sendMessage(message)
        }
        val bundle = Bundle()
        mConverRange.apply {
            val rangs = this.ranges
            // This is the first range's length in milliseconds, truncated to whole seconds. For
            // example, start 2000 and end 14500 give "12s". Null or empty ranges give "0s".
            val s = (rangs?.firstOrNull()?.end ?: 0) - (rangs?.firstOrNull()?.start ?: 0)
            bundle.putString("time", "${s / 1000}s")
        }
        // The duration bundle goes out through encodeListener.onExtra, which forwards it to the
        // service callback under the GIF export event name.
        encodeListener.onExtra(bundle, "r_5_8_1home_video_toGif_export")
    }

    /**
     * Builds the one ExportResult given to the service callback, turning a null uri into an empty
     * string. Called on a failed decoder or encoder prepare, on an encoder error and on an encoder
     * finish.
     */
    fun finish(uri: Uri?, name: String?, errorMsg: String, result: Boolean) {
        logVerbose("GifExportTask") { "finish" }
        val exportResult = ExportResult()
        exportResult.success = result
        exportResult.errorMsg = errorMsg
        exportResult.fileName = name
        exportResult.uri = if (uri != null) uri.toString() else ""
        callback?.onResult(exportResult)
    }

    /**
     * Listener given to the decoder task; the decoder is linked to the queue and the encoder only
     * once its prepare succeeds, and a failed prepare ends the export at once.
     */
    private val decodeListener = object : FrameCallback {
        override fun onPrepared(succeed: Boolean) {
            if (succeed) {

                // start decode thread
                decodeTask?.let {
                    it.frameQueue = frameQueue

                    logVerbose("ZenraVanTask") { "start" }
                    val message = Message.obtain()
                    message.what = 20002
                    it.handler.sendMessage(message)
                }
                encodeTask?.let {
                    // The encoder's totalTime is the decoder's range length, or 0 when the decoder
                    // reference has already been cleared.
                    val duration = decodeTask?.rangeLength ?: 0
                    logVerbose("GifEncodeTask") { "setDuration() : $duration" }
                    it.totalTime = duration
                }


            } else {
                logVerbose("GifExportTask") { "decoder prepare fail" }
                finish(null, null, "decoder prepare fail", false)
            }
        }

        // A decoder error only flags the encoder as cancelled; no result is reported from here.
        override fun onError(from: String?, throwable: Throwable?) {
            encodeTask?.let {
                it.cancelled = true
            }
        }

        override fun onFinish(succeed: Boolean) {

        }

        override fun onProgress(progress: Int) {

        }
    }

    /**
     * Listener given to the encoder task; its onFinish and onError are the paths that report a
     * finished or failed encode.
     */
    private val encodeListener = object : FrameCallback {
        override fun onPrepared(succeed: Boolean) {
            // start encode thread
            if (succeed) {
                encodeTask?.let {
                    it.frameQueue = frameQueue

                    logVerbose("GifEncodeTask") { "start" }
                    it.postMessage(3002, null)
                }

            } else {
                logVerbose("GifExportTask") { "encoder prepare fail" }
                finish(null, null, "encoder prepare fail", false)
            }
        }

        override fun onError(from: String?, throwable: Throwable?) {
            throwable?.let {
                logVerbose("GifExportTask") { "uncaughtException: from $from, message:${it.message}" }
            }
            // The error goes two ways: as an ExportException in message 106 to the save service
            // handler, and as a failed result through finish after cancel has torn down both
            // tasks.
            val exception = ExportException()
            exception.error = throwable
            exception.from = from

            callback?.service?.handler?.obtainMessage(106, exception)
                ?.sendToTarget()
            // The wrapper's class name is always RuntimeException and its message is the
            // throwable's toString, so a null throwable gives the text
            // exception:RuntimeException,null.
            val runtimeException = java.lang.RuntimeException(throwable)
            var errorMessage = "exception:" + runtimeException.javaClass.simpleName + "," + runtimeException.message

            callback?.logError("GifExportTask", errorMessage)
            cancel()
            finish(null, null, errorMessage, false)
        }

        override fun onFinish(succeed: Boolean) {
            // Releases the decoder with a stop, then message 2003, then clears the reference so a
            // later cancel skips this release.
            decodeTask?.let {
                it.stopDecoding()
                val message = Message.obtain()
                message.what = 2003
                it.handler.sendMessage(message)
            }
            decodeTask = null
            // On failure the partly written output is deleted and outputUri cleared, so the result
            // has an empty uri but still the file name; a failed delete is only printed.
            if (!succeed) {
                try {
                    MediaFileUtils.delete(context, outputUri)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                outputUri = null
            }
            finish(outputUri, fileName, "", succeed)
        }

        override fun onProgress(progress: Int) {
            callback?.onProgress(progress)
        }

        override fun onExtra(bundle: Bundle, event: String) {
            // The event name is fixed here, whatever event argument is passed.
            callback?.onEvent(bundle, "r_5_8_1home_video_toGif_export")
        }
    }

    /**
     * Flags the encoder as cancelled and releases the decoder with the same stop and 2003 steps as
     * encodeListener.onFinish, then clears both references; cancel itself reports no result.
     */
    override fun cancel() {
        logVerbose("GifExportTask") { "cancel" }
        decodeTask?.stopDecoding()

        encodeTask?.cancelled = true

        decodeTask?.let {
            it.stopDecoding()
            logVerbose("ZenraVanTask") { "release" }
            val message = Message.obtain()
            message.what = 2003
            it.handler.sendMessage(message)
        }
        decodeTask = null
        encodeTask?.let {
            it.cancelled = true
        }
        encodeTask = null

    }

    override fun getType() = TargetType.GIF
}
