/*
 * Serves as both the rewarded-ad callback and the notification-permission result callback for the
 * settings fragments. The type passed at construction picks which reward branch runs. Each branch
 * casts owner to a specific fragment class, so owner must be a SettingsFragment for reward
 * callbacks and a SettingsTopFragment for permission results, or the cast throws.
 */
package com.synerix.android.screen.recorder.ui.settings

import com.synerix.android.recorder.base.RecLogger
import ads.AdPlacementUtil
import android.Manifest
import android.util.Log
import androidx.activity.result.ActivityResultCallback
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import com.synerix.android.lib.recorder.util.openNotificationSettings
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.recorder.log.L
import com.synerix.android.screen.recorder.ui.view.AdOrVipSwitchPreference
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import kotlinx.coroutines.launch

class SettingsCallback(val owner: Fragment, val type: Int) :
    OnUserEarnedRewardListener, ActivityResultCallback<Boolean> {

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // Type 0 unlocks the reward on the fragment and counts region-record rewards. Any other
        // type turns on hiding of the record result and counts silent rewards.
        when (type) {
            0 -> {
                val fragment = owner as SettingsFragment
                fragment.rewardUnlocked = true
                val prefs = AppPrefs.appPrefs
                var times = prefs.getInt("region_record_times", 0)
                // A negative stored count is reset to 1 rather than incremented. For example, -3
                // becomes 1 and 4 becomes 5. A missing key reads as 0 and becomes 1.
                times = if (times < 0) 1 else times + 1
                AppPrefs.appPrefs.edit { putInt("region_record_times", times) }
            }
            else -> {
                val fragment = owner as SettingsFragment
                AppPrefs.appPrefs.run {
                    val times = getInt("reward_silent_times", 0)
                    val count = if (times < 0) 1 else times + 1
                    edit {
                        putInt("reward_silent_times", count)
                    }
                }
                // The stored flag and the on-screen switch are both set to true, so the preference
                // UI matches the saved value without waiting for a reload.
                AppPrefs.setBoolean("is_hide_result_switch", true)
                fragment.findPreference<AdOrVipSwitchPreference>("hideRecordResult")
                    ?.setChecked(true)
                AdPlacementUtil.forFragment(fragment)
                    .launch(block = showRewardAdCallback(fragment))
            }
        }

    }

    override fun onActivityResult(isGranted: Boolean) {
        val fragment = owner as SettingsTopFragment
        val TAG = "SettingsTopFragment"
        if (!isGranted) {
            // When permission is denied and Android says no rationale should be shown, for example
            // after the user has refused permanently, the only way left is the system notification
            // settings page.
            if (!fragment.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                fragment.activity?.let { openNotificationSettings(it) }
            }
        }
        val message = "requestPermissionLauncher isGranted $isGranted"
        // Output goes to logcat only when INFO is loggable. It is then also copied to the file log
        // and the in-memory log when each of those is enabled.
        if (LogUtil.isLoggable(Log.INFO)) {
            val msg = "Thread[${Thread.currentThread().name}]: $message"
            Log.i(TAG, msg)
            if (LogUtil.fileLogEnabled) {
                RecLogger.appendLog(TAG, msg, LogUtil.memoryLog)
            }
            if (LogUtil.memoryLogEnabled) {
                L.d(TAG, msg)
            }
        }
    }

}
