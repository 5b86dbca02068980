package com.synerix.android.lib.media.editor.ui

import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import androidx.appcompat.widget.Toolbar
import com.synerix.android.lib.media.editor.bean.MediaEditorWrapper
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The app's player screen: plays the recording that MediaEditor hands it (extra
 * media_edit_wrapper_params), paused while the screen is away and resumed when it comes back.
 */
class MediaPlayerActivity : VideoPlaybackActivity() {
    lateinit var videoView: VideoView
    private lateinit var wrapper: MediaEditorWrapper

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        wrapper = intent.getParcelableExtra("media_edit_wrapper_params") ?: return finish()
        setContentView(R.layout.activity_media_player)
        val toolBar = requireViewById<Toolbar>(R.id.toolBar)
        toolBar.title = wrapper.bean.displayName ?: wrapper.bean.uri.lastPathSegment
        configureToolBar(toolBar)
        videoView = requireViewById(R.id.videoView)
        videoView.setVideoURI(wrapper.bean.uri)
    }

    override fun onResumePlayback() = videoView.start()

    override fun onPausePlayback() = videoView.pause()

    override fun getVideoUri(): Uri = wrapper.bean.uri
}
