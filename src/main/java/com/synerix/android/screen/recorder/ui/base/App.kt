/*
 * Sets up the app process. onCreate decides by process name what to start; in the main process it
 * wires analytics, ad-value reporting, crash hooks, WebView data, AppOps watchers, the
 * notification channel and the locale. initialize is guarded by ioTasksDone so it runs once. It
 * sets device user properties, configures remote config and launches an IO coroutine that reads
 * the last exit reason and calls initRemoteLog. initRemoteLog picks the log output mode, then
 * turns logging on or off from a pending bug report or from remote-config rules on version, model,
 * uuid and a random sample. reportAdValue keeps a running ad-value total in preferences under a
 * lock on the App.
 */
package com.synerix.android.screen.recorder.ui.base

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.Application
import android.app.NotificationChannel
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView

import androidx.lifecycle.MutableLiveData

import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.notification.MediaFileNotificationHandler
import com.synerix.android.lib.recorder.ui.controller.notification.NotificationHandlers
import com.synerix.android.lib.recorder.ui.controller.notification.RecordNotificationHandler
import com.synerix.android.lib.recorder.util.CrashKeyReporter
import com.synerix.android.lib.recorder.util.MediaActivityLifecycleAgent
import com.synerix.android.recorder.base.AppInitializer
import com.synerix.android.recorder.base.AppUtil
import com.synerix.android.recorder.base.BadgeUtil
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.base.BypassAgent
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.ad.AdEventReporter
import com.synerix.android.recorder.base.ad.AppLifeCycleAgent
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.base.bean.RemoteLogParams
import com.synerix.android.recorder.base.hook.SharedPreferencesHook
import com.synerix.android.recorder.base.utils.AppOpsUtils
import com.synerix.android.recorder.base.utils.LocaleUtils
import com.synerix.android.recorder.base.utils.MemoryUtil
import com.synerix.android.recorder.base.utils.NativeLibraryUtil
import com.synerix.android.recorder.log.L
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import com.synerix.android.screen.recorder.ui.web.WebViewInitUtils
import com.synerix.android.screen.recorder.util.ActivityLifeCycleAgent
import com.synerix.android.screen.recorder.util.GlobalActionMonitor
import com.synerix.android.lib.media.fulleditor.event.GlobalEditActionMonitor
import com.synerix.android.screen.recorder.util.RecordMonitor
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import adconfig.ToastUtils
import advalue.AdValueWrapper
import advalue.AnalyticsEventSink
import analytics.Analytics
import callback.LogFileCallback
import appcontext.AppContextHolder
import appstate.AppState
import core.FileLogWriter
import core.JsonUtil
import core.LogConstants
import logadapter.PrettyLogAdapter
import logadapter.PrettyLogger
import logfile.LogFileConfig
import logfile.LogFileManager
import logformat.PrettyFormat
import logstrategy.LogcatStrategy
import perf.ErrorFlags
import presenter.MainPresenter
import com.synerix.android.recorder.base.RRemoteConfigUtil as AdPlacementUtil
import saveprocess.SaveProcessDelegateHelper
import state.RecordState
import storage.util.StorageUtils
import app.tip.TextTipManager
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import work.WorkExecutor

import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.UUID

import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.json.JSONObject

abstract class App : Application(), AppInitializer, androidx.work.Configuration.Provider {
    public companion object {
        public const val defaultFlag: Int = 0
    }

    /**
     * Set to true at the end of initialize, right after the IO coroutine is launched rather than
     * when it finishes. It makes later initialize calls return false and keeps onLowMemory and
     * onTrimMemory quiet until then.
     */
    var ioTasksDone = false

