/*
 * Sets up the crop view each time the observed video size arrives as a width/height pair. It gives
 * the view the full video rectangle as bounds and restores the crop rectangle saved in the
 * pre-edit media source. It then picks the aspect ratio to lock from the fragment's stored ratio
 * type, swapping its sides when the restored window's orientation disagrees with it. The chosen
 * ratio goes both into the view and into the fragment's crop model, and the view is made visible
 * last. The crop screen's click handlers remove this observer from videoSizeLiveData before
 * leaving, so it stops resetting the view.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

import text.StringBuilders
import com.synerix.android.recorder.base.RecLogger
import android.view.View
import androidx.lifecycle.Observer
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.media.gles.util.RatioType
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import edit.preview.MediaEditState

class CropObserver(
    private val fragment: CropFragment,
    private val cropView: CustomCropView
) : Observer<Pair<Int, Int>> {
    override fun onChanged(p0: Pair<Int, Int>) {
        val videoWidth = p0.first
        val videoHeight = p0.second
        // Corners run top-left, top-right, bottom-right, bottom-left as x,y pairs in video pixels;
        // a 1920x1080 video gives 0,0 1920,0 1920,1080 0,1080.
        val boundPoints = FloatArray(8).apply {
            this[0] = 0f
            this[1] = 0f
            this[2] = videoWidth.toFloat()
            this[3] = 0f
            this[4] = videoWidth.toFloat()
            this[5] = videoHeight.toFloat()
            this[6] = 0f
            this[7] = videoHeight.toFloat()
        }
        val tag = fragment.logTag
        // The log line is built only when this level is loggable, and then goes to the saved log
        // cache, to L, or both, depending on the two flags.
        if (LogUtil.isLoggable(4)) {
            val threadName = Thread.currentThread().name
            val points = CustomCropView.formatPoints(boundPoints)
            val text = StringBuilders.buildLogLine(
                "Thread[",
                threadName,
                "]: ",
                "videoWidth: $videoWidth videoHeight: $videoHeight boundPoints: $points",
                tag
            )
            if (LogUtil.saveLogs) {
                RecLogger.appendLog(tag, text, LogUtil.logCache)
            }
            if (LogUtil.forwardToL) {
                L.d(tag, text)
            }
        }

        // Bounds are set first, then the saved crop rect, and only then is the window rect read,
        // so rectF reflects the restored crop.
        cropView.setBoundPoints(
            boundPoints,
            videoWidth,
            videoHeight
        )

        val editState = fragment.mainModel.videoEdit.editState as MediaEditState?
        val cropRect = editState?.preEditMediaSource?.cropRect
        cropView.setInitialCropRect(cropRect)
        var rectF = cropView.getCropWindowRect()
        fragment.mediaSourceData?.ratioType?.let {
            // The stored ratio is flipped only when a fixed, non-square ratio disagrees with the
            // window's orientation: with 16:9 stored and a 300x500 window, the window is taller,
            // so findRatioType(9, 16) is looked up; a free ratio or equal sides keep it as is.
            val ratio = if (cropView.fixAspectRatio && cropView.getAspectRatioX() != cropView.getAspectRatioY()) {

                when {
                    it.getMRatioWith() > it.getMRatioHeight() && rectF.width() < rectF.height() -> {
                        fragment.cropModel.findRatioType(
                            it.getMRatioHeight(),
                            it.getMRatioWith()
                        )
                    }

                    it.getMRatioWith() < it.getMRatioHeight() && rectF.width() > rectF.height() -> {
                        fragment.cropModel.findRatioType(
                            it.getMRatioHeight(),
                            it.getMRatioWith()
                        )
                    }

                    else -> {
                        it
                    }
                }
            } else {
                it
            }

            // The test uses the stored type, not the possibly swapped one, and ORIGINAL unlocks
            // the ratio; require throws IllegalArgumentException if either side is zero or
            // negative.
            if (it != RatioType.ORIGINAL) {
                val aspectX: Int = ratio.getMRatioWith()
                val aspectY: Int = ratio.getMRatioHeight()
                require(aspectX > 0 && aspectY > 0) { "Cannot set aspect ratio value to a number less than or equal to 0." }


                cropView.ratioX = aspectX
                cropView.ratioY = aspectY
                // For example, 9:16 gives 0.5625.
                cropView.targetAspectRatio = aspectX.toFloat() / aspectY
                cropView.setFixedAspectRatio(true)
            } else {
                cropView.setFixedAspectRatio(false)
            }
            cropView.invalidate()
            // The crop model records the ratio actually applied, which the save click later copies
            // into mediaSourceData.
            fragment.cropModel.setCropType(ratio)
        }
        // Shown even when mediaSourceData or its ratio type is null.
        cropView.visibility = View.VISIBLE
    }

}
