package com.synerix.android.screen.recorder.ui.settings

import android.widget.Toast
import androidx.lifecycle.whenResumed
import kotlinx.coroutines.CoroutineScope
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/** After a reward ad unlocked a premium switch: tells the user once the settings list is back in front. */
fun showRewardAdCallback(fragment: SettingsFragment): suspend CoroutineScope.() -> Unit = {
    fragment.whenResumed {
        Toast.makeText(fragment.requireContext(), R.string.vidma_reward_unlocked, Toast.LENGTH_SHORT).show()
    }
}
