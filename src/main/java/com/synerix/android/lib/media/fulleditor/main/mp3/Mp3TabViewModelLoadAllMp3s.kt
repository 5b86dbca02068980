/*
 * Builds the tab's full MP3 list. It wraps each MP3 found in RecorderConfig.mp3Dir with its
 * formatted date and a new flag from the picked-URL store, and sorts the wrappers newest first. It
 * removes store URLs whose URI no longer exists, inserts a type 0 row before each run of equal
 * dates, adds header, divider and footer rows, and posts the result to mp3List.
 */
package com.synerix.android.lib.media.fulleditor.main.mp3

import android.content.Context
import android.net.Uri
import com.synerix.android.recorder.base.RecorderConfig
import com.synerix.android.recorder.base.LatestDataMgr as PickedMp3Store
import com.synerix.android.recorder.storage.impl.MediaFileHelper
import com.synerix.android.screen.recorder.util.formatDate
import files.FileUtils
import appcontext.AppContextHolder

internal fun Mp3TabViewModel.loadAllMp3s(context: Context) {
    val mp3s = ArrayList<MediaMp3Wrapper>()
    val list = ArrayList<MediaMp3Wrapper>()
    val allMp3s = MediaFileHelper.getAllMp3s(
        AppContextHolder.application,
        RecorderConfig.mp3Dir,
        "screenRecorder0"
    )
    val items = ArrayList<MediaMp3Wrapper>()
    for (mp3 in allMp3s) {
        items.add(
            MediaMp3Wrapper(
                data = mp3,
                date = formatDate(dateFormatter, mp3.added),
                isNew = mp3.uri.toString() in PickedMp3Store.mp3Urls
            )
        )
    }
    list.addAll(items)

    // Sorting by added time, newest first, puts equal formatted dates next to each other, so the
    // loop below can group them.
    val tmp = list.sortedWith(compareByDescending { it.data.added })
    //remove useless uri
    PickedMp3Store.mp3Urls
        .filterNot { it2 ->
            FileUtils.uriExists(context, Uri.parse(it2))
        }
        .forEach {
            PickedMp3Store.removeNewMp3(it)
        }
    // For example, dates A, A, B give [row A, a1, a2, row B, b1], with a type 0 row opening each
    // run of equal dates.
    if (tmp.isNotEmpty()) {
        var date = tmp[0].date
        mp3s.add(
            MediaMp3Wrapper(
                placeholderMp3,
                date,
                type = 0
            )
        )
        for (mp3 in tmp) {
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
        // The index is capped at the list size, so a list shorter than three still takes the
        // divider, at its end.
        mp3s.add(minOf(mp3s.size, 3), divider)
        mp3s.add(0, header)
        sortByDate(mp3s)
        mp3s.add(footer)
    } else {
        mp3s.add(header)
        mp3s.add(divider)
    }
    mp3s.forEach {
        it.selectedIndex = it.hashCode()
    }
    mp3List.postValue(mp3s)
}
