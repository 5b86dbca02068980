/*
 * Removes the given images: each is dropped from CollectedImages, flagged remove and taken out of
 * the adapter by media id, then refreshState(true) runs.
 */
package com.synerix.android.screen.recorder.ui.main

import com.synerix.android.recorder.base.CollectedImages
import com.synerix.android.screen.recorder.ui.model.MediaImageWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun ImagesFragment.deleteImagesAboveR(
    scope: CoroutineScope,
    imageList: List<MediaImageWrapper>
) {
    isDeleting = true
    imageList.forEach {
        CollectedImages.remove(it.media.uri.toString())
        it.remove = true

        // Adapter updates run on the main dispatcher, at once if the caller is already on it.
        scope.launch(Dispatchers.Main.immediate) {
            imageAdapter().removeItem(it.media.id)
        }
    }
    isDeleting = false

    scope.launch(Dispatchers.Main.immediate) {
        refreshState(true)
    }
}
