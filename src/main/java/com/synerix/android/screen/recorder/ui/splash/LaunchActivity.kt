/*
 * Decides which screen opens at launch. It logs any notification payload in the extras, records
 * first-open flags, and loads the saved recorder config. It then starts the terms, language,
 * splash or main screen, or may show a floating-window dialog instead. The first-open flag is read
 * before it is cleared at the end, so every check in onCreate sees its value from the previous
 * launch.
 */
package com.synerix.android.screen.recorder.ui.splash

import android.content.Intent
import android.os.Bundle
import com.synerix.android.lib.recorder.ui.controller.floating.FloatingController
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IdleWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.ShowingWindowState
import com.synerix.android.lib.recorder.ui.controller.floating.contract.WindowState
import com.synerix.android.recorder.base.RecLogger as AppLogger
import com.synerix.android.recorder.base.ad.AdManager
import com.synerix.android.recorder.log.L as LogWriter
import com.synerix.android.screen.recorder.ui.base.BaseLaunchActivity as BaseCompatActivity
import com.synerix.android.screen.recorder.ui.base.MainTab
import com.synerix.android.screen.recorder.ui.main.MainActivity
import com.synerix.android.screen.recorder.ui.main.SelectLanguageActivity
import com.synerix.android.screen.recorder.ui.settings.SettingsPref
import com.synerix.android.screen.recorder.util.DialogUtils
import com.google.gson.Gson
import com.synerix.android.recorder.base.RecLogger as LogPrinter
import payload.MessagePayload
import permission.PermissionHelper
import com.synerix.android.recorder.base.app.AppPrefs
import prefs.RecorderManager

class LaunchActivity : BaseCompatActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let { i ->
            val bundle = i.extras
            // A non-String value under this key makes the cast throw; a missing key yields null,
            // and no parsing happens.
            val payload = bundle?.get("message_payload") as String?
            // The notification message that opened the app; it is logged with the extras below.
            val pushMessage = payload?.let { Gson().fromJson(it, MessagePayload::class.java) }
            // The message is built only when level 2 is loggable, and it is then written to
            // logcat, to the log file, or to both, each by its own switch.
            if (AppLogger.isLoggable(2)) {
                val message = "Thread[" + Thread.currentThread().name + "]: " + "extra:$bundle message:$pushMessage"
                if (AppLogger.logcatEnabled) {
                    LogPrinter.print("LaunchActivity", message, AppLogger.logcatConfig)
                }
                if (AppLogger.fileLogEnabled) {
                    LogWriter.write("LaunchActivity", message)
                }
            }
        }
        val appPreferences = AppPrefs
        val isFirstOpen = appPreferences.getBoolean("is_first_open_app", true)
        if (isFirstOpen) {
            val editor = appPreferences.appPrefs.edit()
            appPreferences.putBoolean("can_recorder_ad", true)
            editor.apply()
        }
        // Saved settings are copied into the recorder config before any next screen starts.
        RecorderManager.config.update(appPreferences.getSavedConfig())
        val launchType: String? = null
        if (launchType == "float_widow") {
            val context = applicationContext
            // The dialog is shown only when this is not the first open, no floating window is
            // showing, overlay and required permissions are granted and the controller has no
            // context. The early return skips clearing the first-open flag and skips finish().
            if (!appPreferences.getBoolean("is_first_open_app", true) && !FloatingController.isShowing() &&
                PermissionHelper.canDrawOverlays(context) && FloatingController.appContext == null &&
                PermissionHelper.hasRequiredPermissions(context)
            ) {
                DialogUtils.showDialog(this, 0, LaunchCallback(this, 0), LaunchCallback(this, 1), 1)
                return
            }
        }
        val language = SettingsPref.getLocale()?.language
        // Terms come first while show_terms is unset or true. Otherwise a saved locale language
        // leads onward, and an empty or missing one sends the user to language selection.
        if (appPreferences.getBoolean("show_terms", true)) {
            val intent = Intent(this, TermsActivity::class.java)
            startActivity(intent)
        } else if (!language.isNullOrEmpty()) {
            if (launchType == "float_widow") {
                val context = FloatingController.appContext
                if (context != null && PermissionHelper.canDrawOverlays(context)) {
                    val state = WindowState.current
                    // The floating window enters the showing state only from the idle state and
                    // only when its controller allows it.
                    if (state is IdleWindowState && state.controller.canShow(state)) {
                        ShowingWindowState.enter()
                    }
                }
            } else {
                // If ads are enabled for "launch", the splash screen opens; otherwise the main
                // screen opens on the video-list tab, passed as its ordinal.
                if (AdManager.isAdEnabled("launch")) {
                    startActivity(Intent(this, SplashActivity::class.java))
                } else {
                    startActivity(Intent(this, MainActivity::class.java).putExtra("open_tab", MainTab.VideoList.ordinal))
                }
            }
        } else {
            startActivity(Intent(this, SelectLanguageActivity::class.java))
        }
        appPreferences.putBoolean("is_first_open_app", false)
        // The activity finishes after routing, so it does not stay in the back stack.
        finish()
    }

    /**
     * Back presses are ignored while the screen decides where to go.
     */
    override fun onSupportBackPressed() = Unit
}
