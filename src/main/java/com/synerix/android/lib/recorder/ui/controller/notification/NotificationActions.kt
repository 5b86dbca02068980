/*
 * Handles taps on screenshot and recording notification buttons. Each broadcast carries a media
 * uri, file name, orientation and notification id, and its action string picks one branch. The
 * delete, open and edit branches first dismiss the notification through cancelNotification.
 * Delete, edit and open-video also drop the item from LatestDataMgr's new entries, and they post
 * to shared event holders such as ActionEventLiveData, MediaEvents and NotificationSignal, which
 * other screens observe. Edit and share first collapse the status bar panel by reflection.
 */
package com.synerix.android.lib.recorder.ui.controller.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.media.bridge.AppEvents as ActionEventLiveData
import app.media.bridge.EditBean
import app.media.bridge.ImageActionWrap as ImageActionEvent
import app.media.bridge.MediaEvents
import app.media.bridge.VideoActionWrap as VideoActionEvent
import common.NotificationHelper
import event.EventValue
import java.lang.ref.WeakReference
import analytics.Analytics as EventAgent
import app.recorder.core.ui.controller.notify.state.NotificationSignal
import com.synerix.android.lib.recorder.ui.controller.notification.ui.SimpleImageEditActivity
import com.synerix.android.recorder.base.LatestDataMgr
import com.synerix.android.recorder.base.app.ImageAction
import com.synerix.android.recorder.base.app.RecorderBean
import com.synerix.android.recorder.base.app.VideoAction
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.synerix.android.recorder.storage.media.MediaType

class NotificationActions : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {

