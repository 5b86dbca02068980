/*
 * Routes app-wide AppEvents to handlers for several jobs: sharing a media Uri and recording its
 * size for analytics, opening the editor or preview, opening MainActivity, settings, FB settings
 * or FAQ screens, pausing or resuming the face camera, showing EncoderBrush, and saving the camera
 * preference. Each handler prefers the Context in the event's WeakReference and falls back to
 * appContext once that reference is cleared. Starting an Activity from a non-Activity Context
 * needs FLAG_ACTIVITY_NEW_TASK, so every start adds it in that case.
 */
package com.synerix.android.screen.recorder.util

import analytics.Analytics
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.BaseColumns
import android.provider.MediaStore
import android.webkit.URLUtil
import androidx.core.content.edit
import androidx.lifecycle.Observer
import app.media.bridge.AppEvents
import app.media.bridge.EditBean
import appinfo.AppInfo
import app.media.bridge.UriEventBundle
import com.synerix.android.lib.brush.EncoderBrush
import com.synerix.android.lib.facecam.FaceCamManager
import com.synerix.android.lib.media.editor.MediaEditor
import com.synerix.android.lib.media.editor.bean.MediaEditorWrapper
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.app.CAMERA_PAUSE_RESUME_EVENT
import com.synerix.android.recorder.base.app.RecorderBean
import com.synerix.android.recorder.base.shareWithSender
import com.synerix.android.recorder.base.AppUtil.toShareableUri
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import appcontext.AppContextHolder
import com.synerix.android.screen.recorder.ui.settings.FAQActivity
import com.synerix.android.screen.recorder.ui.settings.SettingsActivity
import com.synerix.android.screen.recorder.ui.settings.fb.FBSettingActivity
import event.EventObserver
import share.ShareData
import androidx.core.net.toFile
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import java.lang.ref.WeakReference

object GlobalActionMonitor {
    /**
     * The handlers are registered with observeForever and no lifecycle owner, so they stay for the
     * life of the process. A second call adds a second set, and every event is then handled twice.
     */
    fun startMonitor(appContext: Context) {
        AppEvents.shareEvent.observeForever(EventObserver { shareBean: UriEventBundle ->
            val context = shareBean.contextRef?.get()
            // When the sending Context is gone, the share is dropped, with no fallback to
            // appContext.
            if (context != null) {
                val finalUri = toShareableUri(context, shareBean.uri)
                Analytics.onEvent("dev_share_info") {
                    var size = 0L
                    val uriString = finalUri.toString()
                    if (URLUtil.isContentUrl(uriString)) {
                        context.contentResolver.query(
                            finalUri,
                            arrayOf(BaseColumns._ID, MediaStore.MediaColumns.SIZE),
                            null,
                            null,
                            null
                        )?.use {
                            if (it.moveToFirst()) {
                                size = it.getLong(it.getColumnIndex(MediaStore.MediaColumns.SIZE))
                            }
                        }
                    } else if (URLUtil.isFileUrl(uriString)) {
                        size = finalUri.toFile().length()
                    }

                    // Size in MB, rounded up to the next 10 MB step
                    putString("size", "${(size / 1024L / 1024L) / 10 * 10 + 10}M")
                    putString("content", finalUri.toString())
                }

                // This broadcast, with the share title as its extra, is handed to shareWithSender
                // as an IntentSender.
                val intent = Intent("app_global_share_action")
                intent.putExtra("app_global_share_event", shareBean.title)
                // FLAG_IMMUTABLE exists from API 23. With FLAG_UPDATE_CURRENT and the fixed
                // request code 102, a later share replaces the extras of the earlier PendingIntent
                // instead of creating another one.
                val flag =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    else PendingIntent.FLAG_UPDATE_CURRENT
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    102,
                    intent,
                    flag
                )
                val shareData = ShareData()
                shareData.uris = arrayListOf(finalUri)
                shareData.mimeType = shareBean.mimeType
                shareData.useChooser = true
                // The share text fills R.string.share_msg with one of two links, chosen by
                // AppInfo.isStandardFlavor.
                val msg = context.getString(
                    R.string.share_msg,
                    if (AppInfo.isStandardFlavor) {
                        "https://share.example/Best"
                    } else {
                        "https://share.example/App-Best"
                    }
                )
                // A false result is only logged as a debug message; nothing is retried or shown to
                // the user.
                if (!shareWithSender(
                        context,
                        shareData,
                        pendingIntent.intentSender,
                        msg
                    )
                ) {
                    RecLogger.d("***", { "分享失败：" })
                }

            }
        })

        AppEvents.recorderEvent.observeForever(EventObserver { editBean: Pair<WeakReference<Context>, RecorderBean> ->
            val intent = Intent()
            // The appContext fallback is not an Activity, hence the NEW_TASK flag below.
            val ctx = editBean.first.get() ?: appContext
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(
                "edit_media_playing_channel",
                "edit_media_playing_from_glance"
            )
            MediaEditor.getInstance().onEditorResult(ctx, MediaEditorWrapper(editBean.second, true), intent)
        })

