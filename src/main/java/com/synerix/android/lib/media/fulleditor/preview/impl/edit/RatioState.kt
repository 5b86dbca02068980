/*
 * Edit state for the canvas aspect ratio, whose value lives in
 * delegate.globalEditParams.canvasRatioType. saveCurContext records that value in preRatioType.
 * Entering pushes the global type to the view, plus the current timeline item's original ratio
 * when the type is ORIGINAL, and then requests a render. Confirming only logs and reports the
 * type. Cancel writes preRatioType back into the global params and the view, so it can restore
 * only what saveCurContext last recorded.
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

class RatioState(videoEditImpl: VideoEditImpl) : MediaEditState(videoEditImpl) {

    /**
     * ORIGINAL until saveCurContext runs, so a cancel before any save resets to ORIGINAL.
     */
    private var preRatioType = RatioType.ORIGINAL
    override fun onEditStateChanged(edit: ExoMediaView, mainModel: EditMainModel) {

        if (LogUtil.allow(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->RatioState::doAction globalEditParams: ${videoEditImpl.delegate.globalEditParams}"
            Log.i("RatioState", log)
            if (LogUtil.writeLogEnabled) {
                RecLogger.appendLog("RatioState", log, LogUtil.logBuffer)
            }
            if (LogUtil.reportLogEnabled) {
                L.info("RatioState", log)
            }
        }

        //当前选择那个ratio就输出给CanvasRatioType应用
        val ratioType = videoEditImpl.delegate.globalEditParams.canvasRatioType
        edit.canvasRatioType = ratioType
        // Only ORIGINAL needs a per-item ratio value; every other type is applied by the type
        // alone.
        if (ratioType == RatioType.ORIGINAL) {
            val preCurFrame = mainModel.timeline.currentMediaSource()
            preCurFrame?.let {
                edit.setOriginalCanvasRatioValue(mainModel.getOriginalRatio(it))
            }
        }
        // A render is requested even when there is no current timeline item.
        edit.requestRender()
    }

    override fun onEditStateRestored(edit: ExoMediaView, mainModel: EditMainModel) {
        //保存当前的 edit ratioType
        val ratioType = videoEditImpl.delegate.globalEditParams.canvasRatioType

        if (LogUtil.allow(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->RatioState::save globalEditParams: ${videoEditImpl.delegate.globalEditParams}"
            Log.i("RatioState", log)
            if (LogUtil.writeLogEnabled) {
                RecLogger.appendLog("RatioState", log, LogUtil.logBuffer)
            }
            if (LogUtil.reportLogEnabled) {
                L.info("RatioState", log)
            }
        }

        //埋点
        Analytics.onEvent("r_6_5_1video_editpage_ratio_done") {
            putString("type", ratioType.name)
        }
    }

    override fun saveCurContext(edit: ExoMediaView, mainModel: EditMainModel) {
        preRatioType = videoEditImpl.delegate.globalEditParams.canvasRatioType

        if (LogUtil.allow(Log.INFO)) {
            val log = "Thread[${Thread.currentThread().name}]: method->RatioState::saveCurContext preRatioType: $preRatioType"
            Log.i("RatioState", log)
            if (LogUtil.writeLogEnabled) {
                RecLogger.appendLog("RatioState", log, LogUtil.logBuffer)
            }
            if (LogUtil.reportLogEnabled) {
                L.info("RatioState", log)
            }
        }
    }

    override fun cancel(view: ExoMediaView, mainModel: EditMainModel) {
        // The global params are restored first and the view reads its type back from them, so both
        // hold the same value.
        videoEditImpl.delegate.globalEditParams.canvasRatioType = preRatioType
        view.canvasRatioType = videoEditImpl.delegate.globalEditParams.canvasRatioType
        view.requestRender()

        //埋点
        Analytics.logEvent("r_6_5_1video_editpage_ratio_cancel")
    }
}
