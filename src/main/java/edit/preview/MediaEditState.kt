/*
 * Base for one preview edit mode on the selected clip, run as preview, then confirm or cancel,
 * then exit. preview first saves context, which by default is a deep copy of the selected item's
 * MediaSourceData plus a swapped-in copy of the background music. It then lets the subclass show
 * its state. cancel writes the saved copy back into the edit store, pushes all sources to the
 * player and re-adds the stored music, while confirm hands over to onEditStateRestored. Each log
 * line is built only when level 4 is loggable.
 */
package edit.preview

import action.ActionStrategy
import android.graphics.RectF
import com.synerix.android.recorder.base.RecLogger
import text.StringBuilders
import app.editor.VideoEditImpl
import com.synerix.android.lib.media.editor.bean.Range
import com.synerix.android.lib.media.editor.data.BGMInfo
import com.synerix.android.lib.media.fulleditor.preview.ClipControl
import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L

abstract class MediaEditState(val videoEditImpl: VideoEditImpl) : ActionStrategy {

    /**
     * Set by storeAndRemoveMusic and read by cancel; confirm and exit leave it as it is.
     */
    var preMediaSourceData: MediaSourceData? = null

    val preEditMediaSource: MediaSourceData? get() = preMediaSourceData

    open fun cancel(exoMediaView: ExoMediaView, editMainModel: EditMainModel) {
        val curItem = videoEditImpl.editStore.currentSelectItem
        // The line is built only at this level, then goes to the collected logs, the log file,
        // both or neither.
        if (LogUtil.isLoggable(4)) {
            val log = StringBuilders.buildLogLine(
                "Thread[",
                Thread.currentThread().name,
                "]: ",
                "method->cancel curItem: ${curItem} preMediaSourceData: $preMediaSourceData",
                "MediaEditState"
            )
            if (LogUtil.collectLogs) {
                RecLogger.appendLog("MediaEditState", log, LogUtil.collectedLogs)
            }
            if (LogUtil.writeLogFile) {
                L.d("MediaEditState", log)
            }
        }
        preMediaSourceData?.let { sourceData ->
            curItem?.let { key ->
                //将需要还原的MediaSourceData数据更新到VideoEditImpl中
                val mediaSourceMap = videoEditImpl.editStore.mediaSourceMap
                // Only an existing key is overwritten, so cancel never adds an entry for an item
                // that was removed meanwhile.
                if (mediaSourceMap.containsKey(key)) {
                    mediaSourceMap[key] = sourceData
                }
                val allMediaSourceData = videoEditImpl.getAllMediaSources()
                // The player gets the whole source list, with the key's own key marking the entry
                // to refresh.
                exoMediaView.editPlayer.updateMediaSource(key.key, allMediaSourceData)
            }
        }
        restoreMusic(exoMediaView, editMainModel)
    }

    abstract fun onEditStateChanged(exoMediaView: ExoMediaView, editMainModel: EditMainModel)

    fun restoreMusic(exoMediaView: ExoMediaView, editMainModel: EditMainModel) {
        val bgmInfo = videoEditImpl.editStore.globalParams.bgmInfo
        if (LogUtil.isLoggable(4)) {
            val log = StringBuilders.buildLogLine(
                "Thread[",
                Thread.currentThread().name,
                "]: ",
                "method->restoreMusic bgmInfo: $bgmInfo",
                "MediaEditState"
            )
            if (LogUtil.collectLogs) {
                RecLogger.appendLog("MediaEditState", log, LogUtil.collectedLogs)
            }
            if (LogUtil.writeLogFile) {
                L.d("MediaEditState", log)
            }
        }
        // Re-adds the music held in globalParams, which storeAndRemoveMusic read but did not
        // reassign.
        editMainModel.addMusic(exoMediaView.context, bgmInfo, null)
    }

