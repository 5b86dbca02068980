/*
 * Routes recorder control commands and finished-recording results to the matching recorder calls
 * and screens. registerController hooks two forever observers: one passes each control payload to
 * the singleton's startCmd, and one passes unhandled save results to showResult, both with the
 * application context. startCmd switches on the command and reads ScreenRecorder.recordState to
 * decide whether the command applies. For a start, it builds a RecordConfig from saved settings
 * and then either starts recording or opens the permission screen. When shake-to-stop is on, a
 * shake sends a stop command through RecordController.
 */
package com.synerix.android.screen.recorder.util

import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import appstate.AppState
import com.synerix.android.lib.brush.BrushViewModel
import com.synerix.android.lib.facecam.FaceCamManager
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.config.RecordConfig
import com.synerix.android.lib.recorder.config.VideoQuality
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.lib.recorder.impl.RecordParams
import com.synerix.android.lib.recorder.impl.RecorderImpl
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.ControlEventPayload
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager
import permission.PermissionHelper.hasAudioPermission
import permission.PermissionHelper.hasNotificationPermission
import permission.PermissionHelper.hasOverlayPermission
import permission.PermissionHelper.hasStoragePermission
import com.synerix.android.lib.recorder.ui.controller.needsNotificationPermission
import com.synerix.android.lib.recorder.ui.glance.RecordGlanceActivity
import com.synerix.android.lib.recorder.ui.glance.RecordGlanceEntitleActivity
import com.synerix.android.lib.recorder.ui.grant.GrantRecordPermissionActivity
import com.synerix.android.fullapp.record.DiscountOrAdGlanceActivity
import com.synerix.android.fullapp.record.DiscountOrAdMultiGlanceActivity
import com.synerix.android.recorder.base.MenuShareKey
import com.synerix.android.recorder.base.RecordingState
import com.synerix.android.recorder.base.StorageUtils
import discount.DiscountViewModel
import result.SaveResult
import status.RecordStatus
import com.synerix.android.lib.recorder.util.RecordActionWrapper
import com.synerix.android.lib.recorder.util.RecordDevStatistics
import com.synerix.android.lib.recorder.util.checkEnvironment
import com.synerix.android.lib.recorder.util.ScreenUtils.getScreenOrientation
import com.synerix.android.recorder.base.ad.AppLifeCycleAgent
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.RecLogger.d as logD
import com.synerix.android.screen.recorder.ui.base.MainTab
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import com.synerix.android.screen.recorder.ui.splash.SplashActivity
import analytics.Analytics
import common.NotificationHelper
import event.EventObserver
import event.SingleEvent
import com.synerix.android.recorder.base.RecLogger as Logger
import shake.ShakeListener
import capture.state.CaptureState
import capture.state.StateUtils.isActive
import capture.state.StateUtils.isCapturing as isRecording
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Reacts to a shake as a listener; the private constructor leaves the companion's instance as the
 * one object that commands and shakes reach.
 */
class RecordMonitor private constructor() : ShakeListener.OnShakeListener {

    companion object {
        /**
         * Shared singleton used by both observers, by the shake listener and by StartRecord's
         * shake registration.
         */
        val instance = RecordMonitor()

        /**
         * Holds the listener from the most recent registerShakeListener call; each registration
         * replaces it.
         */
        var shakeListener: ShakeListener? = null

        val TAG = Analytics.makeTag("RecordMonitor")

        /**
         * Uses the application context, so the observers, which are never removed, keep no
         * activity alive.
         */
        fun registerController(context: Context) {
            val ctx = context.applicationContext
            // EventObserver unwraps the single event; each payload carries its source string and
            // command, which go to startCmd along with the full payload for its rect.
            RecordController.eventLiveData.observeForever(EventObserver<ControlEventPayload> {
                logD(TAG) { "RecordMonitor.monitorController -> receive command: ${it.event}" }
                instance.startCmd(ctx, it.from, it.event, it)
            })
            // A finished recording's save result opens its result screen, which takes it up.
            RecorderAgent.saveResultEvent.observeForever {
                // Only results not yet marked handled open a screen.
                if (!it.hasBeenHandled) instance.showResult(ctx, it)
            }
        }
    }

    /**
     * Sends StopRecord tagged with the source "shake" only while a capture is active, so a shake
     * when idle does nothing.
     */
    override fun onShake() {
        if (ScreenRecorder.recordState.isActive()) {
            RecordController.broadcastControlEvent(ControlEvent.StopRecord, "shake", null)
        }
    }