    /**
     * Returns true only on the first call. The directory lookup thread and the launched coroutine
     * may still be running when this returns.
     */
    override fun initialize(): Boolean {
        if (ioTasksDone) {
            return false
        }
        // Looks the app's external folders up on its own thread.
        val thread = Thread { StorageUtils.cacheExternalDirs(this) }
        thread.priority = 10 // 设置最高优先级
        // The thread is not joined, so the rest of initialize runs alongside the directory lookup
        // and cannot count on its result.
        thread.start()
        val displayMetrics = this.resources.displayMetrics
        val width2 = displayMetrics.widthPixels
        // Uses the longer screen side whatever the orientation. A 1080x2400 screen gives 2400 and
        // lands in "large"; 720x1280 gives 1280, which is not below 1280, so it is "medium".
        val maxScreenSize = if (displayMetrics.heightPixels < width2) width2 else displayMetrics.heightPixels
        val bucketScreenSize = if (maxScreenSize < 1280) "small" else if (maxScreenSize < 1920) "medium" else "large"
        val supportedAbis = Build.SUPPORTED_ABIS
        // Stays 32 unless some listed ABI name contains "arm64" in any case, so a list such as
        // arm64-v8a, armeabi-v7a reports 64.
        var cpuAbi = 32
        supportedAbis?.forEach {
            if (it.contains("arm64", ignoreCase = true)) {
                cpuAbi = 64
            }
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        loadVersionCode()
        firebaseAnalytics.setUserProperty("version_code", 30704100.toString())
        loadChannel()
        firebaseAnalytics.setUserProperty("channel", "googleplay")

        firebaseAnalytics.apply {
            this.setUserProperty("os_version", Build.VERSION.SDK_INT.toString())
            this.setUserProperty("screen_type", bucketScreenSize)
            this.setUserProperty("cpu_abi", cpuAbi.toString())
            // When no TelephonyManager is available, return@apply skips only the country code; the
            // OS, screen and ABI properties are already set. A blank network country ISO also
            // leaves country_code unset.
            val telephonyManager =
                getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return@apply
            telephonyManager.networkCountryIso.uppercase(Locale.ROOT).apply {
                if (this.isNotBlank()) {
                    FirebaseAnalytics.getInstance(this@App)
                        .setUserProperty("country_code", this)
                }
            }
        }

        val remoteConfig = AdPlacementUtil.getRemoteConfig()
        val configSettings = remoteConfigSettings {
            minimumFetchIntervalInSeconds = 7200
            fetchTimeoutInSeconds = 6
        }
        // The settings, defaults and fetchAndActivate tasks are not awaited. initRemoteLog in the
        // coroutine below may therefore read the remote-log parameters from an earlier activation
        // or from the XML defaults.
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        remoteConfig.fetchAndActivate()

        // onTrimMemory later clears this manager's tips list and unregisters its receiver.
        TextTipManager.ensureInitialized()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (activityManager != null) {
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            // Marks the device low-end when total RAM from MemoryInfo falls below this fixed byte
            // count. The flag is left untouched when the ActivityManager lookup fails.
            BypassAgent.lowEndDevice = memoryInfo.totalMem < 1258291200L
        }
        MediaOperateImpl.warn(this)

        // These flags are loaded before the coroutine starts because initRemoteLog reads
        // basicsRecordMode to decide whether report logging and remote logging may run at all.
        RecordState.instance.apply {
            hideScreenshotPreview = SettingsPref.getPrefs().getBoolean("hideScreenshotPreview", false)
            basicsRecordMode = AppPrefs.getAppPrefs().getBoolean("BasicsRecordMode", false)
        }

        //init remote log
        MainScope().launch(Dispatchers.IO) {
            // Runs on the IO dispatcher, so the installer lookup, exit-reason query, file opening
            // and preference reads below stay off the main thread.
            val context: Context = this@App
            // Any exception from the installer lookup is discarded, so the exit check and log
            // setup still run. From API 30 the installer comes from getInstallSourceInfo; before
            // that it comes from getInstallerPackageName.
            runCatching {
                val packageManager = context.packageManager
                RecLogger.log(
                    "PerfAgent",
                    "installer: " + if (Build.VERSION.SDK_INT >= 30) {
                        packageManager.getInstallSourceInfo(context.packageName).installingPackageName
                    } else {
                        packageManager.getInstallerPackageName(context.packageName)
                    }
                )
            }
            if (Build.VERSION.SDK_INT >= 30) {
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                if (manager != null) {
                    // Pid 0 asks for exits of any process of this package, and maxNum 1 keeps only
                    // the latest. getOrNull(0) is therefore the most recent exit, or null when
                    // none is recorded.
                    val exitInfo = manager.getHistoricalProcessExitReasons(context.packageName, 0, 1)
                        .getOrNull(0)
                    // ErrorFlags.recentlyCrashed is only assigned when an exit record exists;
                    // otherwise it keeps its previous value.
                    if (exitInfo != null) {
                        // crash, native crash or ANR within the last two hours
                        ErrorFlags.recentlyCrashed =
                            System.currentTimeMillis() - exitInfo.timestamp < 7200000L &&
                                (exitInfo.reason == 4 || exitInfo.reason == 5 || exitInfo.reason == 6)
                    }
                }
            }

            initRemoteLog()

            NativeLibraryUtil.init()
        }

        ioTasksDone = true

        return true;
    }

    /**
     * Runs inside the IO coroutine from initialize. It first attaches the output chosen by
     * L.logMode, then sets up the log file manager, then decides whether logging is on. An open
     * bug report wins; otherwise remote-config parameters decide.
     */
    private fun initRemoteLog() {
        val logDir = LogConstants.LOG_DIR
        val logStrategy = LogcatStrategy()
        val logMode = L.logMode
        if (L.LOG_MODE.OLD == logMode) {
            // The class lock keeps the writer assignment from racing with other code locking on
            // FileLogWriter. Nothing is opened when FileLogWriter.enabled is false.
            synchronized(FileLogWriter::class.java) {
                if (FileLogWriter.enabled) {
                    try {
                        val dir = File("$logDir/vidma_log/")
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }
                        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd")
                        // One file per day is named by the yyyy-MM-dd pattern in the default time
                        // zone and opened in append mode, so later starts on the same day add to
                        // it. Any failure is only logged and leaves the writer as it was.
                        val logFilePath =
                            "$logDir/vidma_log/" + format.format(Date(System.currentTimeMillis())) + ".txt"
                        FileLogWriter.writer = BufferedWriter(FileWriter(logFilePath, true))
                    } catch (e: Exception) {
                        L.logException(e)
                    }
                }
            }
        } else if (L.LOG_MODE.PRETTY == logMode) {
            val builder = PrettyFormat.Builder()
            builder.logStrategy = logStrategy
            // PRETTY mode adds one more adapter to the shared printer each time this runs. An
            // unknown mode logs an error and attaches no output.
            PrettyLogger.printer.adapters.add(PrettyLogAdapter(PrettyFormat(builder)))
        } else {
            Log.e("LOG", "method->init no such mode. mode: $logMode")
        }
        LogFileManager.instance.init(LogFileConfig(LogConstants.LOG_FILE_PATH, 524288), LogFileCallback(14))

        // True only when the stored status is exactly report_log_status_start; a missing key falls
        // back to the idle status.
        val reportLogStarted = AppPrefs.getAppPrefs()
            .getString("report_log_status_key", "report_log_status_idle") == "report_log_status_start"
        val recordState = RecordState.instance
        val keepReportLog = if (!recordState.basicsRecordMode && reportLogStarted) {
            // A stored time of 0 counts as still inside the one-day window. Past it, the status
            // and time are reset and an event records that the report log was left open, so this
            // start falls through to the remote-config path.
            val reportLogTime = AppPrefs.getLong("report_log_time_key")
            // a started bug report keeps the log open for one day at most
            if (reportLogTime == 0L || System.currentTimeMillis() - reportLogTime <= 86400000L) {
                true
            } else {
                AppPrefs.putString("report_log_status_key", "report_log_status_idle")
                AppPrefs.putLong("report_log_time_key", 0L)
                Analytics.logEvent("r_8_3setting_report_bug_forget_close_log")
                false
            }
        } else {
            false
        }

        // An active bug report turns logging on at minimum level 2 and skips the remote-config
        // rules entirely.
        if (keepReportLog) {
            L.enableLog(true)
            RecLogger.enabled = true
            RecLogger.minLevel = 2
        } else {
            // Basic record mode, an empty parameter string, unparsable JSON, an expired limit and
            // a failed match all write the same off state. That state disables L logging, disables
            // RecLogger with minimum level 7 and sets WILL_UPLOAD_LOG_KEY to false.
            val paramsJson = AdPlacementUtil.getRemoteConfig().getString(LogConstants.REMOTE_LOG_PARAMS_KEY)
            if (!TextUtils.isEmpty(paramsJson) && !recordState.basicsRecordMode) {
                val params: RemoteLogParams? = JsonUtil.fromJson(RemoteLogParams::class.java, paramsJson)
                if (params != null) {
                    Log.d(Analytics.logTag(), "remoteLogParams: $params")
                    // limitTime is compared with the current wall-clock time in milliseconds. Once
                    // it has passed, logging goes off whatever the other fields say.
                    if (System.currentTimeMillis() > params.limitTime) {
                        Log.d(
                            Analytics.logTag(),
                            "remote log upload time is expired curTime: " + System.currentTimeMillis() +
                                " remoteTime " + params.limitTime
                        )
                        L.enableLog(false)
                        RecLogger.enabled = false
                        RecLogger.minLevel = 7
                        AppPrefs.putBoolean(LogConstants.WILL_UPLOAD_LOG_KEY, false)
                    } else {
                        loadVersionName()
                        val appVersionMatch = "3.8.26".contains(params.appVersion, ignoreCase = true)
                        Log.d(Analytics.logTag(), "appVersionName: " + "3.8.26")
                        // An empty model matches every device. Otherwise the lowercased
                        // Build.MODEL must contain the lowercased value, so "pixel" matches "Pixel
                        // 7".
                        val modelMatch = if (!TextUtils.isEmpty(params.model)) {
                            Build.MODEL.lowercase(Locale.US)
                                .contains(params.model.lowercase(Locale.US), ignoreCase = false)
                        } else {
                            true
                        }
                        Log.d(Analytics.logTag(), "phone model " + Build.MODEL.lowercase(Locale.US))
                        // An empty uuid never matches. When this install has no firebase_uuid yet,
                        // a random one is created and stored here and reused by the startup log
                        // line below.
                        val uuidMatch = if (!TextUtils.isEmpty(params.uuid)) {
                            var uuid = AppPrefs.getAppPrefs().getString("firebase_uuid", "") ?: ""
                            if (TextUtils.isEmpty(uuid)) {
                                uuid = UUID.randomUUID().toString()
                                AppPrefs.putString("firebase_uuid", uuid)
                            }
                            params.uuid == uuid
                        } else {
                            false
                        }
                        val random = Random(System.currentTimeMillis())
                        val sampleRate = (params.sampleRate * 100).toInt()
                        // sampleRate is a fraction scaled by 100 and truncated. nextInt(100) gives
                        // 0..99 and the test is inclusive, so a rate of 0.25 passes for draws 0
                        // through 25.
                        val randomMatch = random.nextInt(100) <= sampleRate
                        Log.d(
                            Analytics.logTag(),
                            "appVersionMatchResult: $appVersionMatch modelMatchResult: $modelMatch randomMatch: $randomMatch"
                        )
                        // && binds tighter than ||, so a uuid match alone enables logging even
                        // when version, model or sampling fail.
                        if (appVersionMatch && modelMatch && randomMatch || uuidMatch) {
                            // A log level outside 0..4 leaves logging and WILL_UPLOAD_LOG_KEY
                            // unchanged, even after a match.
                            if (params.logLevel >= 0 && params.logLevel <= 4) {
                                AppPrefs.putBoolean(LogConstants.WILL_UPLOAD_LOG_KEY, true)
                                L.enableLog(true)
                                RecLogger.enabled = true
                                RecLogger.minLevel = params.logLevel
                                RecLogger.info(Analytics.logTag()) {
                                    "********* log start,pid: " + Process.myPid() + " ********"
                                }
                            }
                        } else {
                            L.enableLog(false)
                            RecLogger.enabled = false
                            RecLogger.minLevel = 7
                            AppPrefs.putBoolean(LogConstants.WILL_UPLOAD_LOG_KEY, false)
                        }
                    }
                } else {
                    L.enableLog(false)
                    RecLogger.enabled = false
                    RecLogger.minLevel = 7
                    AppPrefs.putBoolean(LogConstants.WILL_UPLOAD_LOG_KEY, false)
                }
            } else {
                Log.d(Analytics.logTag(), "method->openLogByRemote no logParam")
                L.enableLog(false)
                RecLogger.enabled = false
                RecLogger.minLevel = 7
                AppPrefs.putBoolean(LogConstants.WILL_UPLOAD_LOG_KEY, false)
            }
        }

        // A bug_hunter_start status does not survive a restart; it is put back to idle on each
        // launch.
        if (AppPrefs.getAppPrefs().getString("bug_hunter_key", "bug_hunter_idle") == "bug_hunter_start") {
            AppPrefs.putString("bug_hunter_key", "bug_hunter_idle")
        }

        // When this message is built, a missing firebase_uuid is created and stored the same way
        // as in the uuid check above.
        RecLogger.info(Analytics.logTag()) {
            val pid = Process.myPid()
            var uuid = AppPrefs.getAppPrefs().getString("firebase_uuid", "") ?: ""
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString()
                AppPrefs.putString("firebase_uuid", uuid)
            }
            "======Application.onCreate(),pid: $pid uuid: $uuid======" + AppUtil.getProcessName2(this)
        }
    }

    /**
     * Final, so subclasses cannot replace it. WorkManager takes this configuration and runs its
     * jobs on the WorkExecutor built here.
     */
    @SuppressLint("RestrictedApi")
    final override fun getWorkManagerConfiguration(): androidx.work.Configuration {
        val builder = androidx.work.Configuration.Builder()
        builder.setExecutor(WorkExecutor(10))
        return builder.build()
    }

    /**
     * Subclass hook called by initRemoteLog just before the version comparison.
     */
    abstract fun loadVersionName()

    /**
     * Subclass hook called by initialize before the channel user property is set.
     */
    abstract fun loadChannel()

    /**
     * Subclass hook called by initialize before the version_code user property is set.
     */
    abstract fun loadVersionCode()

    /**
     * Called near the end of onCreate in the main process only. An override that skips super
     * leaves the record and media-file handlers unregistered.
     */
    open fun registerNotificationHandlers() {
        NotificationHandlers.handlers["record_notification"] = RecordNotificationHandler
        NotificationHandlers.handlers["media_file_notification"] = MediaFileNotificationHandler
    }

    abstract fun createMainPresenter(activity: MainActivity): MainPresenter

    /**
     * True only in the main process, where onCreate sets it; other processes skip the
     * configuration logging below.
     */
    var isMainProcess = false

    /**
     * Each change is logged and stored as a Crashlytics custom key, so a later crash report
     * carries the last configuration. Any failure is printed and dropped.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isMainProcess) {
            try {
                val config = newConfig.toString()
                RecLogger.error("**config**") {
                    "onConfigurationChanged:$config"
                }
                FirebaseCrashlytics.getInstance().setCustomKey("Configuration", config)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The context holder is set before the process check, so every process has it. Other processes
     * stop early: the :save process sets up its delegate and loads the native library, and any
     * other process does nothing more, so none of the hooks below exist there.
     */
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.application = this
        val processName = AppUtil.getProcessName2(this)
        if (processName != this.packageName) {
            if (processName == "${packageName}:save") {
                SaveProcessDelegateHelper.init(this)
                NativeLibraryUtil.init("synerix_media")
            }
            return
        }

        isMainProcess = true

        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        if (activityManager != null) {
            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)
            activityManager.isLowRamDevice
            // A missing or unreadable is_xxhdpi resource counts as false. High-performance mode
            // needs both that flag and total RAM above this fixed byte count.
            val isXxhdpi = runCatching { resources.getBoolean(R.bool.is_xxhdpi) }.getOrDefault(false)
            ErrorFlags.isHighPerformance = isXxhdpi && memoryInfo.totalMem > 4404019200L
        }

        //设置代理SharedPreferences
        SharedPreferencesHook.install()

        run {
            // Ad value callbacks go through reportAdValue and other ad events go straight to
            // Analytics. The reporter built on this sink becomes the ToastUtils event listener.
            val topOnAdRepository = object : AnalyticsEventSink {
                override fun onAdValue(adValue: AdValueWrapper) {
                    reportAdValue(adValue)
                }

                override fun onEvent(bundle: Bundle, event: String) {
                    Analytics.logEvent(bundle, event)
                }
            }

            AdEventReporter(topOnAdRepository).also {
                ToastUtils.eventListener = it
            }

        }
        RecordMonitor.registerController(this)

        GlobalActionMonitor.startMonitor(this)
        GlobalEditActionMonitor.startMonitor(this)

        // A fresh LiveData is created for each main-process start and observed forever without a
        // lifecycle owner, so the observer stays attached for the life of the process.
        CrashKeyReporter.exceptionLiveData = MutableLiveData()
        val exceptionObserver = CrashKeyReporter.ExceptionObserver(this)
        CrashKeyReporter.exceptionLiveData?.observeForever(exceptionObserver)

        // separate WebView data directory per process
        if (processName != null && Build.VERSION.SDK_INT >= 28) {
            // WebView needs setDataDirectorySuffix before any WebView is created in the process,
            // hence this runs in onCreate. When the process name equals the package name the
            // suffix stays empty; otherwise it becomes an underscore plus the name. Failures are
            // printed and ignored.
            try {
                var suffix = ""
                var dirName: String = processName
                if (!TextUtils.equals(packageName, dirName)) {
                    if (TextUtils.isEmpty(dirName)) {
                        dirName = packageName
                    }
                    WebView.setDataDirectorySuffix(dirName)
                    suffix = "_$dirName"
                }
                WebViewInitUtils.init(this, suffix)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The previous default handler is read first and handed to CustomExceptionHandler, which
        // then becomes the default for every thread in the process.
        val defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(CustomExceptionHandler(this, defaultUncaughtExceptionHandler))

        //监控应用切换前后台
        run {
            // Each activity event reaches these callbacks in the order they are registered here.
            registerActivityLifecycleCallbacks(ActivityLifeCycleAgent)
            registerActivityLifecycleCallbacks(AppLifeCycleAgent)
            registerActivityLifecycleCallbacks(MediaActivityLifecycleAgent)
        }
        //监控 AppOps
        run {
            val mAppOpsWatcher = AppOpsUtils
            // The context is set before any watch starts. Each op is watched in its own try, so
            // one failure does not stop the others.
            AppOpsUtils.applicationContext = applicationContext
            try {
                AppOpsUtils.opsManager.value.startWatchingMode(
                    AppOpsManager.OPSTR_RECORD_AUDIO,
                    null,
                    mAppOpsWatcher
                )
            } catch (ignored: Exception) {
            }
            try {
                AppOpsUtils.opsManager.value.startWatchingMode(
                    AppOpsManager.OPSTR_WRITE_EXTERNAL_STORAGE,
                    null,
                    mAppOpsWatcher
                )
            } catch (ignored: Exception) {
            }
            try {
                AppOpsUtils.opsManager.value.startWatchingMode(
                    AppOpsManager.OPSTR_READ_EXTERNAL_STORAGE,
                    null,
                    mAppOpsWatcher
                )
            } catch (ignored: Exception) {
            }

            try {
                AppOpsUtils.opsManager.value.startWatchingMode(
                    "android:project_media",
                    null,
                    mAppOpsWatcher
                )
            } catch (ignored: Exception) {
            }
        }
        // init notification channel
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel is created only when missing, so an existing one is left as it is. It
            // uses low importance with no vibration, lights or badge.
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as? android.app.NotificationManager
            if (notificationManager != null &&
                notificationManager.getNotificationChannel("atlas_screen_record") == null
            ) {
                NotificationChannel(
                    "atlas_screen_record",
                    getString(R.string.app_name),
                    android.app.NotificationManager.IMPORTANCE_LOW
                ).apply {
                    this.description = getString(R.string.app_name)
                    this.enableVibration(false)
                    this.enableLights(false)
                    this.setShowBadge(false)
                }.also {
                    notificationManager.createNotificationChannel(it)
                }
            }
        }

        registerNotificationHandlers()
        // Resets the badge count to 0 on each main-process start.
        BadgeUtil.updateBadgeCount(this, 0)

        // Copies the VIP state from AppState into ScreenRecorder, writing only when the two
        // differ.
        if (ScreenRecorder.isVipVersion != AppState.isVip) {
            ScreenRecorder.isVipVersion = AppState.isVip
        }
        //语言
        BaseActivity.locale = SettingsPref.getLocale()
        LocaleUtils.applyLocale(this, SettingsPref.getLocale())
    }

    /**
     * Does nothing when ad reporting is turned off. Otherwise an IO coroutine reads the threshold,
     * adds the new value to the stored running total, and then either resets the total or stores
     * the sum.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun reportAdValue(adValueWrapper: AdValueWrapper) {
        if (RecordState.instance.adReportDisabled) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            val thresholdJson = AdPlacementUtil.getRemoteConfig().getString("ad_value_threshold")
            // The threshold comes from the value_threshold field of a remote-config JSON string. A
            // blank string, a missing field or a parse error all give 0.3; parse errors are also
            // sent to Crashlytics.
            val adValueThreshold = if (thresholdJson.isNotBlank()) {
                try {
                    JSONObject(thresholdJson).optDouble("value_threshold", 0.3).toFloat()
                } catch (e: Throwable) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    0.3f
                }
            } else {
                0.3f
            }
            // Locking on the App makes the read, add and write of ad_value_accumulated one step,
            // so two ad values arriving together cannot both start from the same stored total.
            synchronized(this@App) {
                val adValueAccumulated =
                    AppPrefs.getAppPrefs().getFloat("ad_value_accumulated", 0.0f) + adValueWrapper.adValue
                Analytics.onEvent("ad_value") {
                    putFloat("value", adValueWrapper.adValue)
                    putString("currency", adValueWrapper.currency)
                    putString("precisionType", adValueWrapper.preciseType)
                    putString("unit_id", adValueWrapper.adUnitId)
                    putString("adNetwork", adValueWrapper.adNetwork)
                    putFloat("value_total", adValueAccumulated)
                }
                RecLogger.verbose("AdAdmob") {
                    "adValueAccumulated: $adValueAccumulated, adValueThreshold: $adValueThreshold"
                }
                // Example with threshold 0.3: a stored 0.25 plus 0.1 gives 0.35, so the total
                // resets to 0 and value_1day reports 0.35. A stored 0.1 plus 0.1 gives 0.2, which
                // is saved for the next call. The ad_value event above already carries the
                // pre-reset total.
                if (adValueAccumulated >= adValueThreshold) {
                    AppPrefs.saveAdValueAccumulated(0.0f)
                    Analytics.onEvent("value_1day") {
                        putFloat("threshold", adValueThreshold)
                        putFloat("value_total", adValueAccumulated)
                    }
                } else {
                    AppPrefs.saveAdValueAccumulated(adValueAccumulated)
                }
            }
        }
    }

    /**
     * Logs only once initialize has run.
     */
    final override fun onLowMemory() {
        super.onLowMemory()
        if (ioTasksDone) {
            RecLogger.log("APP", "onLowMemory")
        }
    }

    /**
     * After initialize has run, every level is logged with a memory snapshot. Only
     * TRIM_MEMORY_MODERATE also frees the text tips and drops their receiver.
     */
    final override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (ioTasksDone) {
            RecLogger.log("APP", "onTrimMemory level: $level")
            MemoryUtil.logPhoneMemoryData(this)
            if (level == TRIM_MEMORY_MODERATE) {
                TextTipManager.tips.run {
                    if (this.isNotEmpty()) this.clear()
                }
                // Setting receiver to null after unregistering keeps a later moderate trim from
                // unregistering the same receiver twice.
                TextTipManager.receiver?.also {
                    AppContextHolder.context.unregisterReceiver(it)
                    TextTipManager.receiver = null
                }
            }
        }
    }
}
