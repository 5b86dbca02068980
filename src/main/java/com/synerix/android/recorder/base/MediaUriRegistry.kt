package com.synerix.android.recorder.base

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Uris of media being deleted: the lists show them as deleting until the file is gone, then the
 * uri is dropped.
 */
object MediaUriRegistry {
    val deletingUris: MutableSet<String> = CopyOnWriteArraySet()

    /** Set when media changed outside the lists; the GIF and MP3 pages load again. */
    val mediaChangedEvent = MutableLiveData<Any>()

    fun putData(uri: String) {
        deletingUris.add(uri)
    }

    fun removeUri(uri: String) {
        deletingUris.remove(uri)
    }
}

/** The registry of deleting uris under the name the delete tasks use. */
typealias DeletedUris = MediaUriRegistry
