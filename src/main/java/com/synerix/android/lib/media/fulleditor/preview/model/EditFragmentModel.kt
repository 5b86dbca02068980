/*
 * Turns taps on the editor's tool buttons into fragment openings through the
 * EditFragmentController taken from the tapped view's context, and logs an analytics event for
 * most tools. Trim is refused for media shorter than one second. Crop may be held back behind
 * premium status, depending on remote config. The shared editMainModel is set from outside. When
 * it is null, the trim length check and the music preparation are skipped. The ObservableBoolean
 * flags are for data binding, and only the duration flag starts true.
 */
package com.synerix.android.lib.media.fulleditor.preview.model

import android.annotation.SuppressLint
import android.view.View
import android.widget.Toast
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import app.media.bridge.AppEvents
import appstate.AppState
import analytics.Analytics
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.recorder.base.RRemoteConfigUtil
import com.synerix.android.recorder.base.RecLogger
import com.synerix.android.recorder.base.openStorePage
import editor.EditFragmentController
import vidma.screenrecorder.videorecorder.videoeditor.pro.R
import toast.showSafely

class EditFragmentModel : ViewModel() {

    var editMainModel: EditMainModel? = null

    val tag = "EditFragmentModel"

    @JvmField val isEditorVisible = ObservableBoolean(false)
    @JvmField val isTrimVisible = ObservableBoolean(false)
    @JvmField val isCropVisible = ObservableBoolean(false)
    @JvmField val isRatioVisible = ObservableBoolean(false)
    @JvmField val isTitleVisible = ObservableBoolean(false)
    @JvmField val isMusicVisible = ObservableBoolean(false)
    @JvmField val isSpeedVisible = ObservableBoolean(false)
    @JvmField val isStickerVisible = ObservableBoolean(false)
    @JvmField val isDurationVisible = ObservableBoolean(true)

    @SuppressLint("ShowToast")
    fun onViewClick(v: View) {
        // If the view's context is not an EditFragmentController, the tap does nothing at all, and
        // that includes the store link.
        val controller = (v.context as? EditFragmentController) ?: return
        when (v.id) {
            R.id.editor -> {
                // Opens a store page instead of a fragment, and logs no analytics event.
                openStorePage(v.context, "https://play.google.com/store/apps/details?id=vidma.video.editor.videomaker")
            }
            R.id.trim -> {
                editMainModel?.currentMediaSource()?.let {
                    // Example: a duration of 999 ms shows the toast, logs an error and returns
                    // before the fragment opens. A duration of 1000 ms opens trim. With no model
                    // or no current source, trim opens without this check.
                    if (it.duration < 1000L) {
                        Toast.makeText(
                            v.context,
                            "you can't trim media which is less than 1s",
                            Toast.LENGTH_LONG
                        ).showSafely()
                        RecLogger.error(tag) {
                            "method->onViewClick you can.t trim this video duration: ${it.duration}"
                        }
                        return
                    }
                }
                controller.openFragment(EditFragmentId.TRIM, null)
                Analytics.logEvent("r_6_3video_editpage_trim")
            }
            R.id.crop -> {
                // Crop opens directly unless remote config requires premium; then only premium
                // users get it, and others get the purchase page on the "crop" channel instead.
                val needUpgrade = RRemoteConfigUtil.isPremiumRequired(v.context)
                if (needUpgrade) {
                    // A null VIP value counts as not premium.
                    val hasPro = (AppState.isVip.value == true)
                    if (hasPro) {
                        controller.openFragment(EditFragmentId.CROP, null)
                    } else {
                        // Non-premium users get a purchase event tagged "crop" and the crop
                        // fragment stays closed. No analytics event is logged on any crop path.
                        AppEvents.purchaseEvent.value =
                            AppEvents.createPurchaseEvent(v.context, "crop")
                    }
                } else {
                    controller.openFragment(EditFragmentId.CROP, null)
                }
            }
            R.id.ratio -> {
                controller.openFragment(EditFragmentId.RATIO, null)
                Analytics.logEvent("r_6_5video_editpage_ratio")
            }
            R.id.text -> {
                controller.openFragment(EditFragmentId.SUB_TITLE, null)
                Analytics.logEvent("r_6_7video_editpage_title")
            }
            R.id.music -> {
                // Runs before the music fragment opens, and is skipped when editMainModel is null.
                editMainModel?.prepareForMusic()
                controller.openFragment(EditFragmentId.MUSIC, null)
                Analytics.logEvent("r_6_4video_editpage_music")
            }
            R.id.speed -> {
                controller.openFragment(EditFragmentId.SPEED, null)
                Analytics.logEvent("r_6_9video_editpage_speed")
            }
            R.id.sticker -> {
                controller.openFragment(EditFragmentId.EMOJI_STICKER, null)
                Analytics.logEvent("r_6_10video_editpage_sticker")
            }
            R.id.duration -> {
                controller.openFragment(EditFragmentId.DURATION, null)
                Analytics.logEvent("r_6_10video_editpage_duration")
            }
            R.id.filter -> {
                controller.openFragment(EditFragmentId.FILTER, null)
                Analytics.logEvent("r_6_10video_editpage_filter")
            }
        }
    }
}
