/*
 * Edit state that rotates the current media item by 90 degrees each time the state is entered. It
 * lowers the item's stored rotation, applies it to the view by the item's key, updates the
 * original canvas ratio when mainModel reports a rotated ratio, and sends an analytics event.
 * saveCurContext only logs and records nothing.
 */
package com.synerix.android.lib.media.fulleditor.preview.impl.edit

import analytics.Analytics
import com.synerix.android.recorder.base.RecLogger
import android.util.Log
import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView
import com.synerix.android.lib.media.fulleditor.preview.model.EditMainModel
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import app.editor.VideoEditImpl
import edit.preview.MediaEditState

class RotateState(videoEditImpl: VideoEditImpl) : MediaEditState(videoEditImpl) {
    override fun onEditStateChanged(edit: ExoMediaView, mainModel: EditMainModel) {
        //本地保存当前的翻转角度
        val curItem = videoEditImpl.getCurrentMediaSource()
        curItem?.let {
            // Kotlin's % keeps the sign of the dividend, so from 0 the values run -90, -180, -270
            // and then -360 % 360 = 0; starting from 90 gives 0.
            it.rotation = (it.rotation - 90) % 360

            if (LogUtil.allow(Log.INFO)) {
                val log = "Thread[${Thread.currentThread().name}]: method->RotateState::doAction curItem: $curItem"
                Log.i("RotateState", log)
                if (LogUtil.writeLogEnabled) {
                    RecLogger.appendLog("RotateState", log, LogUtil.logBuffer)
                }
                if (LogUtil.reportLogEnabled) {
                    L.info("RotateState", log)
                }
            }

            edit.setRotate(it.rotation, it.key)
            // The original ratio is refreshed only when isRotatedRatio is true for the item;
            // otherwise the canvas ratio value is left as it was.
            if (mainModel.isRotatedRatio(it)) {
                val originalRatio = mainModel.getOriginalRatio(it)
                edit.setOriginalCanvasRatioValue(originalRatio)
            }
            //埋点
            Analytics.onEvent("r_6_8video_editpage_rotate") { putString("type", mediaTypeName(it)) }
        }
    }

    override fun onEditStateRestored(edit: ExoMediaView, mainModel: EditMainModel) {
        TODO("Not yet implemented")
    }

    override fun cancel(view: ExoMediaView, mainModel: EditMainModel) {
        TODO("Not yet implemented")
    }

    /**
     * Only logs; no rotation is stored here.
     */
    override fun saveCurContext(edit: ExoMediaView, mainModel: EditMainModel) {
        if (LogUtil.allow(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->saveCurContext"
            Log.i("RotateState", log)
            if (LogUtil.writeLogEnabled) {
                RecLogger.appendLog("RotateState", log, LogUtil.logBuffer)
            }
            if (LogUtil.reportLogEnabled) {
                L.info("RotateState", log)
            }
        }
    }
}