        AppEvents.mp3Event.observeForever(EventObserver { mp3Bean: Pair<WeakReference<Context>, EditBean> ->
            val editor = MediaEditor.getInstance()
            val ctx = mp3Bean.first.get() ?: appContext
            editor.onPreview(ctx, mp3Bean.second)
        })

        AppEvents.tagEvent.observeForever(EventObserver { bean: Pair<WeakReference<Context>, Any> ->
            val ctx = bean.first.get() ?: appContext
            val any = bean.second
            val intent = Intent(ctx, MainActivity::class.java)
            // A non-blank String is treated as an ad placement and forces open_tab 0. An Int
            // selects the tab directly. A blank String or any other type starts MainActivity with
            // no extras.
            if (any is String && any.isNotBlank()) {
                intent.putExtra("ad_placement", any)
                intent.putExtra("open_tab", 0)
            } else if (any is Int) {
                intent.putExtra("open_tab", any)
            }
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        })

        AppEvents.pauseResumeEvent.observeForever(
            Observer { bean: Pair<CAMERA_PAUSE_RESUME_EVENT, Boolean> ->
                when (bean.first) {
                    CAMERA_PAUSE_RESUME_EVENT.PAUSE -> {
                        // FaceCamManager.instance is created on first use, which is why the `!!`
                        // on the next line cannot fail.
                        if (FaceCamManager.instance == null) {
                            FaceCamManager.instance = FaceCamManager()
                        }
                        val manager = FaceCamManager.instance!!
                        // Pausing happens when the event's Boolean is false, or on API 23 whatever
                        // its value. It also needs the face-cam float window to be showing; a null
                        // controller or window counts as not showing.
                        if (!bean.second || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                            val isShowing = manager.controller?.floatWindow?.isShowing ?: false
                            if (isShowing) {
                                // pauseState stops a second PAUSE event, while already paused,
                                // from pausing the camera again.
                                if (manager.pauseState != CAMERA_PAUSE_RESUME_EVENT.PAUSE) {
                                    manager.pauseState = CAMERA_PAUSE_RESUME_EVENT.PAUSE
                                    manager.pauseCamera()
                                }
                            }
                        }
                    }

                    CAMERA_PAUSE_RESUME_EVENT.RESUME -> {
                        if (FaceCamManager.instance == null) {
                            FaceCamManager.instance = FaceCamManager()
                        }
                        val manager = FaceCamManager.instance!!
                        val application = AppContextHolder.application
                        // Resume uses the same Boolean and API 23 gate, but acts only if
                        // pauseState is PAUSE, so a RESUME with no earlier PAUSE is ignored. It
                        // passes the Application, not the event's Context.
                        if ((!bean.second || Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
                            && manager.pauseState == CAMERA_PAUSE_RESUME_EVENT.PAUSE
                        ) {
                            manager.pauseState = CAMERA_PAUSE_RESUME_EVENT.RESUME
                            manager.resumeCamera(application)
                        }
                    }

                    else -> {
                    }
                }
            })

        AppEvents.saveEvent.observeForever(EventObserver { bean: Pair<WeakReference<Context>, String> ->
            val ctx = bean.first.get() ?: appContext
            val intent = Intent(ctx, SettingsActivity::class.java)
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        })

        AppEvents.deleteEvent.observeForever(EventObserver { bean: Pair<WeakReference<Context>, String> ->
            val ctx = bean.first.get() ?: appContext
            // The standard flavor opens FBSettingActivity directly; other flavors use an implicit
            // action limited to this package.
            if (AppInfo.isStandardFlavor) {
                val intent = Intent(ctx, FBSettingActivity::class.java)
                if (ctx !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ctx.startActivity(intent)
            } else {
                // runCatching swallows any failure to start it, such as no Activity handling the
                // action, so the event is dropped silently.
                runCatching {
                    val intent = Intent("com.synerix.android.ProFBSettingActivity")
                    intent.setPackage(ctx.packageName)
                    if (ctx !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ctx.startActivity(intent)
                }
            }
        })

        AppEvents.renameEvent.observeForever(EventObserver { bean: Pair<WeakReference<Context>, String> ->
            val ctx = bean.first.get() ?: appContext
            val intent = Intent(ctx, FAQActivity::class.java)
            if (ctx !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        })

        // This is a plain Observer, so EncoderBrush is shown on every emission, whether the
        // Boolean is true or false.
        AppEvents.visibleEvent.observeForever(Observer<Boolean> {
            EncoderBrush.instance.show(appContext)
        })

        AppEvents.readyEvent.observeForever(EventObserver { isOpen: Boolean ->
            SettingsPref.prefs.edit {
                putBoolean("openCamera", isOpen)
            }
        })
    }
}
