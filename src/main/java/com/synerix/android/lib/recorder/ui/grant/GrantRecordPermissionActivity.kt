package com.synerix.android.lib.recorder.ui.grant

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import app.ui.binding3.GrantDrawOverlayBinding
import com.synerix.android.lib.recorder.impl.RecordParams
import android.content.Context
import android.media.projection.MediaProjectionManager
import capture.state.CaptureState
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.impl.RecorderImpl
import event.EventValue
import permission.PermissionHelper
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * Asks for what a recording still lacks (overlay, microphone, notifications, storage), then for
 * the screen capture, and runs the action it was started for ("extra_action": a recording with its
 * RecordParams in "extra_data", or a screenshot). The overlay is asked for on the draw-over-apps
 * request screen first; its allow opens the system setting.
 */
class GrantRecordPermissionActivity : Activity() {

    private var overlayAsked = false
    private val overlayModel = GrantDrawOverlayViewModel()
    private val allowObserver = Observer<EventValue<Int>> { event ->
        if (event.getContent() == 2) {
            startActivityForResult(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")),
                REQUEST_OVERLAY
            )
        }
    }
    private val closeObserver = Observer<EventValue<Boolean>> { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        nextStep()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) {
            nextStep()
            return
        }
        if (resultCode == RESULT_OK && data != null) {
            val params = intent.getParcelableExtra<RecordParams>("extra_data")
            if (params != null) {
                RecorderImpl.startRecord(this, params, resultCode, data)
            } else {
                RecorderImpl.snapshotWithGrant(this, resultCode, data)
            }
        } else {
            ScreenRecorder.recordState = CaptureState.IdleState
        }
        finish()
    }

    override fun onDestroy() {
        overlayModel.grantEvent.removeObserver(allowObserver)
        overlayModel.closeEvent.removeObserver(closeObserver)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        finishWithAction()
    }

    private fun nextStep() {
        if (intent.getStringExtra("extra_action") == ACTION_TAKE_SNAPSHOT) {
            requestCapture()
            return
        }
        if (!PermissionHelper.canDrawOverlays(this) && !overlayAsked) {
            overlayAsked = true
            val binding = DataBindingUtil.setContentView<GrantDrawOverlayBinding>(this, R.layout.grant_draw_overlay)
            binding.setViewModel(overlayModel)
            binding.executePendingBindings()
            overlayModel.grantEvent.observeForever(allowObserver)
            overlayModel.closeEvent.observeForever(closeObserver)
            return
        }
        val params = intent.getParcelableExtra<RecordParams>("extra_data")
        val missing = ArrayList<String>()
        if (params?.config?.audioEnabled == true && !PermissionHelper.hasAudioPermission(this)) {
            missing += Manifest.permission.RECORD_AUDIO
        }
        if (Build.VERSION.SDK_INT >= 33 && !PermissionHelper.hasNotificationPermission(this)) {
            missing += Manifest.permission.POST_NOTIFICATIONS
        }
        if (!PermissionHelper.hasStoragePermission(this)) {
            missing += if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_VIDEO
            else Manifest.permission.WRITE_EXTERNAL_STORAGE
        }
        if (missing.isEmpty()) {
            finishWithAction()
        } else {
            ActivityCompat.requestPermissions(this, missing.toTypedArray(), REQUEST_PERMISSIONS)
        }
    }

    /** Asks for the screen capture when everything the recording needs is granted; otherwise just closes. */
    private fun finishWithAction() {
        val params = intent.getParcelableExtra<RecordParams>("extra_data")
        if (intent.getStringExtra("extra_action") == ACTION_START && params != null &&
            PermissionHelper.canDrawOverlays(this) &&
            (!params.config.audioEnabled || PermissionHelper.hasAudioPermission(this))
        ) {
            requestCapture()
        } else {
            finish()
        }
    }

    /** The system's screen-capture consent; its answer starts the recording or the screenshot. */
    private fun requestCapture() {
        val manager = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE)
    }

    companion object {
        const val ACTION_START = "com.synerix.android.screenrecord.action.START"
        const val ACTION_TAKE_SNAPSHOT = "com.synerix.android.screenrecord.action.TAKE_SNAPSHOT"
        private const val REQUEST_OVERLAY = 1
        private const val REQUEST_PERMISSIONS = 2
        private const val REQUEST_CAPTURE = 3
    }
}
