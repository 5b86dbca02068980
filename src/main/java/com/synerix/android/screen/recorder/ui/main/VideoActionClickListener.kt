/*
 * Handles the two actions on a video item. Action 0 asks for confirmation before moving the video
 * to trash. Any other action compresses the video for VIP users or users with reward times left,
 * and otherwise opens the purchase page.
 */
package com.synerix.android.screen.recorder.ui.main

import android.view.View
import androidx.fragment.app.commit
import app.media.bridge.AppEvents
import appstate.AppState
import analytics.Analytics
import com.synerix.android.recorder.base.ConfirmDialogFragment
import com.synerix.android.recorder.base.app.AppPrefs
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper

class VideoActionClickListener(
    val fragment: VideosFragment,
    val videoData: MediaVideoWrapper,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                Analytics.logEvent("r_5_1_1home_trash_delete_del")
                fragment.childFragmentManager.commit {
                    // Container id 0 adds the dialog without placing it in a view, and the confirm
                    // callback gets this fragment and video.
                    add(0, ConfirmDialogFragment().apply {
                        type = "trash"
                        onConfirm = VideoTrashConfirm(fragment, videoData)
                    }, "confirm_dialog")
                }
            }
            else -> {
                val vm = AppState
                // A null VIP value counts as not VIP, so the stored reward count then decides.
                if (vm.isVip.value == true || AppPrefs.getAppPrefs()
                        .getInt("reward_compress_times", 0) > 0
                ) {
                    // The clicked view must be non-null here, or the call throws.
                    fragment.viewModel
                        .compressVideo(v!!, videoData)
                } else {
                    // Without VIP or reward times, the purchase page opens on the compress guide.
                    AppEvents.purchaseEvent.setValue(
                        AppEvents.createPurchaseEvent(
                            fragment.requireContext(),
                            "compress_guide"
                        )
                    )
                }
            }
        }
    }
}
