/*
 * Refreshes only the videos behind the given URIs instead of rescanning storage. A URI whose file
 * is missing, or which cannot be parsed, is removed from MediaUriRegistry. Each parsed video
 * replaces the first current item with the same URI, or is put at the front of the list. The
 * result is merged and published on the main dispatcher. doneAction runs only when at least one
 * URI produced a video; otherwise the function returns without publishing.
 */
package com.synerix.android.screen.recorder.ui.main

import android.content.Context
import android.net.Uri
import com.synerix.android.recorder.base.MediaUriRegistry
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.screen.recorder.ui.model.MediaVideoWrapper
import com.synerix.android.screen.recorder.ui.model.VideoItemType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import files.FileUtils as UriUtils

internal suspend fun VideoViewModel.loadPartialVideos(
    uris: List<Uri>,
    context: Context,
    doneAction: () -> Unit
) {
    var changed = false
    // 刷新所有列表项的hash值
    videosLiveData.value?.forEach { it.refreshHash() }

    // Only Video-type items are carried over, so other item types are dropped from the list passed
    // to mergeVideos and buildDisplayList.
    val allVideos =
        videosLiveData.value?.filter { it.type == VideoItemType.Video }?.toMutableList()
            ?: mutableListOf()


    for (lastUri in uris) {
        val fileExist =
            UriUtils.exists(context, lastUri)

        if (!fileExist) {
            MediaUriRegistry.removeUri(lastUri.toString())
            continue
        }

        val videoFilter = VideoParseFilter(context, this)
        MediaFileHelper.parseUri2Video(context, lastUri, videoFilter)?.let { mediaItem ->
            val wrapper: MediaVideoWrapper = MediaVideoWrapper(
                video = mediaItem,
                type = VideoItemType.Video,
                isDeleting = MediaUriRegistry.deletingUris.contains(lastUri.toString())
            )
            // The find flag stops any later item with the same URI from being replaced as well.
            if (allVideos.isNotEmpty()) {
                var find = false
                allVideos.forEachIndexed { index, it ->

                    if (!find && it.video.uri == lastUri
                    ) {
                        allVideos[index] = wrapper
                        find = true
                    }
                }

                if (!find) {
                    // An unknown URI is treated as new and inserted at index 0, matching the
                    // newest-first order.
                    allVideos.add(0, wrapper)
                }
            } else allVideos.add(wrapper)

            changed = true
        } ?: run {
            MediaUriRegistry.removeUri(lastUri.toString())
        }
    }

    // With no change, neither the LiveData updates nor doneAction happen.
    if (!changed) return


    withContext(Dispatchers.Main.immediate) {
        this@loadPartialVideos.mergeVideos(allVideos)
        videosLiveData.value = this@loadPartialVideos.currentVideos()
        displayed.set(this@loadPartialVideos.buildDisplayList(allVideos))
        doneAction()
    }
}
