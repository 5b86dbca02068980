/*
 * Runs deferred startup work once the main thread's message queue goes idle. Type 0 checks whether
 * to show the version dialog and starts the record controller, and any other type loads a reward
 * ad. Returning false removes the handler after its single run.
 */
package com.synerix.android.screen.recorder.ui.main

import com.synerix.android.recorder.base.RRemoteConfigUtil
import android.content.Context
import android.os.MessageQueue
import appinfo.AppInfo
import com.synerix.android.recorder.base.ad.RewardAdAgent
import com.synerix.android.recorder.base.app.AppPrefs
import androidx.lifecycle.lifecycleScope
import com.synerix.android.screen.recorder.util.startRecordController
import kotlinx.coroutines.launch

//定义IdleHandler
class IdleTaskHandler(val context: Context, val type: Int) :
    MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        when (type) {
            0 -> {
                val mainActivity = context as MainActivity
                val prefs = AppPrefs.getAppPrefs()
                // The audio guide flag falls back to the remote config switch until a value has
                // been stored.
                val showAudioGuide = prefs.getBoolean(
                    "show_audio_guide",
                    RRemoteConfigUtil.getRemoteConfig().getBoolean("audio_guide_switch")
                )

                val showAllSwitch = prefs.getBoolean("show_all_switch_guide", true)
                // A missing stored version code reads as -1, so it counts as older than the
                // current one.
                val isShowVersion =
                    prefs.getInt("vidma_version_code", -1) < AppInfo.versionCode
                // The version dialog is shown only when neither guide is pending.
                if (!showAudioGuide && !showAllSwitch && isShowVersion) {
                    mainActivity.lifecycleScope.launch { mainActivity.showVersionDialogIfNeeded() }
                }
                mainActivity.startRecordController(10000, null, null)
                // The activity's reference is cleared because this handler will not run again.
                mainActivity.uiReadyIdleHandler = null
            }
            else -> {
                RewardAdAgent.loadAd(context)
            }
        }

        return false
    }
}
