/*
 * Tracks activity lifecycle callbacks for the whole app. It counts created and started activities,
 * classifies launches as cold, warm or hot for analytics, and runs one-time work when the first
 * activity appears. That work detects a recording left behind in a persisted JSON entry, reports
 * it and passes it to ShutdownAnalyse. It also lowers saved resolution and fps settings for
 * non-VIP users, may launch SplashActivity to show a ready ad when the user returns to
 * MainActivity, and moves the floating window from CLOSE to PENDING. The counters and timestamps
 * are plain fields shared by all callbacks.
 */
package com.synerix.android.screen.recorder.util

import analytics.Analytics as EventAgent
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.synerix.android.recorder.base.RecLogger
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import appstate.AppState
import com.synerix.android.lib.recorder.RecordStateObserver
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.config.VideoFPS
import com.synerix.android.lib.recorder.config.VideoResolution
import com.synerix.android.lib.recorder.core.RecordInfo
import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager
import com.synerix.android.lib.recorder.ui.controller.floating.FwStateObserver
import com.synerix.android.lib.recorder.ui.controller.floating.RecordFwState
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.base.BypassAgent
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.RRemoteConfigUtil
import com.synerix.android.recorder.base.ad.AdShow
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import com.synerix.android.screen.recorder.ui.base.App
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import com.synerix.android.screen.recorder.ui.splash.SplashActivity
import com.google.gson.Gson
import core.LogConstants as LogConfig
import logupload.LogUploader
import capture.state.StateUtils.isActive
import upload.UploadTask

object ActivityLifeCycleAgent : Application.ActivityLifecycleCallbacks {

    private const val TAG = "ActivityLifeCycleAgent"

    /**
     * Number of activities between onStart and onStop; zero means no activity is visible, which
     * the start callbacks treat as entering the foreground.
     */
    private var startedCount = 0
    /**
     * Number of activities between onCreate and onDestroy; zero on creation triggers the
     * first-activity checks.
     */
    private var createdCount = 0
    /**
     * Stays 0 until the first onActivityCreated in this process, so 0 marks a cold start and a
     * process that was just spawned.
     */
    private var lastCreatedTime = 0L
    /**
     * Read by onActivityStarted to measure how long the app was away before an ad may be shown.
     */
    private var lastPausedTime = 0L

    /**
     * Runs once, when the object is first used; the observers are never removed.
     */
    init {
        ScreenRecorder.stateObservable.observeForever(RecordStateObserver(2))
        ScreenRecorder.fwStateObservable.observeForever(FwStateObserver(1))
    }

    /**
     * A null isVip counts as not subscribed because it is compared with true. Only P1080 and K2
     * are rewritten to P720, and only when no 1080p reward uses remain (count <= 0).
     */
    fun downgradeResolution() {
        val billing = AppState
        val isSubscribe = billing.isVip.value == true
        if (!isSubscribe) {
            if (AppPrefs.appPrefs.getInt("reward_1080p_times", 0) <= 0) {
                val resolution = SettingsPref.getVideoResolution()
                if ((resolution == VideoResolution.P1080) || (resolution == VideoResolution.K2)) {
                    SettingsPref.getPrefs()
                        .edit()
                        .putString("resolution", VideoResolution.P720.label)
                        .apply()
                }
            }
        }
    }

    /**
     * Same gate as downgradeResolution, using the high-fps reward count; FPS120 or FPS90 becomes
     * FPS30.
     */
    fun downgradeHighFps() {
        val billing = AppState
        val isSubscribe = billing.isVip.value == true
        if (!isSubscribe) {
            if (AppPrefs.appPrefs.getInt("reward_high_fps_times", 0) <= 0) {
                val fps = SettingsPref.getVideoFps()
                if (fps == VideoFPS.FPS120 || fps == VideoFPS.FPS90) {
                    SettingsPref.getPrefs()
                        .edit()
                        .putString("fps", VideoFPS.FPS30.fps.toString())
                        .apply()
                }

            }
        }
    }

    @Volatile
    private var latestRecordInfo: RecordInfo? = null

