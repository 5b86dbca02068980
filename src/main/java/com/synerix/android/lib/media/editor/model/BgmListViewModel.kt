package com.synerix.android.lib.media.editor.model

import android.app.Application
import android.content.ContentUris
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.synerix.android.recorder.storage.media.MediaMp3
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The music on the device that the music list offers, and the track picked from it ([bgmState]). */
class BgmListViewModel(app: Application) : AndroidViewModel(app) {
    val bgmList = MutableLiveData<List<MediaMp3>>(emptyList())
    val bgmState = MutableLiveData<MediaMp3?>()

    /** Reads the device's audio from the media store, off the main thread. */
    fun load() {
        viewModelScope.launch(Dispatchers.IO) {
            val uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION)
            val list = ArrayList<MediaMp3>()
            getApplication<Application>().contentResolver.query(uri, projection, null, null, null)?.use {
                while (it.moveToNext()) {
                    val id = it.getLong(0)
                    list += MediaMp3(id = id.toInt(), uri = ContentUris.withAppendedId(uri, id), name = it.getString(1).orEmpty(), duration = it.getLong(2))
                }
            }
            bgmList.postValue(list)
        }
    }

    fun select(music: MediaMp3) {
        bgmState.value = music
    }
}
