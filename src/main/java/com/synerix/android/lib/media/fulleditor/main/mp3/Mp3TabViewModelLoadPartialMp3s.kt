/*
 * Merges picked URIs into the list mp3List already holds. Each URI that still exists and parses
 * becomes a wrapper at the front, and missing or unparseable URIs are removed from the picked-URL
 * store. Only type 1 entries are kept, and the date rows, header, divider and footer are rebuilt
 * as in the full load before posting. When no URI is added, nothing is posted and doneAction never
 * runs.
 */
package com.synerix.android.lib.media.fulleditor.main.mp3

import android.content.Context
import android.net.Uri
import com.synerix.android.recorder.base.LatestDataMgr as PickedMp3Store
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.screen.recorder.util.formatDate
import files.FileUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun Mp3TabViewModel.loadPartialMp3s(
    mp3Uris: List<Uri>,
    context: Context,
    doneAction: () -> Unit
) {
    var isExistNewMp3 = false
    mp3List.value
        ?.onEach {
            it.selectedIndex = it.hashCode()
        }

    // Working on a copy means postValue gets a new list, not the one mp3List currently holds.
    val tmp = (mp3List.value?.toMutableList() ?: mutableListOf())
    for (uri in mp3Uris) {
        if (!FileUtils.uriExists(context, uri)) {
            PickedMp3Store.removeNewMp3(uri.toString())
            continue
        }

        val addMp3 = MediaFileHelper.parseUri2Mp3(context, uri)
        if (addMp3 == null) {
            PickedMp3Store.removeNewMp3(uri.toString())
            continue
        }
        val mp3Wrapper = MediaMp3Wrapper(
            data = addMp3,
            date = formatDate(dateFormatter, addMp3.added),
            isNew = uri.toString() in PickedMp3Store.mp3Urls
        )
        if (tmp.isEmpty()) {
            tmp.add(mp3Wrapper)
        } else {
            // Each accepted URI goes to index 0, so URIs [u1, u2] end up as u2, u1 ahead of the
            // old entries.
            tmp.add(0, mp3Wrapper)
        }
        isExistNewMp3 = true
    }

    val mp3s = ArrayList<MediaMp3Wrapper>()
    for (mp3Wrapper in tmp) {
        if (mp3Wrapper.type == 1) {
            mp3s.add(mp3Wrapper)
        }
    }
    val selectedMp3s = mp3s.toMutableList()
    if (isExistNewMp3) {
        var date = selectedMp3s[0].date
        mp3s.clear()
        mp3s.add(
            MediaMp3Wrapper(
                placeholderMp3,
                date,
                type = 0
            )
        )
        for (mp3 in selectedMp3s) {
            if (date != mp3.date) {
                date = mp3.date
                mp3s.add(
                    MediaMp3Wrapper(
                        placeholderMp3,
                        date,
                        type = 0
                    )
                )
            }
            mp3s.add(mp3)
        }
        mp3s.add(minOf(mp3s.size, 3), divider)
        mp3s.add(0, header)
        sortByDate(mp3s)
        mp3s.add(footer)
        mp3List.postValue(mp3s)

        // Main.immediate runs the callback on the main thread, without redispatching when the code
        // is already running there.
        withContext(Dispatchers.Main.immediate) {
            doneAction()
        }
    }
}
