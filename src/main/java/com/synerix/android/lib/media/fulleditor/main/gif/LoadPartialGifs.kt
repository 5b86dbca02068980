/*
 * Merges newly reported GIF URIs into the list already shown and posts the result again. A URI
 * that no longer exists or cannot be parsed loses its new mark and is skipped; the rest are
 * wrapped and put at the front. The GIF rows are then sorted newest first and grouped under date
 * headers, with header, divider and footer added as in the full load, and doneAction runs on the
 * main dispatcher. Nothing is posted when no URI was added.
 */
package com.synerix.android.lib.media.fulleditor.main.gif

import android.content.Context
import android.net.Uri
import com.synerix.android.recorder.base.LatestDataMgr as PreferenceHelper
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.screen.recorder.util.formatDate
import files.FileUtils
import files.GifUriHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.min

suspend fun loadPartialGifs(
    vm: GifTabViewModel,
    newUris: List<Uri>,
    context: Context,
    doneAction: () -> Unit
) {
    val wrapperList = mutableListOf<MediaGifWrapper>()

    val currentWrapperList = vm.gifsLiveData.value
    // isNew and remove are mutable, so each existing item's stored hash is set to its current
    // hashCode.
    currentWrapperList?.forEach { it.hash = it.hashCode() }
    wrapperList.addAll(currentWrapperList ?: emptyList())

    var newAdd = false
    for (uri in newUris) {
        if (!FileUtils.exists(context, uri)) {
            PreferenceHelper.removeNewGif(uri.toString())
            continue
        }
        val gif = MediaFileHelper.parseUri2Gif(context, uri)
        if (gif == null) {
            PreferenceHelper.removeNewGif(uri.toString())
            continue
        }
        newAdd = true

        val data = MediaGifWrapper(
            date = formatDate(vm.locale, gif.added),
            data = gif,
            isNew = PreferenceHelper.gifUrls.contains(uri.toString())
        )
        if (wrapperList.isEmpty()) {
            wrapperList.add(data)
        } else {
            wrapperList.add(0, data)
        }
    }

    // Type 1 is the default for GIF wrappers, so this drops the old date headers (type 0), which
    // are rebuilt below.
    val contentList = wrapperList.filter { it.type == 1 }.sortedByDescending { it.data.added }.toMutableList()

    if (newAdd) {
        val gifUriKeepList = mutableListOf<Uri>()

        // newAdd means at least one type-1 wrapper was added above, so contentList is not empty
        // here.
        var tmpDate = contentList[0].date
        val tmpList = mutableListOf<MediaGifWrapper>()
        val headerItem = MediaGifWrapper(vm.headerGif, tmpDate, 0)
        tmpList.add(headerItem)
        contentList.forEach { data ->
            if (tmpDate != data.date) {
                tmpDate = data.date
                val divideItem = MediaGifWrapper(vm.headerGif, tmpDate, 0)
                tmpList.add(divideItem)
            }
            gifUriKeepList.add(data.data.uri)
            tmpList.add(data)
        }
        tmpList.add(min(tmpList.size, 3), vm.dividerItem)
        tmpList.add(0, vm.headerItem)
        tmpList.add(vm.footerItem)

        GifUriHolder.gifUris = gifUriKeepList

        vm.gifsLiveData.postValue(tmpList)

        withContext(Dispatchers.Main.immediate) { doneAction.invoke() }
    }
}
