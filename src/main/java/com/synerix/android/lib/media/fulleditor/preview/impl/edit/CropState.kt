/*
 * Edit state for cropping the current media item. Entering clears that item's clip rect and shows
 * the canvas at the item's original ratio. Confirming, after restoreCurContext, applies the item's
 * own clipRect, refreshes the player's media list and returns the canvas to the global ratio type.
 * Cancel, after super.cancel, returns the same ratio and refreshes the list by currentMediaKey.
 * Each step logs at INFO when allowed and sends an analytics event.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.edit

import analytics.Analytics
import com.synerix.android.recorder.base.RecLogger
import android.util.Log
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.lib.media.gles.util.RatioType
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import app.editor.VideoEditImpl
import edit.preview.MediaEditState

class CropState(videoEditImpl: VideoEditImpl) : MediaEditState(videoEditImpl) {

    override fun onEditStateChanged(edit: ExoMediaView, mainModel: EditMainModel) {
        // With no current item nothing is done, and no analytics event is sent either.
        val curItem = videoEditImpl.getCurrentMediaSource()

        curItem?.let {
            if (LogUtil.allow(Log.INFO)) {
                val log = "Thread[${Thread.currentThread().name}]: method->CropState::doAction curItem: $curItem"
                Log.i("CropState", log)
                if (LogUtil.writeLogEnabled) {
                    RecLogger.appendLog("CropState", log, LogUtil.logBuffer)
                }
                if (LogUtil.reportLogEnabled) {
                    L.info("CropState", log)
                }
            }

            //确保没有之前的裁剪矩形
            edit.setClipRect(null, it.key)
            // The ratio value is set before the type becomes ORIGINAL, the same value-then-type
            // order used in cancel and onEditStateRestored.
            val originalRatio = mainModel.getOriginalRatio(it)
            edit.setOriginalCanvasRatioValue(originalRatio)
            //校准原始宽高比
            edit.canvasRatioType = RatioType.ORIGINAL

            if (LogUtil.allow(Log.INFO)) {
                val log =
                    "Thread[${Thread.currentThread().name}]: method->CropState::doAction ratio: $originalRatio CanvasRatioType: ORIGINAL"
                Log.i("CropState", log)
                if (LogUtil.writeLogEnabled) {
                    RecLogger.appendLog("CropState", log, LogUtil.logBuffer)
                }
                if (LogUtil.reportLogEnabled) {
                    L.info("CropState", log)
                }
            }

            //埋点
            Analytics.onEvent("r_6_6video_editpage_crop") {
                putString(
                    "type",
                    mediaTypeName(it)
                )
            }
        }
    }

    override fun onEditStateRestored(edit: ExoMediaView, mainModel: EditMainModel) {
        // The inherited restore runs first, so the item is read after that restore.
        restoreCurContext(edit, mainModel)
        val preItem = videoEditImpl.getCurrentMediaSource()
        preItem?.let {
            if (LogUtil.allow(Log.INFO)) {
                val log = "Thread[${Thread.currentThread().name}]: method->save mediaSourceData: $preItem"
                Log.i("CropState", log)
                if (LogUtil.writeLogEnabled) {
                    RecLogger.appendLog("CropState", log, LogUtil.logBuffer)
                }
                if (LogUtil.reportLogEnabled) {
                    L.info("CropState", log)
                }
            }

            // Confirms the crop by applying the clip rect stored on the item to that item's key.
            edit.setClipRect(it.clipRect, it.key)

            //埋点
            Analytics.onEvent("r_6_6_1video_editpage_crop_done") { putString("type", mediaTypeName(it)) }
            // The list is refreshed with the item's own key here, while cancel uses
            // currentMediaKey's key.
            edit.editPlayer.refreshMediaList(
                it.key,
                videoEditImpl.mediaList
            )
        }

        //更新当前裁剪比例
        val curItem = mainModel.timeline.currentMediaSource()
        // The ratio is taken from the timeline's current item, which is looked up apart from
        // videoEditImpl's current item, so it is applied even when preItem is null.
        curItem?.let {
            edit.setOriginalCanvasRatioValue(mainModel.getOriginalRatio(it))
            // The canvas goes back to the global ratio type, not ORIGINAL as on entry.
            edit.canvasRatioType =
                videoEditImpl.delegate.globalEditParams.canvasRatioType
        }
    }

    override fun cancel(view: ExoMediaView, mainModel: EditMainModel) {
        // The base cancel runs before the ratio and list are reset.
        super.cancel(view, mainModel)
        val preCurFrame = mainModel.timeline.currentMediaSource()
        preCurFrame?.let {
            val originalRatio = mainModel.getOriginalRatio(it)
            view.setOriginalCanvasRatioValue(originalRatio)
            //校准原始宽高比
            val ratioType = videoEditImpl.delegate.globalEditParams.canvasRatioType
            view.canvasRatioType = ratioType

            if (LogUtil.allow(Log.INFO)) {
                val log =
                    "Thread[${Thread.currentThread().name}]: method->CropState::cancel ratio: $originalRatio CanvasRatioType: ${ratioType.name}"
                Log.i("CropState", log)
                if (LogUtil.writeLogEnabled) {
                    RecLogger.appendLog("CropState", log, LogUtil.logBuffer)
                }
                if (LogUtil.reportLogEnabled) {
                    L.info("CropState", log)
                }
            }
        }

        val currentMediaSourceKey = videoEditImpl.currentMediaKey

        // Without a current key the player's list is left as it is.
        if (currentMediaSourceKey != null) {
            view.editPlayer.refreshMediaList(
                currentMediaSourceKey.key,
                videoEditImpl.mediaList
            )
        }
        //埋点
        Analytics.onEvent("r_6_6_1video_editpage_crop_cancel") {
            // This event is sent whether or not a current item exists, so mediaTypeName may
            // receive null.
            putString("type", mediaTypeName(videoEditImpl.getCurrentMediaSource()))
        }

    }

}