    /**
     * Set when the app enters the foreground and cleared only once MainActivity starts, so
     * entering through another activity defers the floating-window change.
     */
    private var mainPending = false
    /**
     * Ensures the persisted record JSON is read at most once per process.
     */
    private var shutdownChecked = false
    /**
     * Does nothing while a recording is active. latestRecordInfo is only filled from preferences
     * before shutdownChecked is set, so only the first call made while recording is inactive can
     * report anything.
     */
    fun checkLastShutdown(activity: Activity) {
        if (!ScreenRecorder.recordState.isActive()) {
            if (latestRecordInfo == null && !shutdownChecked) {
                // A missing key becomes an empty string, which the isEmpty check below treats as
                // no leftover recording.
                val json = AppPrefs.appPrefs.getString("record_latest_info", null) ?: ""
                if (LogUtil.isLoggable(2)) {
                    val msg = "Thread[" + Thread.currentThread().name + "]: " + "init: $json"
                    if (LogUtil.consoleEnabled) {
                        RecLogger.appendLog(TAG, msg, LogUtil.consoleTargets)
                    }
                    if (LogUtil.fileEnabled) {
                        L.write(TAG, msg)
                    }
                }
                // Malformed JSON is caught and treated the same as no stored info.
                latestRecordInfo = if (!TextUtils.isEmpty(json)) try {
                    Gson().fromJson(json, RecordInfo::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                } else null
            }
            shutdownChecked = true
            if (latestRecordInfo != null) {
                // lastCreatedTime of 0 means this runs from the first onActivityCreated of a fresh
                // process.
                if (lastCreatedTime == 0L) {
                    // first open
                    if (AppPrefs.appPrefs.getBoolean("shown_nl_popup", false).not()) {
                        val am = activity.getSystemService(Context.ACTIVITY_SERVICE)
                                as? ActivityManager
                        if (am != null) {
                            val mi = ActivityManager.MemoryInfo()
                            am.getMemoryInfo(mi)
                            // The limit is 2 * 1000 * 1024 * 1024 = 2,097,152,000 bytes of total
                            // RAM, computed as a Long. Below it, a flag is stored so the popup can
                            // be shown later.
                            val thanResult =
                                mi.totalMem < 2.toLong() * 1000 * 1024 * 1024
                            if (thanResult) {
                                val editor = AppPrefs.appPrefs.edit()
                                editor.putBoolean("pending_show_nl_popup", true)
                                editor.apply()
                            }
                        }
                    }
                }
                // reason is assigned inside the event block and reused in the log message below.
                var reason = ""
                EventAgent.onEvent("r_3_3record_auto_shutdown") {
                    // If an activity was already created in this process, the process survived and
                    // only recording stopped; otherwise the whole process was gone.
                    reason = if (lastCreatedTime > 0) {
                        "service_stopped"
                    } else {
                        "process_killed"
                    }
                    putString("reason", reason)
                }
                // Logs are uploaded only in the service_stopped case, and only if the preference
                // is not set to false. It defaults to true.
                if (lastCreatedTime > 0L) {
                    if (AppPrefs.appPrefs.getBoolean(LogConfig.WILL_UPLOAD_LOG_KEY, true)) {
                        LogUploader.Holder.INSTANCE.submit(UploadTask("shutdown", 18))
                    }
                }
                val engine = latestRecordInfo?.engine
                if (LogUtil.isLoggable(2)) {
                    val msg = "Thread[" + Thread.currentThread().name + "]: " +
                            "shutdown: reason = $reason , engine = $engine"
                    if (LogUtil.consoleEnabled) {
                        RecLogger.appendLog(TAG, msg, LogUtil.consoleTargets)
                    }
                    if (LogUtil.fileEnabled) {
                        L.write(TAG, msg)
                    }
                }
                val recordInfo = latestRecordInfo
                if (recordInfo != null) {
                    val shutdownAnalyse = ShutdownAnalyse()
                    val context = activity.applicationContext
                    if (LogUtil.isLoggable(2)) {
                        val msg = "Thread[" + Thread.currentThread().name + "]: analyse()"
                        if (LogUtil.consoleEnabled) {
                            RecLogger.appendLog("ShutdownAnalyse", msg, LogUtil.consoleTargets)
                        }
                        if (LogUtil.fileEnabled) {
                            L.write("ShutdownAnalyse", msg)
                        }
                    }
                    shutdownAnalyse.context = context
                    // Only engine and detail are copied into a fresh RecordInfo before analysis.
                    val info = RecordInfo()
                    info.engine = recordInfo.engine
                    info.detail = recordInfo.detail
                    shutdownAnalyse.analyse(info, context)
                }
                // Clears both the stored entry and the field so the same shutdown is not reported
                // twice.
                AppPrefs.remove("record_latest_info")
                latestRecordInfo = null
            }
        }
    }

    /**
     * initialize() is called on every creation, not only the first.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        (activity.application as? App)?.initialize()
        if (createdCount == 0) {
            if (LogUtil.isLoggable(2)) {
                val msg = "Thread[" + Thread.currentThread().name + "]: first activity onCreated()"
                if (LogUtil.consoleEnabled) {
                    RecLogger.appendLog(TAG, msg, LogUtil.consoleTargets)
                }
                if (LogUtil.fileEnabled) {
                    L.write(TAG, msg)
                }
            }
            // Order matters: checkLastShutdown reads lastCreatedTime before it is updated at the
            // end of this method.
            checkLastShutdown(activity)
            downgradeResolution()
            downgradeHighFps()
        }
        createdCount++

        //进程内首次创建为 cold start;无可见 activity 且距上次创建超过 2s 为 warm start
        if (lastCreatedTime == 0L) {
            EventAgent.onEvent("r_1_app_launch_all") {
                putString("type", "cold_start")
            }
        } else if (startedCount == 0 && System.currentTimeMillis() - lastCreatedTime > 2000L) {
            EventAgent.onEvent("r_1_app_launch_all") {
                putString("type", "warm_start")
            }
        }

        // Updated after the launch classification so the checks above compare against the previous
        // creation.
        lastCreatedTime = System.currentTimeMillis()
    }

    /**
     * A startedCount of 0 means the app is coming to the foreground.
     */
    override fun onActivityStarted(activity: Activity) {
        if (startedCount == 0) {
            //第一个activity started
            if (System.currentTimeMillis() - lastCreatedTime > 2000L) {
                EventAgent.onEvent("r_1_app_launch_all") {
                    putString("type", "hot_start")
                }
            }
            checkLastShutdown(activity)

            (activity as? BaseActivity)?.returnEventKey?.let { from ->
                val isNotReturn =
                    from != "return_homepage_share_suc" &&
                            System.currentTimeMillis() - lastPausedTime < 10000L
                // isNotReturn is true when the app was paused less than 10 s ago and the key is
                // not return_homepage_share_suc. Example: paused 4 s ago with any other key gives
                // true, so no ad is considered.
                if (
                    AppState.isVip.value != true &&
                    !isNotReturn
                ) {
                    if ((activity as? BaseActivity)?.isMainActivity == true &&
                        RRemoteConfigUtil.isAdEnabled(null) && !BypassAgent.isInterstitialAdBypassed()
                    ) {
                        // An ad is shown only if getReadyAd(true) returns one; SplashActivity then
                        // receives the open_ads flag and the placement key.
                        AdShow(
                            activity = activity as FragmentActivity,
                            adPlacement = listOf(from),
                            enableTimeControl = listOf(0, 5),
                        ).getReadyAd(true)?.also {
                            val intent = Intent(activity, SplashActivity::class.java)
                            intent.putExtra("open_ads", true)
                            intent.putExtra("ad_placement", from)
                            activity.startActivity(intent)
                        }
                    }
                }
            }
            mainPending = true
        }
        startedCount++
        downgradeResolution()
        // Both downgrades run on every start, so settings changed elsewhere are rechecked.
        downgradeHighFps()
        // The floating window moves to PENDING only from CLOSE, so an open or already pending
        // window is left as it is.
        if (mainPending) {
            if (activity is MainActivity) {
                if (FloatManager.fwState.value == RecordFwState.CLOSE) {
                    FloatManager.fwState.value = RecordFwState.PENDING
                }
                mainPending = false
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Records the time of the most recent pause of any activity.
        lastPausedTime = System.currentTimeMillis()
    }

    override fun onActivityStopped(activity: Activity) {
        // Reaching 0 here means the app has gone to the background.
        startedCount--
    }

    override fun onActivityDestroyed(activity: Activity) {
        createdCount--
    }

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
