package com.synerix.android.lib.media.fulleditor.main.gif

import android.app.Application
import android.content.Context
import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.synerix.android.recorder.storage.media.MediaGif
import com.synerix.android.screen.recorder.ui.main.EditMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The GIF page's list (a header, date rows and GIF rows, a divider after the first ones, a
 * footer) and the selection of its edit mode, keyed by GIF id.
 */
class GifTabViewModel(application: Application) : AndroidViewModel(application) {
    val gifsLiveData = MutableLiveData<List<MediaGifWrapper>>()

    /** The date of the date rows. */
    val locale = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /** The empty GIF that the rows without a GIF carry. */
    val headerGif = MediaGif()
    val headerItem = MediaGifWrapper(headerGif, type = TYPE_HEADER)
    val dividerItem = MediaGifWrapper(headerGif, type = TYPE_DIVIDER)
    val footerItem = MediaGifWrapper(headerGif, type = TYPE_FOOTER)

    val isSelectMode = ObservableBoolean(false)
    val selectedMap = ObservableArrayMap<Int, Boolean>()

    fun loadAllGifs(context: Context) {
        viewModelScope.launch(Dispatchers.IO) { com.synerix.android.lib.media.fulleditor.main.gif.loadAllGifs(this@GifTabViewModel, context) }
    }

    /** A GIF that was just made joins the list at the top. */
    fun addGif(gif: MediaGif) {
        val context = getApplication<Application>()
        viewModelScope.launch(Dispatchers.IO) { loadPartialGifs(this@GifTabViewModel, listOf(gif.uri), context) {} }
    }

    fun toggleSelection(id: Int) {
        selectedMap[id] = selectedMap[id] != true
        EditMode.GifEdit.selected.set(selectedCount())
    }

    fun clearGifSelect(list: List<MediaGifWrapper>) {
        selectedMap.clear()
        isSelectMode.set(false)
    }

    fun getSelectedGif(list: List<MediaGifWrapper>): List<MediaGifWrapper> =
        list.filter { it.type == 1 && selectedMap[it.data.id] == true }

    fun selectedCount(): Int = selectedMap.values.count { it }

    fun isAllSelected(): Boolean {
        val gifs = gifsLiveData.value.orEmpty().filter { it.type == 1 }
        return gifs.isNotEmpty() && gifs.all { selectedMap[it.data.id] == true }
    }

    /** Publishes the shown list again without the rows that were removed or deleted meanwhile. */
    fun submitList(list: List<MediaGifWrapper>) {
        val ids = gifsLiveData.value.orEmpty().filter { it.type == 1 }.map { it.data.id }.toSet()
        gifsLiveData.value = list.filter { !it.remove && (it.type != 1 || it.data.id in ids) }
    }

    fun removeGif(name: String) {
        gifsLiveData.value = gifsLiveData.value?.filterNot { it.type == 1 && it.data.name == name }
    }

    companion object {
        const val TYPE_HEADER = 2
        const val TYPE_DIVIDER = 3
        const val TYPE_FOOTER = 4
    }
}
