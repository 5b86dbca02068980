/*
 * Converts the audio of the first data source to a timestamped MP3, using an MP3 encoder task and
 * a PCM decode task linked by a bounded buffer queue. export creates a pending media entry,
 * reports its uri, starts the encoder with message 4001 and posts a duration event, or reports
 * failure at once when no uri is made. Once the encoder prepares, exportListener builds the
 * decoder with the encoder's frame rate and the shared queue and posts 3001 to it. The decoder's
 * listener reports errors and stops the encoder, and the encoder's listener ends the export
 * through finish, which clears both task references and sends the result.
 */
package app.save.exporter

import com.synerix.android.recorder.base.RecLogger
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.media.trim.RecordFileUtils
import com.synerix.android.lib.media.editor.bean.DataSource
import com.synerix.android.lib.media.editor.save.ExportResult
import com.synerix.android.lib.media.fulleditor.save.bean.ExportException
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.bean.TargetType
import com.synerix.android.lib.media.fulleditor.save.export.mp3.Mp3EncodeTask
import com.synerix.android.lib.media.fulleditor.save.service.ItemClickListener as SaveExportCallback
import audiodecode.PcmBufferData
import com.synerix.android.lib.media.fulleditor.save.service.SaveService
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.StorageDirs
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import audiodecode.DecodeTask
import media.save.SaveOptions
import java.util.concurrent.ArrayBlockingQueue

class Mp3Exporter : Exporter {
    @Volatile
    private var source: DataSource? = null

    /**
     * Created only once the encoder has prepared; finish clears this reference without stopping
     * the task.
     */
    private var activeTask: DecodeTask? = null

    private var encoder: Mp3EncodeTask? = null
    private var fileName: String = ""
    private lateinit var context: Context
    private var callback: SaveExportCallback? = null

    // Verbose log line prefixed with the current thread name
    private inline fun logVerbose(tag: String, message: () -> String) {
        if (LogUtil.isLoggable(2)) {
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
        context = saveService
        this.callback=serviceCallback
        this@Mp3Exporter.source = params.dataSources[0]
        fileName =
            RecordFileUtils.buildTimestampFileName("vidma_recorder_mp3_", "mp3")
        logVerbose("Mp3Exporter") { "file name = $fileName " }

        val builder = SaveOptions.Builder()
        builder.context = saveService
        // 兼容fileName为空的情况
        builder.setName(
            if (TextUtils.isEmpty(fileName)) RecordFileUtils.buildTimestampFileName(
                "vidma_recorder_mp3_",
                "mp3"
            ) else fileName
        )
        builder.pending = true
        builder.relativePath = "screenRecorder0"
        builder.setDirectory(StorageDirs.MP3_DIR)
        builder.internalStorage = AppPrefs.isInternalStorage()
        val options = builder.build()

        val outputUri = MediaOperateImpl.createUri(options)

        this.outputUri = outputUri

        outputUri?.let {
            serviceCallback.onUriCreated(it)
        }

        // Without an output entry no task is started, and a failed result is reported straight
        // away.
        if (this.outputUri == null) {
            finish(false)
        } else {
            // start an encoder
            this.encoder =
                Mp3EncodeTask(
                    saveService,
                    frameQueue,
                    exportListener
                )
            encoder?.let {
                // Message 4001 gives the encoder its output uri; exportListener.onPrepared then
                // creates and starts the decoder.
                it.postMessage(4001, outputUri)
            }

            source?.let {
                val bundle = Bundle()
                it.apply {
                    val rangs = this.ranges
                    val s = (rangs?.firstOrNull()?.end?:0)-(rangs?.firstOrNull()?.start?:0)
                    // Under a minute, the whole seconds are rounded up to a multiple of 5 by the
                    // loop. For example 12000 ms gives t 12, then 7, then 2, so times is 2 and the
                    // text is "15s"; 10000 ms stops at t 5 and gives "10s"; 0 ms gives "5s".
                    if (s<60000){
                        var times=0
                        var t= s/1000
                        while (t-5>0){
                            t-=5
                            times++
                        }
                        bundle.putString("time", "${(times+1)*5}s")
                    }
                    else{
                        // From one minute up, whole minutes are used, truncated: 150000 ms gives
                        // "2m".
                        bundle.putString("time","${s/60000}m")
                    }
                }
                callback?.onEvent(bundle, "r_5_10_1home_video_toMp3_export")
            }

        }
    }

    private var outputUri: Uri? = null

    /**
     * Holds at most five PCM buffers; the encoder gets it in export and the decoder when it is
     * created, so decoded audio passes to the encoder through it.
     */
    private val frameQueue =
        ArrayBlockingQueue<PcmBufferData>(5)

    /**
     * Clears both task references without stopping them and sends one ExportResult marked as MP3.
     */
    fun finish(result: Boolean) {
        // update result
        activeTask = null
        encoder = null

        val exportresult = ExportResult()
        exportresult.type = "type_mp3"
        exportresult.fileName = fileName
        // A null outputUri becomes the text "null" here through Kotlin's nullable toString.
        exportresult.uri = outputUri.toString()
        exportresult.success = result

        callback?.onResult(exportresult)
    }

    /**
     * Despite its name, this listener is handed to the DecodeTask, so it receives decoder events.
     */
    private val encoderListener: DecodeListener = object : DecodeListener {
        override fun onPrepared() {


        }

        override fun onProgress(progress: Int) {

        }
        override fun onError(throwable: Exception?) {
            val exception = ExportException()
            exception.error=throwable
            exception.from="Mp3Exporter"

            callback?.service?.handler?.obtainMessage(106, exception)
                ?.sendToTarget()

            // The encoder is stopped here; its own onFinish then reports the failure, so the
            // result is reported once. Without an encoder it is reported here.
            encoder?.stop() ?: finish(false)
        }


        // A successful decode leaves the encoder running; the result comes later from
        // exportListener.onFinish.
        override fun onFinish(succeed: Boolean) {
            if (!succeed) {
                encoder?.stop()
            }
        }
    }

    /**
     * Handed to the Mp3EncodeTask, so it receives encoder events and drives the rest of the
     * export.
     */
    private val exportListener: DecodeListener = object : DecodeListener {
        override fun onPrepared() {
            // The decoder is built only after the encoder is prepared, so that it can use the
            // encoder's frame rate; a cleared encoder gives 0.
            val frameRate: Int = encoder?.frameRate ?: 0
            activeTask = if (source != null)
                DecodeTask(
                    context,
                    source!!,
                    frameRate,
                    frameQueue,
                    encoderListener
                )
            else
                null
              // Message 3001 starts the decoder; when source is null no decoder exists and nothing
              // is posted.
              activeTask?.let {
             it.postMessage(3001,null)
            }
        }

        override fun onProgress(progress: Int) {

            callback?.onProgress(progress)
        }

        // Every encoder finish, successful or not, ends the export here.
        override fun onFinish(succeed: Boolean) {
            finish(succeed)
        }

        // An encoder error is sent as message 106 to the save service handler and then reported as
        // a failed result.
        override fun onError(throwable: Exception?) {
            val exception = ExportException()
            exception.error=throwable
            exception.from="Mp3Exporter"

            callback?.service?.handler?.obtainMessage(106, exception)
                ?.sendToTarget()

            finish(false)
        }
    }

    /**
     * Flags the decoder as stopped and stops the encoder; cancel sends no result itself, and the
     * references stay set until finish runs.
     */
    override fun cancel() {
        activeTask?.stopped = true
        encoder?.let {
            it.stop()
        }

    }

    override fun getType(): TargetType = TargetType.MP3
}