    /**
     * Dispatches one control command; each branch checks the capture state itself, so a command
     * that does not fit the current state is dropped without error.
     */
    internal fun startCmd(
        context: Context,
        from: String,
        event: ControlEvent,
        eventPayload: ControlEventPayload
    ) {
        logD(TAG) { "RecordMonitor.startCmd: $event" }
        // Records the command source before any branch runs, so the recorder sees where this
        // command came from.
        ScreenRecorder.triggerEvent = from
        // The standby bucket is read only on API 28 and up; a missing UsageStatsManager reports
        // -100 instead of failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val usageStatsManager =
                context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager?
            val bucket = usageStatsManager?.appStandbyBucket ?: -100
            Analytics.onEvent("dev_usage_stats_standby_bucket") {
                putString("result", bucket.toString())
                putString("from", from)
                // The command is logged by its enum ordinal, so reordering ControlEvent changes
                // these values.
                putString("type", event.ordinal.toString())
                putString("param1", AppLifeCycleAgent.isForeground().toString())
            }
        }
        when (event) {

            ControlEvent.Exit -> {
                // Exit is ignored during PrepareState; in any other state it runs the app
                // callbacks, exits the recorder, clears every notification, removes the floating
                // control and releases the face cam.
                if (ScreenRecorder.recordState != CaptureState.PrepareState) {
                    Logger.debug(TAG) { "ControlEvent.Exit" }
                    for (callback in AppLifeCycleAgent.callbacks.values) {
                        callback?.invoke()
                    }
                    RecorderImpl.exit(context)
                    NotificationHelper.from(context).notificationManager.cancelAll()
                    FloatManager.dismiss()
                    if (FaceCamManager.instance == null) {
                        FaceCamManager.instance = FaceCamManager()
                    }
                    FaceCamManager.instance!!.release()
                }

            }
            ControlEvent.GotoHome, ControlEvent.GotoMediaList -> {
                logD(TAG) { "RecordMonitor.startCmd: goto home" }
                // Only GotoHome, from the background and from one of these four sources, goes
                // through SplashActivity; every other case opens MainActivity directly.
                if (event == ControlEvent.GotoHome &&
                    AppLifeCycleAgent.isInBackground("cmd") && (
                            from == "popup" ||
                                    from == "notification" ||
                                    from == "glance_image" ||
                                    from == "glance_video"
                            )
                ) {
                    val intent = Intent(context, SplashActivity::class.java).apply {
                        if (from == "glance_image") {
                            putExtra("open_tab", MainTab.ImageList.ordinal)
                        } else if (from == "glance_video") {
                            putExtra("open_tab", MainTab.VideoList.ordinal)
                        }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                } else {
                    val intent = Intent(context, MainActivity::class.java).apply {
                        // For example, GotoMediaList from "glance_video" opens MainActivity on
                        // VideoList; only "glance_image" selects ImageList here.
                        if (from == "glance_image") {
                            putExtra("open_tab", MainTab.ImageList.ordinal)
                        } else {
                            putExtra("open_tab", MainTab.VideoList.ordinal)
                        }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            }
            ControlEvent.PauseRecord -> {
                // Pause and resume both require isCapturing, imported here as isRecording.
                if (ScreenRecorder.recordState.isRecording()) {
                    Logger.debug(TAG) { "ControlEvent.PauseRecord" }
                    RecorderImpl.pause(context)
                }
            }
            ControlEvent.ResumeRecord -> {
                if (ScreenRecorder.recordState.isRecording()) {
                    Logger.debug(TAG) { "ControlEvent.ResumeRecord" }
                    RecorderImpl.resume(context)
                }

            }
            ControlEvent.StartRecord -> {
                // If the settings guide is opened instead, this start request is dropped rather
                // than queued.
                if (!showVideoSetting4Iap(context)) {
                    // A start while a capture is already active is only logged.
                    if (!ScreenRecorder.recordState.isActive()) {
                        // An open result screen closes: the new recording would show it.
                        RecordStatus.glanceEvent.value = true
                        if (ScreenRecorder.analytics != Analytics.DEFAULT) {
                            ScreenRecorder.analytics = Analytics.DEFAULT
                        }
                        val params = RecordParams()
                        val config = RecordConfig()
                        config.audioEnabled = AppPrefs.isAudioEnabled()
                        config.fps = SettingsPref.getFps()
                        val qualityValue = SettingsPref.getSetting().getString("quality", null)
                        // The stored quality string is parsed to an Int and matched against each
                        // VideoQuality's quality. For example, "720" picks the entry whose quality
                        // is 720; a null or empty value gives Auto.
                        config.quality = if (!qualityValue.isNullOrEmpty()) {
                            VideoQuality.values().first { it.quality == qualityValue.toIntOrNull() }
                        } else {
                            VideoQuality.Auto
                        }
                        config.qualityMode = SettingsPref.getQualityMode()
                        config.resolution = SettingsPref.getResolution()
                        config.orientation = SettingsPref.getOrientation()
                        config.audioSource = SettingsPref.getAudioSource()
                        params.config = config
                        // The payload rect becomes the recording area.
                        params.area = eventPayload.rect
                        Logger.debug(TAG) { "ControlEvent.StartRecord: $params" }

                        checkEnvironment(context, "checkEnvironment")
                        val recordConfig = params.config
                        // Notification permission matters only where needsNotificationPermission
                        // says so, and audio permission only when audio is enabled.
                        // hasStoragePermission must be exactly true, so a null result counts as
                        // missing.
                        if ((!needsNotificationPermission() || hasNotificationPermission(context))
                            && hasOverlayPermission(context)
                            && (hasAudioPermission(context) || !recordConfig.audioEnabled)
                            && ScreenRecorder.canRecord()
                            && hasStoragePermission(context) == true
                        ) {
                            RecordActionWrapper.startRecord(
                                context,
                                params,
                            )
                        } else {
                            Analytics.logEvent("dev_request_permission_grant")
                            // The permission screen receives the start action string and the full
                            // params, and it opens in a cleared task.
                            val intent = Intent(context, GrantRecordPermissionActivity::class.java)
                            intent.putExtra("extra_action", "com.synerix.android.screenrecord.action.START")
                            intent.putExtra("extra_data", params)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            context.startActivity(intent)
                        }
                        // Shake registration happens on both paths, whether recording started or
                        // the permission screen opened.
                        if (SettingsPref.getSetting().getBoolean("shakeToStop", false)) {
                            instance.registerShakeListener(context)
                        }
                        Analytics.onEvent("r_3_1record_tap_start") {
                            putString("from", from)
                            putString(
                                "is_vip",
                                if (AppState.isVip.value == true) {
                                    "yes"
                                } else {
                                    "no"
                                }
                            )
                        }
                    } else {
                        logD(TAG) { "StartRecord skip: isRecordingState: ${ScreenRecorder.recordState}" }
                    }
                } else {
                    logD(TAG) { "StartRecord skip: showVideoSetting4Iap" }
                }
            }
            ControlEvent.StopRecord -> {
                // Stop requires the capturing state; the stop timestamp is set before the call,
                // and a null service means nothing is stopped.
                if (ScreenRecorder.recordState.isRecording()) {
                    Logger.debug(TAG) { "ControlEvent.StopRecord" }
                    RecordDevStatistics.stopRecordStartTime = System.currentTimeMillis()
                    RecorderImpl.service?.stopRecord()
                }

            }
            ControlEvent.TakeSnapShot -> {
                // A snapshot is taken when no capture is active or while capturing; only the
                // in-between active states skip it.
                if (ScreenRecorder.recordState.isActive() && !ScreenRecorder.recordState.isRecording()) {
                    // Active but not recording yet: the snapshot request is ignored.
                } else {
                    Logger.debug(TAG) { "ControlEvent.TakeSnapShot" }
                    // Snapshots and recordings both reset the analytics source to DEFAULT before
                    // acting.
                    if (ScreenRecorder.analytics != Analytics.DEFAULT) {
                        ScreenRecorder.analytics = Analytics.DEFAULT
                    }
                    RecorderImpl.takeSnapShot(context)
                }
            }
            ControlEvent.SkipCountDown -> {
                // Skipping the countdown applies only during PrepareState, where it starts
                // recording at once.
                if (ScreenRecorder.recordState == CaptureState.PrepareState) {
                    Analytics.logEvent("dev_countdown_skip")
                    RecordActionWrapper.startImmediately(context)
                }
            }
            ControlEvent.Brush -> {
                // The floating control is hidden before the brush overlay is shown.
                FloatManager.hide()
                BrushViewModel.instance.showBrushFloat(context)
            }

        }
    }

    /**
     * Opens the result screen of a finished recording. The screens with the creating step take up
     * the save result themselves: without ads for a user with an entitlement, else with the ad
     * card. When a discount is on offer, a saved recording's screen shows the discount card (or
     * the ad card); it is handed the recordings. A recording that the storage ran out on says so.
     */
    private fun showResult(context: Context, event: SingleEvent<SaveResult>) {
        // The available storage value is multiplied by 1024 before the comparison, and the flag is
        // refreshed on every result, whether it succeeded or not.
        RecordStatus.noSpace.value = StorageUtils.getAvailableStorage(context) * 1024 < 83886080L
        val result = event.content
        // The rate prompt follows the creating step of the first saved recording and of every fifth.
        if (result.success) {
            val count = AppPrefs.prefs().getInt("create_record_times", 0) + 1
            AppPrefs.putInt("create_record_times", count)
            AppPrefs.putBoolean("time_to_show_video_rating", MenuShareKey.shouldShowRating(count))
        }
        // A fresh DiscountViewModel is refreshed synchronously here, and its discount text decides
        // the branch; failed results never take the discount path.
        val discount = result.success && !DiscountViewModel().apply { refreshDiscount() }.discountText.isNullOrEmpty()
        val intent = if (discount) {
            // More than one bean picks the multi-item screen. For example, two saved files open
            // DiscountOrAdMultiGlanceActivity, and one opens DiscountOrAdGlanceActivity.
            Intent(context, if (result.beans.size > 1) DiscountOrAdMultiGlanceActivity::class.java else DiscountOrAdGlanceActivity::class.java)
                .putParcelableArrayListExtra("recorder_beans", event.getContent()!!.beans)
        } else {
            // The creating flag is set only on this path, before the glance activity starts.
            RecordingState.setCreating(true)
            Intent(context, if (AppState.isVip.value == true) RecordGlanceEntitleActivity::class.java else RecordGlanceActivity::class.java)
        }
        // NEW_TASK is needed because the context here is the application context passed from
        // registerController.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    // Opens the video resolution settings page once for eligible devices; returns true when it was opened.
    private fun showVideoSetting4Iap(context: Context): Boolean {

        if (AppState.isVip.value == true) {
            return false
        }

        // The guide is offered at most on the day's first launch, while its flag is still unset
        // (default true), and when getScreenOrientation returns 1.
        if (AppPrefs.isFirstLaunchToday() && AppPrefs.appPrefs.getBoolean("video_setting_iap_guide", true)
            && getScreenOrientation(context) == 1
        ) {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // The network country must match "US", and devices whose manufacturer equals one fixed
            // name also need the app in the foreground.
            val countryMatch = tm?.networkCountryIso?.uppercase(Locale.ROOT) == "US" &&
                    (Build.MANUFACTURER?.lowercase(Locale.ROOT) != "xiaomi" || AppLifeCycleAgent.isForeground())
            // Any error while reading the display counts as no match.
            val screenMatch = kotlin.runCatching {
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val dm = DisplayMetrics()
                windowManager.defaultDisplay.getRealMetrics(dm)
                val small = min(dm.heightPixels, dm.widthPixels)
                val large = max(dm.heightPixels, dm.widthPixels)

                // The short and long sides are compared, so rotation doesn't matter. For example,
                // 1080x2400 passes, while 720x1600 fails on both sides.
                return@runCatching small >= 1080 && large >= 1920
            }.getOrElse { false }

            return if (countryMatch) {
                if (screenMatch) {
                    kotlin.runCatching {
                        // The flag is cleared before launching, so the guide is not offered again
                        // even if startActivity then throws.
                        val editor = AppPrefs.appPrefs.edit()
                        editor.putBoolean("video_setting_iap_guide", false)
                        editor.apply()
                        val intent = Intent()
                        intent.setPackage(context.packageName)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.action = "com.synerix.android.VideoResolution"
                        context.startActivity(intent)
                        // runCatching is inline, so this return exits showVideoSetting4Iap itself
                        // with true; a thrown exception yields false instead.
                        return true
                    }.getOrElse { false }
                } else {
                    false
                }
            } else {
                false
            }
        }

        return false
    }

    /**
     * Creates a new listener bound to the singleton on every call and stores it in the companion.
     */
    fun registerShakeListener(context: Context) {
        val listener = ShakeListener(instance)
        shakeListener = listener
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // A sensor is looked up only when the listener has none; registration happens only if the
        // device has an accelerometer, at the fastest delay, and the manager is kept on the
        // listener next to the sensor.
        if (listener.sensor == null) {
            val defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            listener.sensor = defaultSensor
            if (defaultSensor != null) {
                listener.sensorManager = sensorManager
                sensorManager.registerListener(listener, defaultSensor, SensorManager.SENSOR_DELAY_FASTEST)
            }
        }
    }
}
