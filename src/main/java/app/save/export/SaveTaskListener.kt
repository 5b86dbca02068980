/*
 * Forwards SaveCallback events to the session's VideoTaskListener and, once the source is
 * prepared, sets up the output. onPrepared builds a SaveConfig from the source info and SaveParams
 * and picks a timestamped file name and output Uri. It then hands the Uri and an EncodeConfig to
 * the exporter's muxer and configures the session's fallback worker.
 */
package app.save.export

import android.os.Bundle
import app.media.encode.EncodeConfig
import app.media.trim.RecordFileUtils
import app.save.callback.SaveCallback
import app.video.model.VideoInfo
import com.synerix.android.lib.media.editor.save.ExportResult
import com.synerix.android.lib.media.fulleditor.save.SaveConfig
import com.synerix.android.lib.media.gles.util.RatioType
import com.synerix.android.recorder.base.StorageDirs
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import media.save.SaveOptions

internal class SaveTaskListener(private val session: SaveSession) : SaveCallback {
    override fun onError(e: Exception) {
        session.callback.onError(e)
    }

    override fun onResult(result: Bundle, tag: String) {
        session.callback.onResult(result, tag)
    }

    /**
     * The incoming tag and type are ignored; the session callback always receives the same two
     * fixed strings.
     */
    override fun onUnsupportedCodec(tag: String, type: String) {
        session.callback.onUnsupportedCodec(
            "VideoDecodeTask",
            "MediaCodecNotSupportException: 参数异常，主动收集",
        )
    }

    override fun onPrepared(info: VideoInfo) {
        session.sourceInfo = info
        val config = SaveConfig()
        config.width = info.width
        config.height = info.height
        config.frameRate = info.frameRate
        config.bitrate = info.bitrate
        val params = session.params
        config.editData = params.editData
        config.ratioType = RatioType.Create.fromValue(params.ratio)
        config.watermarkRes = params.watermarkRes
        config.exportData = params.exportData
        val compressInfo = params.compressInfo
        val isCompressed = compressInfo != null
        // Output counts as compressed whenever compressInfo is non-null, giving the prefix
        // vidma_recorder_compressed_; otherwise the prefix is vidma_recorder_edited_.
        val tag = "vidma_recorder_${if (isCompressed) "compressed" else "edited"}_"
        val fileName = RecordFileUtils.buildTimestampFileName(tag, "mp4")
        config.fileName = fileName
        // Compressed output gets a media Uri from SaveOptions under the relative path
        // screenRecorder0, following the internal-storage preference; edited output uses
        // RecordFileUtils.createOutputUri.
        val uri = if (isCompressed) {
            val context = session.context
            // If the generated name is empty, a second timestamped name is built with the same
            // tag.
            val usingFileName = fileName.takeIf { it.isNotEmpty() } ?: RecordFileUtils.buildTimestampFileName(tag, "mp4")
            val options = SaveOptions.Builder().apply {
                this.context = context
                setFileName(usingFileName)
                relativePath = "screenRecorder0"
                setExternalPublicDir(StorageDirs.EXTERNAL_PUBLIC_DIR)
                internalStorage = AppPrefs.isInternalStorage()
            }.build()
            MediaOperateImpl.createMediaUri(options)
        } else RecordFileUtils.createOutputUri(session.context, fileName)
        config.outputUri = uri
        // Compression overrides size and bitrate after the Uri exists but before any EncodeConfig
        // is built, and frame rate stays the source's; e.g. source 1920x1080 at 8000000 with
        // compressInfo 1280x720 at 4000000 gives 1280x720 at 4000000.
        session.params.compressInfo?.let { compressInfo ->
            config.width = compressInfo.width
            config.height = compressInfo.height
            config.bitrate = compressInfo.bitrate
        }
        session.callback.exporter.let { exporter ->
            val outUri = config.outputUri
            // Without a Uri, a failed ExportResult goes to the exporter callback, where !! throws
            // if that callback is null; the muxer gets no message, but the fallback worker below
            // is still configured.
            if (outUri == null) {
                val resultBundle = ExportResult().apply {
                    success = false
                    message = "fail to genVideoUri"
                }
                exporter.callback!!.onExportResult(resultBundle)
            } else {
                exporter.apply {
                    this.outputUri = outUri
                    this.tag = config.fileName
                    callback?.onOutputUriCreated(outUri)
                    val msg = EncodeConfig(config.width, config.height, config.frameRate, outUri, config.bitrate)
                    // Message 101 carries the final encode settings to the muxer task and is
                    // skipped when muxerTask is null.
                    muxerTask?.postMessage(101, msg)
                }
            }
        }
        // The settings are handed over and 10010 is sent before the queue is assigned and 10011 is
        // sent; both blocks do nothing when no fallback worker is set.
        session.fallbackWorker?.apply {
            callback = session.callback
            endOfStream = false
            saveConfig = config
            context = session.context
            pendingSource = EncodeConfig(config.width, config.height, config.frameRate, config.outputUri, config.bitrate)
            handler.sendEmptyMessage(10010)
        }
        session.fallbackWorker?.apply {
            sampleQueue = session.queue
            handler.sendEmptyMessage(10011)
        }
    }
}
