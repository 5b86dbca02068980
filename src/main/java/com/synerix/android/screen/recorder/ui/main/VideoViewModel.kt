package com.synerix.android.screen.recorder.ui.main

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.media.bridge.MediaEvents
import com.synerix.android.recorder.base.AppUtil
import com.synerix.android.recorder.base.LatestDataMgr
import com.synerix.android.recorder.base.VIEWSTATE
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.impl.MediaOperateImpl
import com.synerix.android.recorder.storage.media.MediaType
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import event.EventValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The recorded videos: videosLiveData holds them all (newest first), those in the trash with their
 * delete_timestamp set; displayed holds those out of the trash.
 */
class VideoViewModel(application: Application) : AndroidViewModel(application) {

    val videosLiveData = MutableLiveData<List<MediaVideoWrapper>>()
    val emptyLiveData = MutableLiveData(false)
    val displayed = ObservableField<List<MediaVideoWrapper>>(emptyList())
    var viewState = VIEWSTATE.IDLE
    var brokenCount = 0
    val isEditMode = androidx.databinding.ObservableBoolean(false)
    /** The videos picked in the VideoEdit mode, by video id. */
    val selectedMap = ObservableArrayMap<Int, Boolean>()
    /** Whether the main screen shows the storage space panel (MainBindingImpl). */
    var isSpaceVisible = false

    private var videos: List<MediaVideoWrapper> = emptyList()

    /** Takes the loaded list; the videos recorded since the user last saw them are marked new. */
    fun mergeVideos(list: List<MediaVideoWrapper>) {
        list.forEach { it.isNew = LatestDataMgr.videoUrls.contains(it.video.uri.toString()) }
        videos = list
    }

    fun currentVideos(): List<MediaVideoWrapper> = videos

    /** The rows shown in the list: the videos out of the trash. */
    fun buildDisplayList(list: List<MediaVideoWrapper>): List<MediaVideoWrapper> =
        list.filter { it.video.deleteTimestamp == 0L }

    fun loadVideos(context: Context = getApplication()) {
        viewState = VIEWSTATE.LOADING
        brokenCount = 0
        viewModelScope.launch(Dispatchers.IO) { loadAllVideos(context) }
    }

    fun renameVideo(video: MediaVideoWrapper, name: String, callback: WriteMediaFileCallback) {
        MediaOperateImpl.rename(getApplication(), video.video.uri, name, MediaType.VIDEO, video.video.id, callback)
    }

    fun trashVideos(list: List<MediaVideoWrapper>, done: () -> Unit = {}) {
        MediaOperateImpl.deleteVideos(getApplication(), list.map { it.video.uri }) {
            loadVideos()
            done()
        }
    }

    fun recoverVideos(context: android.content.Context, list: List<MediaVideoWrapper>) = recoverVideos(list)

    fun recoverVideos(list: List<MediaVideoWrapper>) {
        MediaOperateImpl.recoverVideos(getApplication(), list.map { it.video.uri }) { loadVideos() }
    }

    /** A tap on a video row: in the VideoEdit mode it picks the video or lets it go, else it plays it. */
    fun onItemClick(view: View, video: MediaVideoWrapper?) {
        video ?: return
        if (isEditMode.get()) {
            val id = video.video.id
            selectedMap[id] = selectedMap[id] != true
            EditMode.VideoEdit.selected.set(selected().size)
        } else {
            val uri = AppUtil.toShareableUri(view.context, video.video.uri)
            view.context.startActivity(
                Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            )
        }
    }

    /** The picked videos, in list order. */
    fun selected(): List<MediaVideoWrapper> = videosLiveData.value.orEmpty().filter { selectedMap[it.video.id] == true }

    /** Opens the compress flow for the video (the editor's compress screen). */
    fun compressVideo(view: View, video: MediaVideoWrapper) {
        MediaEvents.mediaVideoEvent.value = EventValue(Pair(WeakReference(view.context), video.video))
    }

    companion object {
        const val TAG = "VideoViewModel"
    }
}
