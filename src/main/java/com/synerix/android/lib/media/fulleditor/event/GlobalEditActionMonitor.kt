/*
 * Turns media events into screen launches. startMonitor registers one observeForever observer on
 * each MediaEvents LiveData. Each observer takes a context from it.first.get() and falls back to
 * the application context when that returns null. It then builds an Intent for the matching
 * activity and adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. Whenever
 * SaveRemote.exporting is set, the edit, video and intent events open SaveActivity in place of
 * their usual target. The permission event only cancels a notification.
 */
package com.synerix.android.lib.media.fulleditor.event

import com.synerix.android.recorder.base.RecLogger
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.widget.Toast
import com.synerix.android.lib.media.editor.bean.MediaEditorWrapper
import com.synerix.android.lib.media.editor.ui.MediaPlayerActivity
import com.synerix.android.lib.media.fulleditor.compress.CompressActivity
import com.synerix.android.lib.media.fulleditor.convert.ConvertActivityExo
import com.synerix.android.lib.media.fulleditor.main.mp3.AudioPlayActivity
import com.synerix.android.lib.media.fulleditor.preview.ui.EditActivityExo
import com.synerix.android.lib.media.fulleditor.preview.ui.PhotoEditActivity
import com.synerix.android.lib.media.fulleditor.save.SaveRemote
import com.synerix.android.lib.media.fulleditor.save.ui.SaveActivity
import com.synerix.android.lib.recorder.ui.controller.notification.ui.SimpleImageEditActivity
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.RRemoteConfigUtil
import com.synerix.android.recorder.base.app.RecorderBean
import com.synerix.android.recorder.log.L
import app.media.bridge.MediaEvents
import appstate.AppState
import livedata.MediaSelectorViewModel
import text.StringBuilders as LogFormatter
import toast.ToastUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

object GlobalEditActionMonitor {
    /**
     * Call this once. Each call adds another set of observers that are never removed, so each
     * later event would launch its activity once per call.
     */
    fun startMonitor(appContext: Context) {
        MediaEvents.editEvent.observeForever(MediaSelectorViewModel {
            val context = it.first.get() ?: appContext
            // While an export is running, the user is sent to SaveActivity and the edit extras are
            // not attached.
            val intent = if (SaveRemote.exporting) {
                Intent(context, SaveActivity::class.java)
            } else {
                Intent(context, EditActivityExo::class.java).apply {
                    putExtra("edit_media_uri", it.second.videoUri)
                    putExtra("from_video_glance", it.second.isFromVideoGlance)
                    // The placement and channel extras are added only when they are non-blank, so
                    // the receiving screen sees them as absent otherwise.
                    if (!it.second.placement.isNullOrBlank()) {
                        putExtra("ad_placement", it.second.placement)
                    }
                    if (!it.second.channel.isNullOrBlank()) {
                        putExtra("key_channel_from", it.second.channel)
                    }
                }
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which
            // applies whenever the fallback application context is used.
            if (context !is Activity) {
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        })
        MediaEvents.shareUriEvent.observeForever(MediaSelectorViewModel {
            val context = it.first.get() ?: appContext
            val uri = it.second
            val intent = Intent(context, SimpleImageEditActivity::class.java).apply {
                putExtra("media_uri", uri)
                putExtra("gif", true)
            }
            if (context !is Activity) {
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        })
        MediaEvents.exportUriEvent.observeForever(MediaSelectorViewModel {
            // Builds the trace message only when LogUtil.isLoggable(2) passes. It then goes to the
            // cached log and to L.verbose, each controlled by its own flag.
            if (LogUtil.isLoggable(2)) {
                val message = LogFormatter.format(
                    "Thread[",
                    Thread.currentThread().name,
                    "]: === openMp3PreviewActivityAction ===",
                    "***"
                )
                if (LogUtil.cacheLogEnabled) {
                    RecLogger.appendLog("***", message, LogUtil.cachedLogs)
                }
                if (LogUtil.fileLogEnabled) {
                    L.verbose("***", message)
                }
            }
            val context = it.first.get() ?: appContext
            val intent = Intent(context, AudioPlayActivity::class.java).apply {
                putExtra("audio_uri", it.second)
            }
            if (context !is Activity) {
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        })
        MediaEvents.saveUriEvent.observeForever(MediaSelectorViewModel {
            val context = it.first.get() ?: appContext
            val intent = Intent(context, MediaPlayerActivity::class.java).apply {
                // Passes the event's value inside a RecorderBean wrapped in a MediaEditorWrapper
                // with true as its second argument.
                putExtra(
                    "media_edit_wrapper_params",
                    MediaEditorWrapper(RecorderBean(it.second, 1, "", null), true)
                )
            }
            if (context !is Activity) {
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        })
        MediaEvents.permissionEvent.observeForever(MediaSelectorViewModel {
            // Ignores the event's payload and cancels notification 1234 through the application
            // context; getSystemService returning null skips the cancel.
            appContext.let {
                val notificationManager =
                    it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
                notificationManager?.cancel(1234)
            }
        })
        MediaEvents.mediaVideoEvent.observeForever(MediaSelectorViewModel {
            val context = it.first.get() ?: appContext
            // The toast only appears when the user is VIP and RRemoteConfigUtil.vipServiceAB()
            // passes; the activity starts either way.
            if (AppState.isVip.value == true && RRemoteConfigUtil.vipServiceAB()) {
                Toast.makeText(context, R.string.vidma_use_vip_features, Toast.LENGTH_LONG).apply {
                    ToastUtils.show(this)
                }
            }
            (if (SaveRemote.exporting) {
                Intent(context, SaveActivity::class.java)
            } else {
                Intent(context, CompressActivity::class.java)
            }).also { intent ->
                intent.putExtra("media_data", it.second)
                if (context !is Activity) {
                    intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        })
        MediaEvents.intentEvent.observeForever(MediaSelectorViewModel {
            val context = it.first.get() ?: appContext
            if (AppState.isVip.value == true && RRemoteConfigUtil.vipServiceAB()) {
                Toast.makeText(context, R.string.vidma_use_vip_features, Toast.LENGTH_LONG).apply {
                    ToastUtils.show(this)
                }
            }
            (if (SaveRemote.exporting) {
                Intent(context, SaveActivity::class.java)
            } else {
                // setClass modifies the incoming intent and returns it, so its extras reach
                // ConvertActivityExo. The SaveActivity branch starts a new intent without them.
                it.second.setClass(context, ConvertActivityExo::class.java)
            }).also {
                if (context !is Activity) {
                    it.addFlags(FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(it)
            }
        })
        MediaEvents.previewUriEvent.observeForever(MediaSelectorViewModel {
            val context = it.first.get() ?: appContext
            val intent = Intent(context, PhotoEditActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            }
            // The photo uri from the event is the only extra PhotoEditActivity receives.
            intent.putExtra("extra_photo_uri", it.second)
            context.startActivity(intent)
        })
    }
}