    open fun storeAndRemoveMusic(exoMediaView: ExoMediaView, editMainModel: EditMainModel) {
        val curItem = videoEditImpl.editStore.currentSelectItem
        // With no selected item, preMediaSourceData is not reassigned and keeps the value from an
        // earlier edit; a missing source sets it to null.
        curItem?.let { key ->
            val cacheSourceData = videoEditImpl.getMediaSourceByKey(key)
            // Deep copy of the cached source so it can be restored on cancel
            preMediaSourceData = cacheSourceData?.let { sourceData ->
                MediaSourceData().apply {
                    uri = sourceData.uri
                    rotation = sourceData.rotation
                    scale = sourceData.scale
                    volume = sourceData.volume
                    speed = sourceData.speed
                    // A new RectF, so later crops of the live source leave the saved one
                    // unchanged.
                    cropRect = sourceData.cropRect?.let { RectF(it.left, it.top, it.right, it.bottom) }
                    offsetX = sourceData.offsetX
                    offsetY = sourceData.offsetY
                    duration = sourceData.duration
                    filterId = sourceData.filterId
                    filterIntensity = sourceData.filterIntensity
                    mimeType = sourceData.mimeType
                    // The same fresh list of new Range objects backs both clipRanges and the new
                    // ClipControl.
                    val newRanges = sourceData.clipRanges?.mapTo(ArrayList()) { Range(it.start, it.end) }
                    clipRanges = newRanges
                    clipControl = ClipControl().apply { setClipRanges(newRanges) }
                    transition = sourceData.transition
                    // Taken from computeRatio() on the source rather than from a stored field.
                    ratio = sourceData.computeRatio()
                    backgroundColor = sourceData.backgroundColor
                    sourceData.prepareExtras()
                    applyExtras(sourceData.extras)
                }
            }
        }

        val bgmInfo = videoEditImpl.editStore.globalParams.bgmInfo
        // Carries over the original volume, volume and file name but passes null as the third
        // value; that copy is what the preview plays during the edit.
        val bgmInfo2 = BGMInfo(bgmInfo.originVolume, bgmInfo.volume, null, bgmInfo.fileName)
        if (LogUtil.isLoggable(4)) {
            val log = StringBuilders.buildLogLine(
                "Thread[",
                Thread.currentThread().name,
                "]: ",
                "method->storeAndRemoveMusic bgmInfo: $bgmInfo2",
                "MediaEditState"
            )
            if (LogUtil.collectLogs) {
                RecLogger.appendLog("MediaEditState", log, LogUtil.collectedLogs)
            }
            if (LogUtil.writeLogFile) {
                L.d("MediaEditState", log)
            }
        }
        editMainModel.addMusic(exoMediaView.context, bgmInfo2, null)
    }

    abstract fun onEditStateRestored(exoMediaView: ExoMediaView, editMainModel: EditMainModel)

    /** Keeps what cancel restores; the states that keep more or less override it. */
    open fun saveCurContext(exoMediaView: ExoMediaView, editMainModel: EditMainModel) =
        storeAndRemoveMusic(exoMediaView, editMainModel)

    /**
     * Restores only the music; the media source is put back only by cancel.
     */
    fun restoreCurContext(exoMediaView: ExoMediaView, editMainModel: EditMainModel) =
        restoreMusic(exoMediaView, editMainModel)

    /** The edit starts: what cancel needs is kept, then the preview shows the state. */
    fun preview(view: ExoMediaView?, mainModel: EditMainModel) {
        // With no view, nothing is saved, so a later cancel would restore whatever an earlier edit
        // saved.
        view ?: return
        saveCurContext(view, mainModel)
        onEditStateChanged(view, mainModel)
    }

    fun confirm(view: ExoMediaView?, mainModel: EditMainModel) {
        view?.let { onEditStateRestored(it, mainModel) }
    }

    /** The edit has ended: the preview draws the clips as they now stand. */
    fun exit(view: ExoMediaView?, mainModel: EditMainModel) {
        view?.requestRender()
    }

    companion object {
        /**
         * Example: a null source is not a picture, so it gives "video".
         */
        fun mediaTypeName(mediaSourceData: MediaSourceData?) = mediaType(mediaSourceData)

        fun mediaType(mediaSourceData: MediaSourceData?): String {
            val isPic = mediaSourceData?.isPicture() ?: false
            return if (isPic) {
                "pic"
            } else {
                "video"
            }
        }
    }
}
