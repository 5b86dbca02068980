package com.synerix.android.lib.media.fulleditor.compress

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import app.databinding.CompressItemBinding
import appstate.AppState
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.save.bean.CompressInfo
import com.synerix.android.lib.media.fulleditor.save.bean.SaveParams
import com.synerix.android.lib.media.fulleditor.save.ui.SaveActivity
import com.synerix.android.recorder.base.BaseActivity
import com.synerix.android.recorder.storage.media.MediaVideo
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The compress screen that the compress entry of a video opens ("media_data"): the seek bar picks
 * one of the view model's resolutions for the video's short side, those at or above the video's own
 * are disabled, and the compress button hands the save screen the video with its CompressInfo (the
 * size, and the source's bitrate scaled to the fewer pixels).
 */
class CompressActivity : BaseActivity() {
    private lateinit var viewModel: CompressViewModel
    lateinit var binding: CompressItemBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val video = intent.getParcelableExtra<MediaVideo>("media_data") ?: return finish()
        binding = DataBindingUtil.setContentView(this, R.layout.compress)
        viewModel = ViewModelProvider(this).get(CompressViewModel::class.java).apply {
            this.video = video
            videoDuration = minOf(video.width, video.height)
            minIndex = resolutions.indexOfFirst { it <= videoDuration }.let { if (it < 0) resolutions.size - 1 else it }
            name.value = video.folder
            detail.value = "${video.width}x${video.height}"
            subtitle.set(getString(R.string.main_compress))
            isPro.value = AppState.isVip.value == true
            setResolution(minIndex)
        }
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                viewModel.clampProgress(seekBar)
                viewModel.setResolution(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        binding.root.requireViewById<View>(R.id.close).setOnClickListener { finish() }
        binding.subtitleText.setOnClickListener { if (viewModel.compressEnabled.value == true) compress(video) }
    }

    private fun compress(video: MediaVideo) {
        val short = viewModel.resolutions[viewModel.progress.value ?: viewModel.minIndex]
        // The long side keeps the ratio, rounded to even as encoders want.
        val long = maxOf(video.width, video.height) * short / viewModel.videoDuration / 2 * 2
        val (width, height) = if (video.width >= video.height) long to short else short to long
        val bitrate = video.size * 8000 / video.duration.coerceAtLeast(1) * width * height / (video.width.toLong() * video.height)
        val params = SaveParams().apply {
            dataSources = arrayListOf(MediaSourceData().apply { uri = video.uri; duration = video.duration })
            compressInfo = CompressInfo(width, height, bitrate)
        }
        startActivity(Intent(this, SaveActivity::class.java).putExtra("save_media_params", params))
        finish()
    }
}
