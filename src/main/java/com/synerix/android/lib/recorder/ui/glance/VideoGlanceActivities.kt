package com.synerix.android.lib.recorder.ui.glance

import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.base.app.RecorderBean
import video.glance.VideoGlanceModel
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The result screens show a finished recording being created first (VideoCreatingProgressFragment);
 * while one is started the floating controls are hidden (MediaActivityLifecycleAgent).
 */
typealias VideoCreatingProgressActivity = BaseRecordGlanceActivity

/**
 * Base of the result screens of recordings handed in the intent ("recorder_beans"): the
 * recordings, then a card slot whose content a subclass chooses (in the full app's screens, the ad
 * card or a discount plan). The floating controls are hidden while one is started.
 */
abstract class BaseVideoGlanceActivity : BaseActivity() {
    /** The model of the video that the screen shows. */
    fun viewModel(): VideoGlanceViewModel = ViewModelProvider(this)[VideoGlanceViewModel::class.java]

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_no_entitlement_video_glance)
        setupToolbar()
        ActivityCompat.requireViewById<View>(this, R.id.contentLayout).visibility = View.VISIBLE
        if (savedInstanceState != null) return
        @Suppress("DEPRECATION") val beans = intent.getParcelableArrayListExtra<RecorderBean>("recorder_beans") ?: arrayListOf()
        supportFragmentManager.beginTransaction().replace(R.id.thumbnailLayout, showRecordings(beans)).commitNow()
        showAdOrDiscount(findViewById(R.id.extraLayout))
    }

    /** Back on the screen (from an ad's page, say): its ad card shows a new ad. */
    override fun onRestart() {
        super.onRestart()
        refreshAdCard(findViewById(R.id.extraLayout))
    }

    /** Hands the recordings to the view model; the fragment that shows them. */
    abstract fun showRecordings(beans: List<RecorderBean>): Fragment

    abstract fun showAdOrDiscount(adLayout: ViewGroup?)

    abstract fun refreshAdCard(adLayout: ViewGroup?)
}

/** The result screen of one recording: its preview and buttons. */
abstract class VideoGlanceActivity : BaseVideoGlanceActivity() {
    override fun showRecordings(beans: List<RecorderBean>): Fragment {
        viewModel().singleVideo = beans.firstOrNull()
        return SingleVideoGlanceFragment()
    }
}

/** The result screen of several recordings (a split or region recording), framed by spacers. */
abstract class MultiVideosGlanceActivity : BaseVideoGlanceActivity() {
    override fun showRecordings(beans: List<RecorderBean>): Fragment {
        val spacer = VideoGlanceModel(RecorderBean(android.net.Uri.EMPTY, 1, ""), true)
        viewModel().multiVideos.apply { clear(); add(spacer); beans.forEach { add(VideoGlanceModel(it, false)) }; add(spacer) }
        return MultiVideoGlanceFragment()
    }
}
