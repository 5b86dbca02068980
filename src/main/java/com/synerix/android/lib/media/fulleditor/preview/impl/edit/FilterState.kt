/*
 * Keeps a filter edit undoable. storeAndRemoveMusic copies the current source's filter into
 * filterType and reloads that source into the player. cancel writes that copy back and re-renders.
 * Restoring can copy the current filter to every source before it hands all sources to the player.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.edit

import com.synerix.android.lib.media.editor.bean.FilterType
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import edit.preview.MediaEditState
import app.editor.VideoEditImpl

class FilterState(videoEditImpl: VideoEditImpl) : MediaEditState(videoEditImpl) {

    /**
     * Snapshot that cancel writes back; it stays ORIGINAL until storeAndRemoveMusic has run.
     */
    var filterType = FilterType.ORIGINAL

    override fun cancel(view: ExoMediaView, mainModel: EditMainModel) {
        super.cancel(view, mainModel)
        mainModel.currentSource?.let {
            it.filterType = filterType
        }
        view.requestRender()
    }

    override fun onEditStateChanged(view: ExoMediaView, mainModel: EditMainModel) {
        view.requestRender()
    }

    override fun onEditStateRestored(view: ExoMediaView, mainModel: EditMainModel) {
        restoreMusic(view, mainModel)
        videoEditImpl.currentMediaKey?.let { key ->
            val allSources = videoEditImpl.allMediaSources
            // A null value counts as off.
            if (mainModel.applyToAll.value == true) {
                val filterTypeToApply =
                    mainModel.currentSource?.filterType ?: FilterType.ORIGINAL
                allSources.forEach { dataSource ->
                    dataSource.filterType = filterTypeToApply
                }
            }
            // This runs even when apply-to-all is off, so per-source filters are pushed to the
            // player too.
            view.editPlayer.updateMediaSources(key.key, allSources)
        }
    }

    override fun storeAndRemoveMusic(view: ExoMediaView, mainModel: EditMainModel) {
        super.storeAndRemoveMusic(view, mainModel)
        filterType = mainModel.currentSource?.filterType ?: FilterType.ORIGINAL
        videoEditImpl.currentMediaSource?.let {
            view.editPlayer.setMediaSource(it, true)
        }
    }

}
