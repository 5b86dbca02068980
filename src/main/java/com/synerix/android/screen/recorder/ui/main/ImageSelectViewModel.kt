/*
 * Holds the image list shown on the images page and its selection state. updateImages turns raw
 * wrappers into display rows with date headers, one inline ad slot and a footer. It then publishes
 * them through imagesLiveData and records the image uris for preview. Selection is kept by
 * position in selectedMap. toggleSelection updates the map, then pushes the selected count and the
 * all-selected flag to shared state.
 */
package com.synerix.android.screen.recorder.ui.main

import android.app.Application
import android.net.Uri
import androidx.databinding.ObservableArrayMap
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import preview.PreviewHolder
import appcontext.AppContextHolder
import com.synerix.android.recorder.storage.media.MediaImage
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import kotlin.math.min

class ImageSelectViewModel @JvmOverloads constructor(
    mApplication: Application = AppContextHolder.application
) : AndroidViewModel(mApplication) {

    val dateFormat = SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault())

    val selectedMap = ObservableArrayMap<Int, Boolean>()
    val emptyImage = MediaImage()
    /**
     * The footer and ad rows are single instances per ViewModel, each with a random id, so every
     * rebuilt list reuses the same objects.
     */
    val footerItem = MediaImageWrapper(
        media = MediaImage(UUID.randomUUID().hashCode()),
        type = 2
    )

    val inlineAdItem = MediaImageWrapper(
        media = MediaImage(UUID.randomUUID().hashCode()),
        type = 3
    )

    val imagesLiveData = MutableLiveData<List<MediaImageWrapper>>()

    fun updateImages(data: List<MediaImageWrapper>) {
        val first = ArrayList<MediaImageWrapper>()
        val second = ArrayList<MediaImageWrapper>()
        data.forEach {
            // Only visible items of type 1 become rows, so incoming headers, ads and footers are
            // dropped.
            if (!it.isHidden && it.type == 1) {
                second.add(it)
            }
        }
        val shareImages = mutableListOf<Uri>()
        if (second.isNotEmpty()) {
            // 按日期分组，每组前插入日期头
            var date = second[0].header
            first.add(MediaImageWrapper(emptyImage, date, 0))
            second.forEach {
                // A header is added each time the date differs from the previous item's. The input
                // must already be grouped by date, or one date gets several headers.
                if (date != it.header) {
                    date = it.header
                    first.add(MediaImageWrapper(emptyImage, date, 0))
                }
                shareImages.add(it.media.uri)
                first.add(it)
            }
            // 在前三项之内插入广告位
            first.add(min(first.size, 3), inlineAdItem)
            first.add(footerItem)
        }
        // Runs even when nothing is visible, so empty input clears the listed uris and publishes an
        // empty list with no ad or footer.
        PreviewHolder.imageUris = shareImages
        imagesLiveData.value = first
    }

    fun selectedCount(): Int {
        var count = 0
        if (!selectedMap.isNullOrEmpty()) {
            count = selectedMap.values.count { it }
        }
        return count
    }

    fun updateSelectAll() {
        var isAllSelected = false
        imagesLiveData.value?.let { list ->
            if (list.isNotEmpty()) {
                // Only image rows count toward the total, so headers, the ad and the footer never
                // block the full state. An empty list stays not full.
                val total = list.count { item -> item.type == 1 }
                isAllSelected = total > 0 && selectedCount() == total
            }
        }

        if (isAllSelected) {
            SelectState.ImageStateChange.isFull.set(true)
        } else {
            SelectState.ImageStateChange.isFull.set(false)
        }
    }

    fun toggleSelection(position: Int) {
        // A position never touched counts as unselected, so its first toggle selects it.
        selectedMap[position] = !(selectedMap[position] ?: false)
        EditMode.ImageEdit.selected.set(selectedCount())
        updateSelectAll()
    }

    val selectAllFlag = ObservableBoolean(false)

}
