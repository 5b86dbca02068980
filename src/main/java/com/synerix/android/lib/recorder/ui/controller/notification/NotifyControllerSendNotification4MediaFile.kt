/*
 * Builds and posts a notification for a newly saved video or screenshot, using a thumbnail decoded
 * from the media uri as both its large icon and its big picture. The thumbnail is fetched first on
 * the calling coroutine, and if decoding fails nothing is posted. The rest runs on the main
 * dispatcher: it ensures the atlas_media_added channel exists, then builds intents to
 * NotificationGateActivity. Each intent carries the same media uri, file name, orientation and
 * notification id, and they differ only in the notification_action extra. Videos get open, share,
 * edit and delete; screenshots get open, share and delete.
 */
package com.synerix.android.lib.recorder.ui.controller.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.synerix.android.common.lib.ext.notificationManager
import com.synerix.android.common.lib.util.sdkInt
import com.synerix.android.lib.recorder.ui.controller.notification.ui.NotificationGateActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import utils.DimenUtils

import vidma.screenrecorder.videorecorder.videoeditor.pro.R.color as ColorRes
import vidma.screenrecorder.videorecorder.videoeditor.pro.R.drawable as DrawableRes
import vidma.screenrecorder.videorecorder.videoeditor.pro.R.string as StringRes

