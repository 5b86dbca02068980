/*
 * Builds and posts the recorder's notifications. buildRecordNotification returns the recording
 * service's ongoing notification, titled from the capture state. Tapping its body goes through
 * NotificationGateActivity with the GOTO_HOME action, and each of its buttons broadcasts to
 * NotificationGate through gate. showNotification sends a saved file's notification from an IO
 * coroutine, and dismissNotification cancels the notification with id 102.
 */
package com.synerix.android.lib.recorder.ui.controller.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import capture.state.CaptureState
import capture.state.StateUtils.isCapturing
import com.synerix.android.lib.recorder.ui.controller.notification.ui.NotificationGate
import com.synerix.android.lib.recorder.ui.controller.notification.ui.NotificationGateActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import utils.DimenUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** The recorder's notifications: the recording's own, with its controls, and those of saved files. */
object NotifyController {

    /**
     * The recording notification's id, kept apart from 102, which is the id dismissNotification
     * cancels.
     */
    const val RECORD_NOTIFICATION_ID = 100

    /** The saved video's notification (id 102, see sendNotification4MediaFile) is taken away. */
    @JvmStatic
    fun dismissNotification(context: Context) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(102)
    }

    /** The notification of a saved screenshot ([isVideo] false) or video, with its buttons. */
    fun showNotification(context: Context, uri: Uri?, orientation: Int, extra: String?, isVideo: Boolean) {
        // With a null uri nothing is launched and nothing is sent.
        uri ?: return
        // Only the application context is captured by the coroutine, so it holds no reference to a
        // short-lived caller context.
        val appContext = context.applicationContext
        GlobalScope.launch(Dispatchers.IO) {
            // lastPathSegment is null for a uri with no path, and an empty string is passed in
            // that case.
            sendNotification4MediaFile(appContext, isVideo, uri.lastPathSegment ?: "", uri, orientation)
        }
    }

    /** The foreground notification of the recording service: what it does now, and buttons for what it can do next. */
    fun buildRecordNotification(context: Context, state: CaptureState): Notification {
        // Posted on the "atlas_screen_record" channel. Being ongoing, the user can't swipe it
        // away, and being silent, it makes no sound or vibration on updates.
        val builder = NotificationCompat.Builder(context, "atlas_screen_record")
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setOngoing(true)
            .setSilent(true)
            .setContentTitle(
                context.getString(
                    when {
                        // PauseState is tested before isCapturing, so a paused recording gets the
                        // paused title even if isCapturing() also holds for it.
                        state == CaptureState.PauseState -> R.string.vidma_notification_paused
                        state.isCapturing() -> R.string.vidma_notification_recording
                        else -> R.string.vidma_notification_ready
                    }
                )
            )
            .setContentIntent(
                DimenUtils.getMyActivityPendingIntent(
                    context,
                    Intent(context, NotificationGateActivity::class.java).setAction("record_notification")
                        .putExtra("notification_action", "com.synerix.android.screenrecord.action.GOTO_HOME")
                )
            )
        // Button order: while capturing, Resume or Pause comes first, then Stop; otherwise Record
        // comes first. Snapshot always follows, and Exit is added last only when not capturing.
        // For example, an idle state gives Record, Snapshot, Exit.
        if (state.isCapturing()) {
            if (state == CaptureState.PauseState) {
                builder.addAction(0, context.getString(R.string.resume), gate(context, "RESUME"))
            } else {
                builder.addAction(0, context.getString(R.string.pause), gate(context, "PAUSE"))
            }
            builder.addAction(0, context.getString(R.string.stop), gate(context, "STOP"))
        } else {
            builder.addAction(0, context.getString(R.string.main_record), gate(context, "START"))
        }
        builder.addAction(0, context.getString(R.string.vidma_snapshot), gate(context, "TAKE_SNAPSHOT"))
        if (!state.isCapturing()) {
            builder.addAction(0, context.getString(R.string.exit), gate(context, "EXIT"))
        }
        return builder.build()
    }

    /**
     * Each action gets its own request code, action.hashCode(). FLAG_UPDATE_CURRENT refreshes a
     * matching PendingIntent that already exists, and FLAG_IMMUTABLE stops a sender from filling
     * in the intent. The broadcast action is the prefix plus the name; for example, "PAUSE"
     * becomes com.synerix.android.screenrecord.action.PAUSE.
     */
    private fun gate(context: Context, action: String): PendingIntent = PendingIntent.getBroadcast(
        context, action.hashCode(),
        Intent(context, NotificationGate::class.java).setAction("com.synerix.android.screenrecord.action.$action"),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )
}
