/*
 * Gates a transparency seek bar on recording state: onStartTrackingTouch either opens a drag or,
 * while a recording is active, saves the current progress and shows a warning, and
 * onStopTrackingTouch closes the drag and stores the resulting alpha. The gate flag and saved
 * progress are fields on the activity.
 */
package com.synerix.android.screen.recorder.ui.settings.fb

import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.edit
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.recorder.base.app.AppPrefs
import toast.ToastUtils
import capture.state.StateUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class AlphaSeekBarListener(private val activity: FBSettingActivity) :
    SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // User moves outside an opened drag are reverted; the programmatic reset reports
            // fromUser false, so it does not re-enter this branch.
            if (fromUser && activity.alphaTrackingEnabled) {
                seekBar?.let {
                    val alpha = FBSettingActivity.progressToAlpha(activity, progress)
                    activity.applyFloatButtonAlpha(alpha)
                }
            } else if (fromUser) {
                seekBar?.progress = activity.savedProgress
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            val state = ScreenRecorder.getRecordState()
            if (StateUtils.isActive(state)) {
                activity.alphaTrackingEnabled = false
                if (seekBar != null) {
                    activity.savedProgress = seekBar.progress
                }
                ToastUtils.show(
                    Toast.makeText(
                        activity, R.string.vidma_modify_config_warning, Toast.LENGTH_SHORT
                    )
                )
            } else {
                activity.alphaTrackingEnabled = true
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
            // Closing the gate first means later user moves snap back until the next drag starts;
            // during a recording the stored value is the restored progress, so it stays unchanged.
            activity.alphaTrackingEnabled = false
            val alpha = FBSettingActivity.progressToAlpha(activity, seekBar?.progress ?: return)
            AppPrefs.appPrefs.edit { putFloat("floatButtonAlpha", alpha) }
        }
    }
