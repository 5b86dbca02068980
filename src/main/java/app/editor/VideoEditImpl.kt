/*
 * Keeps an ordered timeline of clip keys and a map from key to clip data inside an EditStore, and
 * answers lookups by position, id and selection. Trim, crop and other edits go to a state object
 * held by a second instance. The editor lazily makes that state holder, whose first field points
 * back to the editor. setEditState stores a state built on the editor, and attachView, unbindView
 * and bindView then drive preview, confirm-and-exit or cancel on it, so they do nothing until an
 * action is set. A companion factory builds a third kind of instance around a file lock, which
 * ends with releaseLock.
 */
package app.editor

import com.synerix.android.recorder.base.RecLogger
import android.content.Context
import android.util.Log
import app.itemkey.ItemKey
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.impl.edit.CropState
import com.synerix.android.lib.media.fulleditor.preview.impl.edit.DurationState
import com.synerix.android.lib.media.fulleditor.preview.impl.edit.FilterState
import com.synerix.android.lib.media.fulleditor.preview.impl.edit.RatioState
import com.synerix.android.lib.media.fulleditor.preview.impl.edit.RotateState
import com.synerix.android.lib.media.fulleditor.preview.impl.edit.SpeedState
import com.synerix.android.lib.media.fulleditor.preview.impl.edit.TrimState
import com.synerix.android.lib.media.fulleditor.preview.manager.MediaAction
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import edit.preview.MediaEditState
import text.StringBuilders
import store.EditStore
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

