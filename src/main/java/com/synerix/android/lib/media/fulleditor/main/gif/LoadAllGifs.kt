/*
 * Builds the complete GIF tab list and posts it to the view model's LiveData. Every GIF from
 * storage is wrapped with a formatted date and a new flag, then sorted newest first. A date header
 * row is added each time the date string changes, and the view model's header, divider and footer
 * items are placed around the rows. Stale new marks are cleared along the way, and the URIs shown
 * are stored in GifUriHolder.
 */
package com.synerix.android.lib.media.fulleditor.main.gif

import android.content.Context
import android.net.Uri
import com.synerix.android.recorder.base.LatestDataMgr as PreferenceHelper
import com.synerix.android.recorder.base.RecorderConfig
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.screen.recorder.util.formatDate
import appcontext.AppContextHolder
import files.FileUtils
import files.GifUriHolder
import kotlin.math.min

internal fun loadAllGifs(vm: GifTabViewModel, context: Context) {
    val wrapperList = mutableListOf<MediaGifWrapper>()

    val gifList = mutableListOf<MediaGifWrapper>()
    val application = AppContextHolder.application
    val allGifs = MediaFileHelper.getAllGifs(application, RecorderConfig.gifDir, "screenRecorder0/GIF")
    gifList.addAll(allGifs.map { gif ->
        MediaGifWrapper(
            gif,
            formatDate(vm.locale, gif.added),
            isNew = PreferenceHelper.gifUrls.contains(gif.uri.toString())
        )
    })
    // Sorting by add time keeps GIFs that share a formatted date next to each other, which the
    // grouping below depends on.
    val sortedList = gifList.sortedWith(compareByDescending<MediaGifWrapper> { it.getMediaAddTime() })

    // drop the "new" mark of GIFs that no longer exist
    for (uriString in PreferenceHelper.gifUrls.toList()) {
        if (!FileUtils.exists(context, Uri.parse(uriString))) {
            PreferenceHelper.removeNewGif(uriString)
        }
    }

    val gifUriKeepList = mutableListOf<Uri>()

    if (sortedList.isNotEmpty()) {
        var tmpDate = sortedList[0].date
        val headerItem = MediaGifWrapper(vm.headerGif, tmpDate, 0)
        wrapperList.add(headerItem)
        sortedList.forEach { data ->
            if (tmpDate != data.date) {
                tmpDate = data.date
                val divideItem = MediaGifWrapper(vm.headerGif, tmpDate, 0)
                wrapperList.add(divideItem)
            }
            gifUriKeepList.add(data.data.uri)
            wrapperList.add(data)
        }
        // The divider goes in before the top header is added. With one date header and two GIFs
        // the size is 3, so it lands after them; with more rows it sits at index 3.
        wrapperList.add(min(wrapperList.size, 3), vm.dividerItem)
        wrapperList.add(0, vm.headerItem)
        wrapperList.add(vm.footerItem)
    } else {
        wrapperList.add(vm.headerItem)
        wrapperList.add(vm.dividerItem)
    }
    GifUriHolder.gifUris = gifUriKeepList

    wrapperList.forEach { it.hash = it.hashCode() }

    vm.gifsLiveData.postValue(wrapperList)
}
