/*
 * Handles the convert button. Clicks within 500 ms of the last accepted one are dropped. An mp3
 * target needs the audio-storage permission; any other format needs the media permission. If the
 * permission is held, conversion starts at once. Otherwise startConvert is stored as the
 * activity's pendingAction and the permission is requested, with code 112 for audio and 111 for
 * video.
 */
package com.synerix.android.lib.media.fulleditor.convert

import android.os.Build
import android.view.View
import com.synerix.android.lib.recorder.ui.controller.floating.FloatManager
import permission.PermissionHelper.hasAudioStoragePermission
import permission.PermissionHelper.hasMediaPermission
import com.synerix.android.lib.recorder.ui.controller.requestAudioPermission
import com.synerix.android.lib.recorder.ui.controller.requestVideoPermission
import com.synerix.android.recorder.base.app.CAMERA_PAUSE_RESUME_EVENT
import app.media.bridge.AppEvents
import kotlin.Pair

class RecordClickListener(
    private val activity: ConvertActivityExo
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Ignore repeated clicks within 500 ms.
        val clk_time = System.currentTimeMillis() - activity.lastClickTime
        if (clk_time < 500) {
            return
        }
        // The timestamp is taken before the permission check, so a click that only opens the
        // permission request also counts toward the 500 ms window.
        activity.lastClickTime = System.currentTimeMillis()
        if (activity.targetFormat.value == "mp3") {
            if (hasAudioStoragePermission(activity)) {
                activity.startConvert()
            } else {
                activity.pendingAction = { activity.startConvert() }
                // Only on API 23 exactly, all floating windows are hidden and a camera pause event
                // is posted before the request is made.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    FloatManager.hideAll()
                    AppEvents.pauseResumeEvent.value = Pair(CAMERA_PAUSE_RESUME_EVENT.PAUSE, true)
                }
                requestAudioPermission(activity, 112)
            }
        } else {
            if (hasMediaPermission(activity)) {
                activity.startConvert()
            } else {
                activity.pendingAction = { activity.startConvert() }
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    FloatManager.hideAll()
                    AppEvents.pauseResumeEvent.value = Pair(CAMERA_PAUSE_RESUME_EVENT.PAUSE, true)
                }
                requestVideoPermission(activity, 111)
            }
        }
    }
}