/**
 * One class serving several roles, told apart only by what `first` and `second` hold: an editor
 * (tag string and EditStore), an edit-state holder (owner and MediaEditState), or a cross-process
 * lock (FileChannel and FileLock). Each method casts the fields to its own role, so calling it on
 * an instance built for another role throws ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
class VideoEditImpl {
    /**
     * In the editor role, first is the tag that getFirstMediaSource logs under; in the
     * state-holder role it is the owning editor, which setEditAction hands to each new state.
     */
    var first: Any? = null
    var second: Any? = null

    constructor()

    /**
     * Any kind other than 4 sets up the editor role with a fresh store; 4 leaves both fields null,
     * as the no-arg constructor does.
     */
    constructor(kind: Int) {
        if (kind != 4) {
            first = "VideoEditImpl"
            second = EditStore(2)
        }
    }

    /**
     * State-holder role: second stays null until setEditAction picks a state.
     */
    constructor(owner: VideoEditImpl?) {
        first = owner
    }

    constructor(first: Any?, second: Any?) {
        this.first = first
        this.second = second
    }

    /**
     * Appends the clip at the end of the timeline. The key must go into both the list, which gives
     * the order, and the map, which holds the data, or lookups by key return null.
     */
    fun addMediaSource(data: MediaSourceData) {
        val itemKey = ItemKey(data.uri)
        ((second as EditStore).concatItemList as MutableList<ItemKey>).add(itemKey)
        // The new key's id is written back into the clip, so findItemKey and
        // getPreviousMediaSource can later find the clip by its mediaKeyId.
        data.mediaKeyId = itemKey.id
        ((second as EditStore).itemDataMap as HashMap<ItemKey, MediaSourceData>)[itemKey] = data
    }

    /**
     * State-holder role: when no action has been set, second is null and this does nothing.
     */
    fun previewEdit(view: ExoMediaView?, mainModel: EditMainModel) {
        val state = second as MediaEditState?
        state?.preview(view, mainModel)
    }

    fun getItemKeyList(): List<*> {
        return (second as EditStore).concatItemList as List<*>
    }

    /**
     * Walks the timeline in order and skips keys with no mapped data, so the result can be shorter
     * than the key list.
     */
    fun getMediaSourceList(): ArrayList<MediaSourceData> {
        val list = ArrayList<MediaSourceData>()
        for (itemKey in (second as EditStore).concatItemList as List<ItemKey>) {
            val data = getMediaSource(itemKey)
            if (data != null) {
                list.add(data)
            }
        }
        return list
    }

    fun getCurrentItemKey(): ItemKey? {
        return (second as EditStore).currentItemKey as ItemKey?
    }

    /**
     * Null when nothing is selected or when the selected key has no data.
     */
    fun getCurrentMediaSource(): MediaSourceData? {
        val itemKey = getCurrentItemKey()
        return if (itemKey != null) getMediaSource(itemKey) else null
    }

    /**
     * Linear scan that returns the first key whose id matches, or null when none does, for example
     * after removeAllMedias.
     */
    fun findItemKey(id: String): ItemKey? {
        for (itemKey in (second as EditStore).concatItemList as List<ItemKey>) {
            if (itemKey.id == id) {
                return itemKey
            }
        }
        return null
    }

    /** Returns the media source placed right before the item with [mediaKeyId]. */
    fun getPreviousMediaSource(mediaKeyId: String): MediaSourceData? {
        // Finds the first key with this id and looks one slot back. For keys [A, B, C], B's id
        // gives A's data; A's id gives null because index -1 is rejected; an unknown id also gives
        // null.
        val list = (second as EditStore).concatItemList as List<*>
        for ((index, itemKey) in list.withIndex()) {
            if ((itemKey as ItemKey).id == mediaKeyId) {
                val previous = index - 1
                return if (previous >= 0) {
                    getMediaSource(((second as EditStore).concatItemList as List<*>)[previous] as ItemKey)
                } else {
                    null
                }
            }
        }
        return null
    }

    fun getFirstMediaSource(): MediaSourceData? {
        // An empty timeline logs a warning, when the logger allows it, and returns null instead of
        // indexing into the list.
        if (((second as EditStore).concatItemList as List<*>).size <= 0) {
            val tag = first as String?
            if (LogUtil.isLoggable(5)) {
                val s = StringBuilders.buildLogLine(
                    "Thread[", Thread.currentThread().name, "]: ",
                    StringBuilders.stringWithInt(
                        "method->getMediaItemByIndex index: 0 is out of concatItemList.size: ",
                        ((second as EditStore).concatItemList as List<*>).size
                    ),
                    tag
                )
                // The built line goes to the in-memory listeners, to the log writer, or to both,
                // each under its own flag.
                if (LogUtil.printLog) {
                    RecLogger.appendLog(tag, s, LogUtil.logListeners)
                }
                if (LogUtil.writeLog) {
                    L.w(tag, s)
                }
            }
            return null
        }
        return getMediaSource(((second as EditStore).concatItemList as List<*>)[0] as ItemKey)
    }

    /**
     * Null when the key isn't in the map, which includes keys that never went through
     * addMediaSource.
     */
    fun getMediaSource(itemKey: ItemKey): MediaSourceData? {
        return ((second as EditStore).itemDataMap as HashMap<*, *>)[itemKey] as MediaSourceData?
    }

    /**
     * Confirm runs before exit. second is read again between them, so exit goes to whatever state
     * is held once confirm returns. The state stays held afterwards.
     */
    fun confirmEdit(view: ExoMediaView?, mainModel: EditMainModel) {
        var state = second as MediaEditState?
        state?.confirm(view, mainModel)
        state = second as MediaEditState?
        state?.exit(view, mainModel)
    }

    /**
     * Lock role only: releases the lock before closing its channel. An IOException from either
     * step is logged and swallowed, and one thrown by release leaves close unrun.
     */
    fun releaseLock() {
        try {
            (second as FileLock).release()
            (first as FileChannel).close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Cancel runs only with a non-null view, and unlike confirmEdit no exit follows.
     */
    fun cancelEdit(view: ExoMediaView?, mainModel: EditMainModel) {
        val state = second as MediaEditState?
        view?.let { state?.cancel(it, mainModel) }
    }

    /**
     * State-holder role: each state is built on the owning editor taken from first and replaces
     * any earlier state. Actions other than these seven leave second as it was.
     */
    fun setEditAction(action: MediaAction) {
        val owner = first
        if (action == MediaAction.TRIM_STATE) {
            second = TrimState(owner as VideoEditImpl)
        } else if (action == MediaAction.CROP_SATE) {
            second = CropState(owner as VideoEditImpl)
        } else if (action == MediaAction.SPEED) {
            second = SpeedState(owner as VideoEditImpl)
        } else if (action == MediaAction.ROTATE) {
            second = RotateState(owner as VideoEditImpl)
        } else if (action == MediaAction.RATIO) {
            second = RatioState(owner as VideoEditImpl)
        } else if (action == MediaAction.DURATION) {
            second = DurationState(owner as VideoEditImpl)
        } else if (action == MediaAction.FILTER) {
            second = FilterState(owner as VideoEditImpl)
        }
    }

    /**
     * Same result as getMediaSourceList, and the list-returning aliases below route here. Each
     * call builds a new list.
     */
    fun getAllMediaSourceData(): ArrayList<MediaSourceData> {
        val list = ArrayList<MediaSourceData>()
        for (itemKey in (second as EditStore).concatItemList as List<ItemKey>) {
            val data = getMediaSource(itemKey)
            if (data != null) {
                list.add(data)
            }
        }
        return list
    }

    // The editor role under the names that the edit states and the editor's panels use.

    val editStore: EditStore get() = second as EditStore

    /**
     * Same store as editStore; outside the editor role it throws ClassCastException.
     */
    val delegate: EditStore get() = editStore

    /** The editor's own state holder: the edit (crop, trim, ...) under way, if any. */
    private val stateHolder by lazy { VideoEditImpl(this) }

    val currentMediaSource: MediaSourceData?
        @JvmName("currentMediaSourceValue") get() = getCurrentMediaSource()

    val currentMediaKey: ItemKey? get() = getCurrentItemKey()

    val allMediaSources: ArrayList<MediaSourceData>
        @JvmName("allMediaSourcesValue") get() = getAllMediaSourceData()

    val mediaList: ArrayList<MediaSourceData> get() = getAllMediaSourceData()

    val allMediaItems: ArrayList<MediaSourceData> get() = getAllMediaSourceData()

    /**
     * The raw second field, whatever role the instance has.
     */
    val b: Any? get() = second

    /**
     * Reading this creates the state holder if it doesn't exist yet. The value is null until an
     * action is set.
     */
    val editState: Any? get() = stateHolder.second

    fun getAllMediaSources() = getAllMediaSourceData()

    fun getMediaSourceByKey(key: ItemKey) = getMediaSource(key)

    fun findByMediaKey(id: String) = findItemKey(id)

    fun toMediaSource(key: ItemKey) = getMediaSource(key)

    fun findMediaSourceById(id: String) = findItemKey(id)?.let { getMediaSource(it) }

    fun getCurMediaItem() = getCurrentMediaSource()

    /** The clips as the export takes them, in timeline order. */
    fun transformMediaSourceDataToSaveData() = getAllMediaSourceData()

    fun addMediaItem(data: MediaSourceData) = addMediaSource(data)

    /**
     * Builds the whole filtered list on each call, so the index counts only clips that have data.
     * An index out of range gives null instead of throwing.
     */
    fun getMediaItemByIndex(index: Int) = getAllMediaSourceData().getOrNull(index)

    /**
     * Clears the timeline and the selection. The edit state held by stateHolder is left as it is.
     */
    fun removeAllMedias() {
        editStore.concatItemList.clear()
        editStore.itemDataMap.clear()
        editStore.currentItemKey = null
    }

    /** Makes the clip with this id the selected one. */
    fun selectMedia(id: String) {
        // An unknown id keeps the current selection.
        findItemKey(id)?.let { editStore.currentItemKey = it }
    }

    /** Starts an edit of the selected clip: the state of the action is held until it ends. */
    fun setEditState(action: MediaAction) = stateHolder.setEditAction(action)

    fun setMediaAction(action: MediaAction) = setEditState(action)

    fun setAction(action: MediaAction) = setEditState(action)

    /** Shows the edit under way on the preview, keeping what a cancel restores. */
    fun attachView(view: ExoMediaView?, mainModel: EditMainModel) = stateHolder.previewEdit(view, mainModel)

    fun attach(view: ExoMediaView?, mainModel: EditMainModel) = attachView(view, mainModel)

    fun openMediaWithCropHandle(view: ExoMediaView?, mainModel: EditMainModel) = attachView(view, mainModel)

    /** Ends the edit under way, keeping it. */
    fun unbindView(view: ExoMediaView?, mainModel: EditMainModel) = stateHolder.confirmEdit(view, mainModel)

    fun applyTrim(view: ExoMediaView?, mainModel: EditMainModel) = unbindView(view, mainModel)

    /** Ends the edit under way, undoing it. */
    fun bindView(view: ExoMediaView?, mainModel: EditMainModel) = stateHolder.cancelEdit(view, mainModel)

    fun cancelTrim(view: ExoMediaView?, mainModel: EditMainModel) = bindView(view, mainModel)

    companion object {
        /**
         * Locks `generatefid.lock` in the app's files directory so that other processes wait for it.
         * Returns `null` when the lock can't be created or acquired.
         */
        @JvmStatic
        fun acquireCrossProcessLock(context: Context): VideoEditImpl? {
            // Both start null, so failLockFile releases and closes only what was opened before the
            // failure.
            var channel: FileChannel? = null
            var lock: FileLock? = null
            return try {
                val file = File(context.filesDir, "generatefid.lock")
                val randomAccessFile = RandomAccessFile(file, "rw")
                channel = randomAccessFile.channel
                // FileChannel.lock blocks until no other process holds a lock on the file.
                // OverlappingFileLockException is thrown when this JVM already holds an
                // overlapping lock on it.
                lock = channel.lock()
                // The returned instance is in the lock role and keeps the channel open until
                // releaseLock.
                VideoEditImpl(channel, lock)
            } catch (ex: IOException) {
                failLockFile(ex, channel, lock)
            } catch (ex: OverlappingFileLockException) {
                failLockFile(ex, channel, lock)
            } catch (ex: Error) {
                failLockFile(ex, channel, lock)
            }
        }

        // Logs the failure, releases the lock and closes the channel where they exist, ignoring
        // their IOExceptions, and returns null so the call can serve as the value of a catch
        // branch.
        private fun failLockFile(
            ex: Throwable,
            channel: FileChannel?,
            lock: FileLock?
        ): VideoEditImpl? {
            Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", ex)
            try {
                lock?.release()
            } catch (lockEx: IOException) {
                // ignored
            }
            try {
                channel?.close()
            } catch (lockEx: IOException) {
                // ignored
            }
            return null
        }
    }
}
