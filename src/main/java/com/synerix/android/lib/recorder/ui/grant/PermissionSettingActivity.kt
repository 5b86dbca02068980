/*
 * Shows a dialog-sized screen that tells the user which permission to turn on in the system app
 * settings and closes itself once that permission is held. The "permission" int extra picks the
 * image, title and step text in onCreate. openSettings sends the user to this app's details page.
 * onResume runs again on return, rechecks the permission, and may start or reset recorder capture
 * before finishing. On API level M exactly, the floating controller and the camera event are
 * paused when the user leaves and resumed on return.
 */
package com.synerix.android.lib.recorder.ui.grant

import binding.PermissionSettingsBinding

import permission.PermissionHelper

import utils.DimenUtils
import utils.MathUtils

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View

import androidx.databinding.DataBindingUtil

import com.synerix.android.lib.recorder.ui.controller.floating.FloatingController
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatingContract
import com.synerix.android.lib.recorder.util.ScreenUtils
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.base.app.CAMERA_PAUSE_RESUME_EVENT

import vidma.screenrecorder.videorecorder.videoeditor.pro.R

import recording.RecorderManager

class PermissionSettingActivity : BaseActivity() {

    /**
     * Stays -1 when no recognised type arrives; onCreate finishes for any value outside 0–3, and
     * onResume's when ignores it.
     */
    private var permissionType = -1
    private lateinit var binding: PermissionSettingsBinding

    /**
     * Landscape sizing: the window is 40% of the screen width and centred, so a 2400 px wide
     * screen gives 960 px, and the illustration is hidden.
     */
    private fun applyNarrowLayout() {
        window.run {
            attributes.width =
                MathUtils.roundToInt(ScreenUtils.getScreenWidth(this@PermissionSettingActivity) * 0.4f)
            attributes.gravity = Gravity.CENTER
            // re-apply so the window picks up the changed layout params
            attributes = attributes
        }
        binding.image.visibility = View.GONE
    }

    /**
     * Portrait sizing: the window is 80% of the screen width, so a 1080 px wide screen gives 864
     * px, and the illustration is shown.
     */
    private fun applyWideLayout() {
        window.run {
            attributes.width =
                MathUtils.roundToInt(ScreenUtils.getScreenWidth(this@PermissionSettingActivity) * 0.8f)
            attributes.gravity = Gravity.CENTER
            // re-apply so the window picks up the changed layout params
            attributes = attributes
        }
        binding.image.visibility = View.VISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only landscape and portrait are handled; any other orientation value keeps the current
        // window size and image visibility.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                applyNarrowLayout()
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                applyWideLayout()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_permission_settings)

        // The first layout comes from comparing pixel width and height, not from the
        // configuration; a square screen counts as portrait and gets the wide layout.
        if (ScreenUtils.getScreenWidth(this) > ScreenUtils.getScreenHeight(this)) {
            applyNarrowLayout()
        } else {
            applyWideLayout()
        }

        setFinishOnTouchOutside(true)
        // A missing intent or extra yields -1, which falls into the else branch and finishes at
        // once.
        permissionType = intent?.getIntExtra("permission", -1) ?: -1
        when (permissionType) {
            0 -> {
                binding.image.setImageResource(R.drawable.img_permission_storage)
                binding.title.text =
                    getString(R.string.vidma_settings_permission_storage)
                // From TIRAMISU on, the step text names media access instead of general storage.
                binding.step.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getString(R.string.vidma_step_turn_on_media_storage)
                } else {
                    getString(R.string.vidma_step_turn_on_storage)
                }
            }
            3 -> {
                binding.image.setImageResource(R.drawable.img_permission_microphone)
                binding.title.text =
                    getString(R.string.vidma_settings_permission_audio)
                binding.step.text = getString(R.string.vidma_step_turn_on_audio)
            }
            2 -> {
                binding.image.setImageResource(R.drawable.img_permission_camera)
                binding.title.text =
                    getString(R.string.vidma_settings_permission_camera)
                binding.step.text = getString(R.string.vidma_step_turn_on_camera)
            }
            1 -> {
                binding.image.setImageResource(R.drawable.img_permission_storage)
                binding.title.text =
                    getString(R.string.vidma_settings_permission_audio_storage)
                binding.step.text = getString(R.string.vidma_step_turn_on_audio_storage)
            }
            else -> finish()
        }
    }

    /**
     * Opens this app's details page in system settings, found through the package URI; if the
     * launch throws, this screen just finishes.
     */
    fun openSettings(view: View) {
        val i = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = Uri.fromParts("package", packageName, null)
        i.data = uri

        try {
            startActivity(i)
            // The pause happens only after startActivity succeeded, so a failed launch never
            // leaves the floating controller paused.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                FloatingController.pause()
                RecorderManager.pauseResumeEvent.postValue(CAMERA_PAUSE_RESUME_EVENT.PAUSE to true)
            }
        } catch (e: Throwable) {
            finish()
        }
    }

    /**
     * Runs on first display and again on each return from settings; if the permission is still
     * missing the screen stays open for another try.
     */
    override fun onResume() {
        super.onResume()
        // Mirrors the pause in openSettings, and hides the floating contract view while a
        // recording is active.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            FloatingController.resume(this, false)
            RecorderManager.pauseResumeEvent.postValue(CAMERA_PAUSE_RESUME_EVENT.RESUME to true)
            if (RecorderManager.recordingState.value == true) {
                FloatingContract.instance.dismiss()
            }
        }
        when (permissionType) {
            0 -> {
                // Storage alone starts capture; if audio storage is also granted, capture is then
                // reset too, always in that order, before finishing.
                if (PermissionHelper.hasStoragePermission(this)) {
                    RecorderManager.startCapture()
                    if (PermissionHelper.hasAudioStoragePermission(this)) {
                        RecorderManager.resetCapture()
                    }
                    finish()
                }
            }
            1 -> {
                // Type 1 only resets capture, with no startCapture call.
                if (PermissionHelper.hasAudioStoragePermission(this)) {
                    RecorderManager.resetCapture()
                    finish()
                }
            }
            // Camera and microphone types only close the screen; no recorder call is made.
            2 -> {
                if (PermissionHelper.hasCameraPermission(this)) {
                    finish()
                }
            }
            3 -> {
                if (PermissionHelper.hasRecordAudioPermission(this)) {
                    finish()
                }
            }
        }
    }
}
