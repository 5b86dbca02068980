/*
 * Gates a size seek bar on recording state and previews the scale both on the settings screen and,
 * if it is shown, on the live collapsed floating window. Starting a drag with no active recording
 * collapses that window and hides its minimize view. Stopping the drag stores the scale and
 * restores the minimize view. Unlike the alpha listener, this listener keeps its gate flag and
 * saved progress in its own fields.
 */
package com.synerix.android.screen.recorder.ui.settings.fb

import android.widget.SeekBar
import android.widget.Toast
import androidx.core.content.edit
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWin
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IFloatCollapseView
import com.synerix.android.lib.recorder.ui.controller.floating.contract.IFloatMinimizeView
import com.synerix.android.recorder.base.app.AppPrefs
import toast.ToastUtils
import capture.state.StateUtils
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class ScaleSeekBarListener(private val activity: FBSettingActivity) :
    SeekBar.OnSeekBarChangeListener {

        private var savedProgress: Int = FBSettingActivity.DEFAULT_INT
        /**
         * Starts true, so user changes before the first drag are applied; once any drag ends it
         * stays false until the next drag starts.
         */
        private var isTracking: Boolean = true

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {

            if (fromUser && isTracking) {
                // Progress 50 gives 1.5; the same formula is used when storing the value and in
                // the activity's back-press log.
                val scaleValue = 1f + progress.toFloat() / 100 * 1
                activity.applyFloatButtonScale(scaleValue)

                val win = FloatWin.CtrlCollapsedWin
                if (win.isShown()) {
                    (win.view as? IFloatCollapseView)?.setScale(scaleValue)
                }
            } else if (fromUser) {
                // The programmatic reset reports fromUser false, so this branch is not re-entered.
                seekBar.progress = savedProgress
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
            val recorderState = ScreenRecorder.getRecordState()
            if (StateUtils.isActive(recorderState)) {
                isTracking = false
                savedProgress = seekBar.progress
                ToastUtils.show(
                    Toast.makeText(
                        activity, R.string.vidma_modify_config_warning, Toast.LENGTH_SHORT
                    )
                )
            } else {
                isTracking = true
                val win = FloatWin.CtrlCollapsedWin
                if (win.isShown()) {
                    (win.view as? IFloatCollapseView)?.setCollapsed(true, null)
                    (win.view as? IFloatMinimizeView)?.hide()
                }
            }
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
            // During a recording the progress was restored on every move, so the value stored here
            // is unchanged.
            isTracking = false
            val scaleValue = 1f + seekBar.progress.toFloat() / 100 * 1
            AppPrefs.appPrefs.edit { putFloat("float_btn_scale", scaleValue) }


            val win = FloatWin.CtrlCollapsedWin
            if (win.isShown()) {
                (win.view as? IFloatMinimizeView)?.setVisible(null)
            }
        }
    }
