/*
 * Clients bind, register listeners and call startSave, whose work is posted to the main handler.
 * The exporter's callback object relays progress, events and logs straight to the listeners, but
 * it sends the output uri and the result back to that handler. Finish therefore runs on the main
 * thread, where it clears the exporter so a new save can start and fills in the duration and a
 * default type. It then swaps the progress notification for a finished one, tells the listeners
 * and stops the service.
 */
package com.synerix.android.lib.media.fulleditor.save.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import app.save.exporter.Exporter
import app.save.exporter.GifExporter
import app.save.exporter.Mp3Exporter
import app.save.exporter.VideoExporter
import com.synerix.android.lib.media.editor.save.ExportResult
import com.synerix.android.lib.media.fulleditor.save.SaveRemote
import com.synerix.android.lib.media.fulleditor.save.bean.ExportEvent
import com.synerix.android.lib.media.fulleditor.save.bean.ExportException
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.bean.TargetType
import com.synerix.android.recorder.base.RecLogger
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The export service: runs the exporter of a save's target type (video, GIF or MP3) in the
 * foreground with a progress notification, and tells its registered listeners the progress, the
 * events and the result. Message 105 on its handler carries the output's uri, 106 a failed part.
 */
class SaveService : Service() {
    companion object {
        const val NOTIFICATION_ID = 1234
        private const val CHANNEL = "save_export"
    }

    /**
     * Copy-on-write, so an iteration over the listeners works on a snapshot while another
     * registers or unregisters.
     */
    private val callbacks = CopyOnWriteArrayList<ExportCallbackStub.ExportCallbackProxy>()
    /**
     * Non-null from startExport until finish or onDestroy; while it is set, a further startSave is
     * ignored.
     */
    private var exporter: Exporter? = null
    private var params: SaveParams? = null
    private var startTime = 0L
    private var lastProgress = -1

    @JvmField
    val handler = Handler(Looper.getMainLooper()) { msg ->
        when (msg.what) {
            // The output's uri string is recorded as the export's temporary path; finish clears it
            // when the export succeeds.
            105 -> SaveRemote.tempPath = msg.obj as? String
            106 -> callbacks.forEach { it.onException(msg.obj as? ExportException) }
        }
        true
    }

    private val binder = object : RegisterInterface.Stub() {
        override fun registerCallback(callback: ExportCallbackStub.ExportCallbackProxy) {
            callbacks.addIfAbsent(callback)
        }

        override fun unregisterCallback(callback: ExportCallbackStub.ExportCallbackProxy) {
            callbacks.remove(callback)
        }

        override fun startSave(params: SaveParams) {
            handler.post { startExport(params) }
        }
    }

    private val exportCallback = object : ItemClickListener(this) {
        override fun onUriCreated(uri: Uri) {
            // Hands the uri to the main thread through message 105 rather than setting SaveRemote
            // from the exporter's callback.
            handler.obtainMessage(105, uri.toString()).sendToTarget()
        }

        override fun onProgress(progress: Int) {
            callbacks.forEach { it.onProgress(progress) }
            // Listeners get every report, but the notification changes only on a new value:
            // reports of 5, 5, 6 give two notification updates.
            if (progress != lastProgress) {
                lastProgress = progress
                notify(progress, null)
            }
        }

        override fun onResult(result: ExportResult) {
            // Finish runs on the main handler, the same thread as startExport, so exporter and
            // params are touched from one thread.
            handler.post { finish(result) }
        }

        override fun onEvent(bundle: Bundle?, event: String) {
            callbacks.forEach { it.onEvent(ExportEvent(bundle, event)) }
        }

        override fun onReport(tag: String, message: String) {
            callbacks.forEach { it.onLog(tag, message) }
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Going foreground with a 0% notification keeps the service running during the export;
        // START_NOT_STICKY means it is not recreated if killed.
        startForeground(NOTIFICATION_ID, notification(0, null))
        return START_NOT_STICKY
    }

    private fun startExport(params: SaveParams) {
        if (exporter != null) return
        RecLogger.verbose("SaveService") { "service startExport params: $params" }
        this.params = params
        startTime = System.currentTimeMillis()
        exporter = when (params.targetType) {
            TargetType.VIDEO -> VideoExporter()
            TargetType.GIF -> GifExporter()
            TargetType.MP3 -> Mp3Exporter()
        }.also { it.export(this, params, exportCallback) }
    }

    private fun finish(result: ExportResult) {
        val params = params ?: return
        exporter = null
        // Elapsed milliseconds since startExport: started at 10000 and finished at 12500 gives
        // 2500.
        result.exportTime = (System.currentTimeMillis() - startTime).toInt()
        if (result.type == null) {
            // Only a result without its own type gets one: GIF and MP3 by target type, and a video
            // by whether compressInfo was set.
            result.type = when {
                params.targetType == TargetType.GIF -> "type_gif"
                params.targetType == TargetType.MP3 -> "type_mp3"
                params.compressInfo != null -> "type_video_compress"
                else -> "type_video_edit"
            }
        }
        // A finished file is kept: it is no longer the export's temporary output.
        if (result.success) SaveRemote.tempPath = null
        // Removes the ongoing progress notification, then posts the finished one under the same id
        // at 100.
        stopForeground(true)
        notify(100, result)
        callbacks.forEach { it.onFinish(result) }
        stopSelf()
    }

    override fun onDestroy() {
        exporter?.cancel()
        exporter = null
        super.onDestroy()
    }

    /** The progress notification, or once a result is in, the finished one; both open the save screen. */
    private fun notification(progress: Int, result: ExportResult?): android.app.Notification {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists does nothing, so this can repeat on every
            // build.
            manager.createNotificationChannel(NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        }
        val intent = Intent(this, NotificationClickReceiver::class.java)
        if (result == null) {
            intent.action = "PROGRESS_NOTIFICATION_CLICK_ACTION"
        } else {
            intent.action = "FINISH_NOTIFICATION_CLICK_ACTION"
            // An empty uri string becomes a null uri in the intent data.
            intent.putExtra("EXPORT_INTENT_DATA", IntentData(result.uri?.takeIf { it.isNotEmpty() }?.let(Uri::parse), result.success, params?.targetType))
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent and replaces
        // its extras on each update.
        val pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // Max 100 shows a determinate bar while running, and max 0 with a result removes the bar;
        // the notification is ongoing only while running and auto-cancels once finished.
        return NotificationCompat.Builder(this, CHANNEL)
            .setSmallIcon(R.drawable.ic_home_btn_record)
            .setContentTitle(getString(if (result == null) R.string.vidma_exporting else if (result.success) R.string.result_save_finish else R.string.result_save_finish_fail))
            .setProgress(if (result == null) 100 else 0, progress, false)
            .setOngoing(result == null)
            .setAutoCancel(result != null)
            .setContentIntent(pending)
            .build()
    }

    private fun notify(progress: Int, result: ExportResult?) {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(NOTIFICATION_ID, notification(progress, result))
    }
}