suspend fun sendNotification4MediaFile(
    context: Context,
    isVideo: Boolean,
    fileName: String,
    uri: Uri,
    orientation: Int,
) {
    // Videos are decoded from a single frame
    val requestBuilder = if (isVideo) {
        // frame(0) asks the video decoder for the frame at time zero.
        val options = RequestOptions().frame(0)
        val requestManager = Glide.with(context.applicationContext)
        requestManager.applyDefaultRequestOptions(options)
        requestManager
    } else {
        Glide.with(context.applicationContext)
    }.asBitmap().load(uri).sizeMultiplier(0.3f)
    // submit() starts the load without a view target; get() below blocks the current thread until
    // the bitmap is decoded or the load fails.
    val future = requestBuilder.submit()
    val bitmap =
        runCatching {
            future.get()
        }.getOrNull()
    if (bitmap != null) {
        // Main.immediate runs the block right away when already on the main thread instead of
        // dispatching it again.
        withContext(Dispatchers.Main.immediate) {
            // Channels exist only from API 26, and this one is created only when it is not yet
            // registered.
            if (sdkInt >= 26) {
                if (context.notificationManager.getNotificationChannel("atlas_media_added") == null) {
                    context.notificationManager.createNotificationChannel(
                        NotificationChannel(
                            "atlas_media_added", context.getString(
                                StringRes.vidma_notification_title_file
                            ),
                            NotificationManager.IMPORTANCE_HIGH
                        ).apply {
                            description =
                                context.getString(StringRes.vidma_notification_description_file)
                            // The channel has no sound but has vibration on; the builder below
                            // also marks each notification silent.
                            setSound(null, null)
                            enableVibration(true)
                        })
                }
            }
            // One id per media type: a new screenshot replaces the previous screenshot
            // notification and a new video replaces the previous video one, while one of each can
            // show together.
            val notificationId = (if (isVideo) 102 else 101)
            // Share and delete intents are built for both media types and differ only by
            // notification_action, for example SHARE_VIDEO versus SHARE_IMAGE.
            val shareIntent = Intent(
                context, NotificationGateActivity::class.java
            ).setAction("media_file_notification").putExtra(
                "notification_action", if (isVideo) {
                    "com.synerix.android.screenrecord.action.SHARE_VIDEO"
                } else {
                    "com.synerix.android.screenrecord.action.SHARE_IMAGE"
                }
            ).putExtra("media_uri", uri)
                .putExtra("file_name", fileName)
                .putExtra("orientation", orientation)
                .putExtra("notification_id", notificationId)
            val shareActionPendingIntent = DimenUtils.getMyActivityPendingIntent(context, shareIntent)

            val deleteIntent =
                Intent(context, NotificationGateActivity::class.java).setAction(
                    "media_file_notification"
                ).putExtra(
                    "notification_action",
                    if (isVideo) {
                        "com.synerix.android.screenrecord.action.DELETE_VIDEO"
                    } else {
                        "com.synerix.android.screenrecord.action.DELETE_SCREENSHOT"
                    }
                ).putExtra("media_uri", uri)
                    .putExtra("file_name", fileName)
                    .putExtra("orientation", orientation)
                    .putExtra("notification_id", notificationId)
            val deleteActionPendingIntent = DimenUtils.getMyActivityPendingIntent(context, deleteIntent)

            val title = context.getString(
                if (isVideo) {
                    StringRes.vidma_screen_recording_captured
                } else {
                    StringRes.vidma_screenshot_captured
                }
            )
            // Only video names get an extension added, and the check ignores case: clip becomes
            // clip.mp4, while Clip.MP4 and any image name stay as given.
            val showName = if (isVideo && !fileName.endsWith(".mp4", true)) {
                "$fileName.mp4"
            } else {
                fileName
            }

            // Passing null to bigLargeIcon hides the large icon in the expanded view, so only the
            // big picture shows there; the collapsed view keeps the thumbnail as its large icon.
            val builder = NotificationCompat.Builder(context, "atlas_media_added")
                .setColor(ContextCompat.getColor(context, ColorRes.themeColor))
                .setSmallIcon(DrawableRes.ic_notification_icon)
                .setLargeIcon(bitmap)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setContentTitle(title)
                .setContentText(
                    context.getString(StringRes.vidma_click_to_open, showName)
                )
                .setSilent(true)
                .setStyle(
                    NotificationCompat.BigPictureStyle().bigPicture(bitmap)
                        .bigLargeIcon(null as Bitmap?)
                )
            // The content intent opens the media on tap; actions appear in the order added, and
            // icon 0 means no action icon.
            if (isVideo) {
                val editIntent = Intent(
                    context, NotificationGateActivity::class.java
                ).setAction("media_file_notification").putExtra(
                    "notification_action", "com.synerix.android.screenrecord.action.EDIT_VIDEO"
                ).putExtra("media_uri", uri)
                    .putExtra("file_name", fileName)
                    .putExtra("orientation", orientation)
                    .putExtra("notification_id", notificationId)
                val editActionPendingIntent = DimenUtils.getMyActivityPendingIntent(context, editIntent)
                builder.setContentIntent(
                    DimenUtils.getMyActivityPendingIntent(
                        context,
                        Intent(
                            context, NotificationGateActivity::class.java
                        ).setAction("media_file_notification").putExtra(
                            "notification_action", "com.synerix.android.screenrecord.action.OPEN_VIDEO"
                        ).putExtra("media_uri", uri)
                            .putExtra("file_name", fileName)
                            .putExtra("orientation", orientation)
                            .putExtra("notification_id", notificationId)
                    )
                )
                builder.addAction(0, context.getString(StringRes.share), shareActionPendingIntent)
                builder.addAction(0, context.getString(StringRes.edit), editActionPendingIntent)
                builder.addAction(0, context.getString(StringRes.delete), deleteActionPendingIntent)
            } else {
                builder.setContentIntent(
                    DimenUtils.getMyActivityPendingIntent(
                        context,
                        Intent(
                            context, NotificationGateActivity::class.java
                        ).setAction("media_file_notification").putExtra(
                            "notification_action", "com.synerix.android.screenrecord.action.OPEN_SCREENSHOT"
                        ).putExtra("media_uri", uri)
                            .putExtra("file_name", fileName)
                            .putExtra("orientation", orientation)
                            .putExtra("notification_id", notificationId)
                    )
                )
                builder.addAction(0, context.getString(StringRes.share), shareActionPendingIntent)
                builder.addAction(0, context.getString(StringRes.delete), deleteActionPendingIntent)
            }
            // Posts under notificationId, the same value carried in every intent above.
            context.notificationManager.notify(notificationId, builder.build())
        }
    }
}