        // Nothing happens when the context or intent is null. The ?: return below leaves onReceive
        // entirely, so a broadcast lacking media_uri or file_name is ignored for every action,
        // even the share ones that never read file_name.
        context?.also { c ->
            intent?.also { i ->
                val mediaUri: Uri = i.getParcelableExtra("media_uri") ?: return
                val filename = i.getStringExtra("file_name") ?: return
                val orientation = i.getIntExtra("orientation", 1)
                // A missing notification_id becomes 0, and that is the id cancelNotification will
                // try to dismiss.
                val notificationId = i.getIntExtra("notification_id", 0)
                // Unknown actions fall to the empty else branch and do nothing.
                when (i.action) {

                    "com.synerix.android.screenrecord.action.DELETE_SCREENSHOT" -> {
                        // The notification goes first. Then the image is deleted from storage and
                        // removed from the new-image entries, and only after that are observers
                        // told.
                        cancelNotification(c, notificationId)
                        MediaOperateImpl.deleteMedia(
                            c.applicationContext,
                            mediaUri,
                            MediaType.IMAGE
                        )
                        LatestDataMgr.removeNewImage(mediaUri.toString())
                        ActionEventLiveData.imageActionEvent?.let { liveData ->
                            val event = liveData.value
                            // If an Add or Delete batch is pending, the uri is added to its list
                            // in place, without calling setValue. With no value or Unset, a new
                            // Delete event holding only this uri is posted. Any other action
                            // leaves the holder alone. Example: a pending Delete [a] becomes [a,
                            // mediaUri].
                            when (event?.action) {
                                // a pending add/delete batch collects the uri
                                ImageAction.Add, ImageAction.Delete -> event?.imageUris?.add(mediaUri)
                                ImageAction.Unset, null -> liveData.setValue(
                                    ImageActionEvent(ImageAction.Delete, arrayListOf(mediaUri))
                                )
                                else -> {}
                            }
                        }
                    }

                    "com.synerix.android.screenrecord.action.DELETE_VIDEO" -> {
                        cancelNotification(c, notificationId)
                        // The ?. means nothing is signalled when this holder is null.
                        NotificationSignal.videoActionTaken?.setValue(true)
                        val appContext = c.applicationContext
                        // Analytics records one deletion with notification as its source before
                        // the file is removed.
                        EventAgent.onEvent("r_5_1_1home_video_delete_del") {
                            putInt("num", 1)
                            putString("from", "notification")
                        }
                        MediaOperateImpl.deleteVideos(appContext, listOf(mediaUri))
                        LatestDataMgr.removeNewVideo(mediaUri.toString())
                        ActionEventLiveData.videoActionEvent?.let { liveData ->
                            val event = liveData.value
                            when (event?.action) {
                                // a pending add/trash batch collects the uri once
                                VideoAction.Add, VideoAction.Trash -> {
                                    val uris = event?.videoUris
                                    if (uris != null && !uris.contains(mediaUri)) {
                                        uris.add(mediaUri)
                                    }
                                }
                                VideoAction.Unset, null -> liveData.setValue(
                                    VideoActionEvent(VideoAction.Trash, arrayListOf(mediaUri))
                                )
                                else -> {}
                            }
                        }
                    }

                    "com.synerix.android.screenrecord.action.OPEN_SCREENSHOT" -> {
                        cancelNotification(c, notificationId)
                        Intent(c, SimpleImageEditActivity::class.java)
                            .apply {
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                                // from a receiver context rather than an activity.
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                putExtra("media_uri", mediaUri)
                                putExtra("file_name", filename)
                            }
                            .let {
                                c.startActivity(it)
                            }
                    }

                    "com.synerix.android.screenrecord.action.EDIT_VIDEO" -> {
                        // Calls collapsePanels on the status bar service by reflection so the
                        // shade closes. Any failure is caught and only logged, including a null
                        // service hitting !!, so the branch still goes on.
                        try {
                            val service = c.getSystemService("statusbar")!!
                            val method = service.javaClass.getMethod("collapsePanels")
                            method.invoke(service)
                        } catch (e: Exception) {
                            Log.e("exception", e.toString(), e)
                        }
                        cancelNotification(c, notificationId)
                        NotificationSignal.videoActionTaken?.setValue(true)
                        LatestDataMgr.removeNewVideo(mediaUri.toString())
                        MediaEvents.editEvent.setValue(
                            EventValue(
                                Pair(WeakReference(c),
                                EditBean(mediaUri))
                            )
                        )
                    }

                    "com.synerix.android.screenrecord.action.SHARE_IMAGE" -> {
                        // The share branches collapse the panel the same way, but they leave the
                        // notification showing and touch neither LatestDataMgr nor
                        // NotificationSignal.
                        try {
                            val service = c.getSystemService("statusbar")!!
                            val method = service.javaClass.getMethod("collapsePanels")
                            method.invoke(service)
                        } catch (e: Exception) {
                            Log.e("exception", e.toString(), e)
                        }
                        ActionEventLiveData.shareEvent.setValue(
                            ActionEventLiveData.videoEvent(
                                c,
                                mediaUri,
                                "image/*",
                                "r_6_0image_notification_share"
                            )
                        )
                    }

                    "com.synerix.android.screenrecord.action.SHARE_VIDEO" -> {
                        try {
                            val service = c.getSystemService("statusbar")!!
                            val method = service.javaClass.getMethod("collapsePanels")
                            method.invoke(service)
                        } catch (e: Exception) {
                            Log.e("exception", e.toString(), e)
                        }
                        ActionEventLiveData.shareEvent.setValue(
                            ActionEventLiveData.videoEvent(
                                c,
                                mediaUri,
                                "video/*",
                                "r_6_0video_notification_share"
                            )
                        )
                    }

                    "com.synerix.android.screenrecord.action.OPEN_VIDEO" -> {
                        // Opening marks the video the same way as deleting and editing: it signals
                        // videoActionTaken and drops the video from the new ones.
                        cancelNotification(c, notificationId)
                        NotificationSignal.videoActionTaken?.setValue(true)
                        LatestDataMgr.removeNewVideo(mediaUri.toString())
                        // OPEN_VIDEO is the only branch that reads orientation. It bundles it with
                        // the uri and filename into a RecorderBean sent with the receiving
                        // context.
                        ActionEventLiveData.recorderEvent.setValue(
                            ActionEventLiveData.recorderContextEvent(
                                c,
                                RecorderBean(mediaUri, orientation, filename)
                            )
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    fun cancelNotification(context: Context, notificationId: Int) {
        // Cancels the untagged notification with this id. runCatching swallows any error from the
        // helper or manager, so a failed cancel never stops the branch that called it.
        kotlin.runCatching {
            NotificationHelper.from(context).notificationManager.cancel(null, notificationId)
        }
    }

}
