/*
 * Builds the sectioned list that ImageViewModel publishes: image rows grouped under date header
 * rows, an ad row near the top for non-VIP users, and a footer row. loadAllImages rebuilds
 * everything from MediaFileHelper and prunes stale CollectedImages entries; loadPartialImages
 * prepends images for the given URIs to the current list and rebuilds the layout. Both write the
 * image URIs in display order to PreviewHolder.imageUris along with imageList.
 */
package com.synerix.android.screen.recorder.ui.main

import android.app.Application
import android.content.Context
import android.net.Uri
import appstate.AppState
import com.synerix.android.recorder.base.CollectedImages
import com.synerix.android.recorder.base.RecorderConfig
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper
import com.synerix.android.screen.recorder.util.formatDate
import files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import preview.PreviewHolder

internal suspend fun ImageViewModel.loadAllImages(context: Context) {
    val target = arrayListOf<MediaImageWrapper>()
    // Newest first; the header loop below compares each row only with the previous date, so a
    // header starts each run of equal dates in this order.
    val list = MediaFileHelper.getAllImages(getApplication<Application>(), RecorderConfig.imageDir, "screenRecorder0")
        .map {
            MediaImageWrapper(
                it,
                formatDate(dateFormat, it.added),
                collect = CollectedImages.uris.contains(it.uri.toString())
            )
        }
        .sortedByDescending { it.media.added }
    //清除无用数据
    CollectedImages.uris.toList().forEach {
        // Walks a copy so CollectedImages.remove can change the underlying collection mid-loop;
        // URIs whose file is gone are dropped.
        if (!FileUtils.exists(context, Uri.parse(it))) {
            CollectedImages.remove(it)
        }
    }
    val newList = arrayListOf<Uri>()
    if (list.isNotEmpty()) {
        //头
        var rightHeader = list[0].date
        target.add(MediaImageWrapper(headerImage, rightHeader, 0))
        list.forEach { item ->
            //添加头
            if (rightHeader != item.date) {
                rightHeader = item.date
                target.add(MediaImageWrapper(headerImage, rightHeader, 0))
            }
            newList.add(item.media.uri)
            target.add(item)
        }
        //添加广告
        if (AppState.isVip.value != true) {
            // The ad goes at index min(size, 3): with a header and one image (size 2) it lands
            // after the image; with five rows it goes before the fourth.
            target.add(target.size.coerceAtMost(3), adItem)
        }
        //尾部
        target.add(footerItem)
        // Records each row's current hashCode in cachedHash once the list is final.
        target.forEach { it.cachedHash = it.hashCode() }
    } else {
        if (AppState.isVip.value != true) {
            //这里的判断防止当前是VIP, 同时数据为空, 那么广告应该不存在
            target.add(adItem)
        }
    }
    PreviewHolder.imageUris = newList
    imageList.value = target
}

internal suspend fun ImageViewModel.loadPartialImages(
    uris: List<Uri>,
    context: Context,
    doneAction: () -> Unit
) {
    var hasNewImage = false
    imageList.value?.forEach { it.cachedHash = it.hashCode() }
    val target = if (imageList.value == null
    ) ArrayList<MediaImageWrapper>() else ArrayList(imageList.value!!)
    uris.forEach { uri ->
        if (!FileUtils.exists(context, uri)) {
            CollectedImages.remove(uri.toString())
            return@forEach
        }
        val image = MediaFileHelper.parseUri2Image(context, uri)
        if (image == null) {
            CollectedImages.remove(uri.toString())
            return@forEach
        }
        val wrapper = MediaImageWrapper(
            image,
            formatDate(dateFormat, image.added),
            collect = CollectedImages.uris.contains(uri.toString())
        )
        if (target.isEmpty()) {
            target.add(wrapper)
        } else {
            // Each new image is prepended, so URIs [u1, u2] end up as u2, u1, then the older rows.
            target.add(0, wrapper)
        }
        hasNewImage = true
    }
    // Rows of other types from the old list are not carried over before headers, ad and footer are
    // rebuilt.
    val mediaImageList = target.filter { it.type == 1 }.toMutableList()
    // If no URI produced an image, imageList and PreviewHolder stay untouched and doneAction is
    // never called.
    if (hasNewImage) {
        val newList = arrayListOf<Uri>()
        //头
        var rightHeader = mediaImageList[0].date
        ArrayList<MediaImageWrapper>().run {
            add(MediaImageWrapper(headerImage, rightHeader, 0))
            mediaImageList.forEach { item ->
                //添加头
                if (rightHeader != item.date) {
                    rightHeader = item.date
                    add(MediaImageWrapper(headerImage, rightHeader, 0))
                }
                newList.add(item.media.uri)
                add(item)
            }
            //添加广告
            if (AppState.isVip.value != true) {
                val index = size.coerceAtMost(3)
                add(index, adItem)
            }
            //添加尾部
            add(footerItem)
            PreviewHolder.imageUris = newList
            imageList.value = this
            // doneAction runs on the main thread, without redispatch when already there.
            withContext(Dispatchers.Main.immediate) {
                doneAction()
            }
        }
    }
}
