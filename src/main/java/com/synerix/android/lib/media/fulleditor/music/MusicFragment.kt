/*
 * Edits a copy of the edit's background music: the bgmView callbacks change the copy and apply
 * each change to the preview at once. Done replaces the edit's info with the copy. Cancel replays
 * the info the edit still holds, which undoes what the preview played.
 */
package com.synerix.android.lib.media.fulleditor.music

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.FullVideoBgmBinding
import com.synerix.android.lib.media.editor.data.BGMInfo
import com.synerix.android.lib.media.editor.ui.MediaBGMListActivity
import com.synerix.android.lib.media.fulleditor.music.ui.FullVideoBGMView
import com.synerix.android.lib.media.fulleditor.preview.listener.EditFragmentId
import com.synerix.android.lib.media.fulleditor.preview.ui.BaseEditFragment
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

/**
 * The background-music board: the music picked from the music list (MediaBGMListActivity, request
 * 105), its volume and the video's own volume, heard on the preview as they change. Done keeps
 * them in the edit; cancel goes back to the music that the edit had.
 */
class MusicFragment : BaseEditFragment(), FullVideoBGMView.OnBGMListener {
    private lateinit var bgmView: FullVideoBGMView

    /** The music as the board changes it. */
    lateinit var bgmInfo: BGMInfo
        /**
         * Only this fragment swaps the object, but its fields are changed in place.
         */
        private set

    /**
     * The getter is evaluated on every use, so it always reads the current edit store.
     */
    private val edit get() = viewModel.videoEdit.editStore.globalParams

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FullVideoBgmBinding>(inflater, R.layout.bgm_view, container, false)
        bgmView = binding.bgmView
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The copy keeps the edit unchanged until Done. It needs viewModel to be ready by the time
        // the view exists.
        bgmInfo = edit.bgmInfo.copy()
        bgmView.bindBgmInfo(bgmInfo)
        bgmView.setBGMListener(this)
        bgmView.setAddBGMListener {
            // The preview is paused before the music list opens.
            viewModel.pausePlayer()
            startActivityForResult(Intent(activity, MediaBGMListActivity::class.java), REQUEST_BGM)
        }
        bgmView.setOnSureClick {
            // The copy itself becomes the edit's music.
            edit.bgmInfo = bgmInfo
            editListener?.onFragmentSwap(EditFragmentId.EDIT, null)
        }
        bgmView.setCancelClick {
            // Cancel replays the stored music and the video's stored volume.
            hear(edit.bgmInfo)
            editListener?.onFragmentSwap(EditFragmentId.EDIT, null)
        }
        bgmView.setPlayClick { viewModel.togglePlay() }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A different request, a cancelled pick, or a result with no uri leaves the board as it
        // was.
        if (requestCode != REQUEST_BGM || resultCode != Activity.RESULT_OK || data?.data == null) return
        bgmInfo.uri = data.data
        bgmInfo.fileName = data.getStringExtra(MediaBGMListActivity.EXTRA_NAME)
        bgmView.bindBgmInfo(bgmInfo)
        hear(bgmInfo)
    }

    override fun onMusicRemoved() {
        // Clearing both fields leaves the copy with no music, and the preview then replays it that
        // way.
        bgmInfo.uri = null
        bgmInfo.fileName = null
        hear(bgmInfo)
    }

    override fun onMusicVolumeChange(volume: Float) {
        bgmInfo.volume = volume
        // With no music player, only the stored value changes.
        viewModel.musicPlayer?.setVolume(volume)
    }

    override fun onVideoVolumeChange(volume: Float) {
        bgmInfo.originVolume = volume
        // If the weak reference is empty, only the stored volume changes.
        playerRef?.get()?.setVolume(volume)
    }

    /** The preview plays [info]: its music, and the video at its own volume. */
    private fun hear(info: BGMInfo) {
        viewModel.addMusic(requireContext(), info, null)
        playerRef?.get()?.setVolume(info.originVolume)
    }

    companion object {
        const val REQUEST_BGM = 105
    }
}
