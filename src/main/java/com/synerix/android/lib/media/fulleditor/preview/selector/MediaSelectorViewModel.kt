/*
 * Holds the picker's shared state: the loaded list, per-item selection flags, the order in which
 * items were picked, and loading flags. loadAllMediaSource fills the list on an IO coroutine and
 * posts the results. toggleSelection keeps the flag map, the order list and the count in step.
 */
package com.synerix.android.lib.media.fulleditor.preview.selector

import android.content.Context
import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synerix.android.recorder.base.VIEWSTATE
import com.synerix.android.screen.recorder.ui.model.MediaWrapperContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MediaSelectorViewModel : ViewModel() {
    @Volatile
    var viewState: VIEWSTATE = VIEWSTATE.IDLE
    val isFinished = MutableLiveData(false)
    val isLoading = MutableLiveData(true)

    /** The loading flag under the name that the picker's binding reads. */
    @JvmField
    val loadingState = isLoading

    /** True once a load has found nothing; the picker then shows its empty image. */
    @JvmField
    val emptyState = MutableLiveData(false)

    /** Items show their label in place of the select icon while this is set. */
    @JvmField
    val showLabel = ObservableBoolean(false)
    val mediaList = MutableLiveData<List<MediaWrapperContract>>()
    val selectionMap = ObservableArrayMap<Int, Boolean>()
    val selectedIndexes = arrayListOf<Int>()
    val selectedCount = MutableLiveData(0)
    val selectable = ObservableBoolean(true)

    // Under the names that the picker screen (MediaSourceSelectorActivity) reads them by.
    val list: MutableLiveData<List<MediaWrapperContract>> get() = mediaList
    val selectedMap: ObservableArrayMap<Int, Boolean> get() = selectionMap
    val selectedOrder: ArrayList<Int> get() = selectedIndexes

    fun isSelected(mediaWrapperContract: MediaWrapperContract): Boolean {
        val hashCode = mediaWrapperContract.getMediaId()
        return selectionMap.getOrDefault(hashCode, false)
    }

    fun toggleSelection(i: Int) {
        // Flips the flag, and an id seen for the first time becomes true. Deselected ids stay in
        // the map as false, which is why the count below checks values.
        selectionMap[i] = selectionMap.getOrDefault(i, false).not()
        // Removing before re-adding keeps the list in pick order. Toggling 5 and then 7 gives [5,
        // 7] and a count of 2. Toggling 5 again leaves {5=false, 7=true}, [7] and a count of 1.
        if (selectedIndexes.contains(i)) {
            selectedIndexes.remove(i)
        }
        if (selectionMap[i] == true) {
            selectedIndexes.add(i)
        }
        var count = 0
        selectionMap.values.forEachIndexed { index, b ->
            if (b) {
                count++
            }
        }
        selectedCount.value = count
    }

    fun loadAllMediaSource(context: Context, isGifOrMp3: Boolean, selectable: Boolean) {
        this.selectable.set(selectable)
        viewState = VIEWSTATE.LOADING
        // postValue works from either thread. Before the load this posts loading true and finished
        // false; after it, loading false and finished true.
        isLoading.postValue(viewState == VIEWSTATE.LOADING)
        isFinished.postValue(viewState == VIEWSTATE.FINISHED)
        viewModelScope.launch(Dispatchers.IO) {
            val list = MediaSourceLoader.loadAll(context, isGifOrMp3, selectable)
            mediaList.postValue(list)
            emptyState.postValue(list.isEmpty())
            viewState = VIEWSTATE.FINISHED
            isLoading.postValue(viewState == VIEWSTATE.LOADING)
            isFinished.postValue(viewState == VIEWSTATE.FINISHED)
        }
    }
}
