package com.synerix.android.lib.recorder.ui.glance

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import video.glance.VideoGlanceModel

/**
 * A recording of the multi view is tapped ([action] 0, the only one): the screen shows it alone,
 * with its preview and buttons; back returns to the list.
 */
internal class GlanceClickListener(private val video: VideoGlanceModel, private val fragment: Fragment, action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        ViewModelProvider(fragment.requireActivity())[VideoGlanceViewModel::class.java].singleVideo = video.recorderBean
        fragment.parentFragmentManager.beginTransaction().replace(fragment.id, SingleVideoGlanceFragment())
            .addToBackStack(null).commit()
    }
}
