/*
 * Handles a click in one of two ways chosen by mode, casting the three untyped arguments to what
 * that way needs. Mode 0 closes a dialog, logs that the offer was declined and may finish the
 * screen. Any other mode logs a trash-recover event and hands one video to the adapter's view
 * model for recovery.
 */
package com.synerix.android.recorder.base

import analytics.Analytics
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.synerix.android.screen.recorder.ui.main.VideosFragment
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper

class ActionClickListener(val first: Any, val mode: Int, val second: Any, val third: Any) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            // Arguments passed in the wrong order or of the wrong type fail here with a
            // ClassCastException, and only when the click happens.
            0 -> {
                val dialog = first as Dialog
                val wrapper = second as BugHunterWrapper
                val context = third as Context
                dialog.dismiss()
                Analytics.logEvent("bug_hunter_fix_vip_no") { putString("from", wrapper.from) }
                if (wrapper.willFinish) {
                    (context as? Activity)?.finish()
                }
            }
            else -> {
                val owner = first as VideosFragment.VideoAdapter
                val fragment = second as VideosFragment
                val wrapper = third as MediaVideoWrapper
                Analytics.logEvent("r_5_1_1home_trash_recover")
                val context = fragment.requireContext()
                owner.viewModel.recoverVideos(context, arrayListOf(wrapper))
            }
        }
    }
}
