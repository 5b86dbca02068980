package com.synerix.android.lib.media.fulleditor.main.mp3

import android.app.Application
import android.content.Context
import android.view.View
import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.synerix.android.recorder.storage.media.MediaMp3
import com.synerix.android.screen.recorder.ui.main.EditMode
import com.synerix.android.screen.recorder.ui.model.TabItemBgType
import event.EventValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The MP3 page's list (a header, date rows and MP3 rows, a divider after the first ones, a
 * footer), the selection of its edit mode keyed by MP3 id, and the taps on a row's menu icon.
 */
class Mp3TabViewModel(application: Application) : AndroidViewModel(application) {
    val mp3List = MutableLiveData<List<MediaMp3Wrapper>>()

    val dateFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /** The empty MP3 that the rows without an MP3 carry. */
    val placeholderMp3 = MediaMp3()
    val header = MediaMp3Wrapper(placeholderMp3, type = TYPE_HEADER)
    val divider = MediaMp3Wrapper(placeholderMp3, type = TYPE_DIVIDER)
    val footer = MediaMp3Wrapper(placeholderMp3, type = TYPE_FOOTER)

    val isSelectMode = ObservableBoolean(false)
    val selectedMap = ObservableArrayMap<Int, Boolean>()

    /** The menu icon of a row was tapped: the icon and its MP3. */
    val itemClickEvent = MutableLiveData<EventValue<Pair<View, MediaMp3Wrapper>>>()

    fun load(context: Context) {
        viewModelScope.launch(Dispatchers.IO) { loadAllMp3s(context) }
    }

    fun toggleSelection(id: Int) {
        selectedMap[id] = selectedMap[id] != true
        EditMode.Mp3Edit.selected.set(selectedCount())
    }

    fun selected(): List<MediaMp3Wrapper> = mp3List.value.orEmpty().filter { it.type == 1 && selectedMap[it.data.id] == true }

    fun selectedCount(): Int = selectedMap.values.count { it }

    fun isAllSelected(): Boolean {
        val mp3s = mp3List.value.orEmpty().filter { it.type == 1 }
        return mp3s.isNotEmpty() && mp3s.all { selectedMap[it.data.id] == true }
    }

    fun removeById(id: Int) {
        mp3List.value = mp3List.value?.filterNot { it.type == 1 && it.data.id == id }
    }

    /** Publishes the shown list again without the rows that were deleted meanwhile. */
    fun deleteItems(list: List<MediaMp3Wrapper>) {
        val ids = mp3List.value.orEmpty().filter { it.type == 1 }.map { it.data.id }.toSet()
        mp3List.value = list.filter { !it.remove && (it.type != 1 || it.data.id in ids) }
    }

    /** Gives the MP3 rows of each date their place in the date's group: alone, top, middle or bottom. */
    fun sortByDate(list: List<MediaMp3Wrapper>) {
        var start = 0
        while (start < list.size) {
            if (list[start].type != 1) {
                start++
                continue
            }
            var end = start
            while (end + 1 < list.size && list[end + 1].type == 1 && list[end + 1].date == list[start].date) end++
            for (i in start..end) {
                list[i].bgType = when {
                    start == end -> TabItemBgType.Single
                    i == start -> TabItemBgType.Top
                    i == end -> TabItemBgType.Bottom
                    else -> TabItemBgType.Middle
                }
            }
            start = end + 1
        }
    }

    companion object {
        const val TYPE_HEADER = 2
        const val TYPE_DIVIDER = 3
        const val TYPE_FOOTER = 4
    }
}
