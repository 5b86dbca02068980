/*
 * Lets the user pick a screen region to record and then starts a region recording. onCreate wires
 * the cancel and confirm buttons, styles the crop view and watches
 * ScreenRecorder.captureStateLiveData so the screen closes once a capture is being prepared or has
 * started. onResume and onConfigurationChanged keep orientation current. On confirm, onClick reads
 * the crop rectangle as fractions of the view, swaps its axes when in landscape, and broadcasts
 * ControlEvent.StartRecord with it, unless the mute tips screen must be shown first.
 */
package com.synerix.android.lib.media.fulleditor.crop

import android.content.Intent
import android.content.res.Configuration
import android.graphics.RectF
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import capture.state.CaptureState
import com.synerix.android.lib.media.fulleditor.crop.widget.CustomCropView
import com.synerix.android.lib.recorder.ScreenRecorder
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.other.MuteTipsActivity
import com.synerix.android.recorder.base.app.AppPrefs
import utils.DimenUtils
import kotlin.jvm.internal.FunctionAdapter
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class RecordCropActivity : AppCompatActivity(), View.OnClickListener {

    lateinit var cropImageView: CustomCropView

    lateinit var tipsView: View

    /**
     * Starts at 1, which equals Configuration.ORIENTATION_PORTRAIT, so no rotation is applied
     * until onResume or onConfigurationChanged reads the real value.
     */
    var orientation = 1

    override fun onClick(v: View) {
        if (v.id == R.id.cancel) {
            finishAndRemoveTask()
        }
        if (v.id == R.id.confirm) {
            // The activity closes in both branches, so confirm never leaves this screen open.
            finishAndRemoveTask()
            // When the mute tips screen is shown, no StartRecord is broadcast from here.
            if (AppPrefs.shouldShowMuteTips() && !AppPrefs.isRecordAudio()) {
                val context = v.context
                val intent = Intent(v.context, MuteTipsActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.putExtra("key_from", "region")
                context.startActivity(intent)
            } else {
                // The rectangle holds fractions of the crop view, from 0 to 1.
                var relativeCropRectF = cropImageView.getRelativeCropRectF()
                if (Configuration.ORIENTATION_LANDSCAPE == orientation) { //横屏
                    val width = relativeCropRectF.width()
                    val height = relativeCropRectF.height()
                    val r = 1 - relativeCropRectF.bottom
                    val l = relativeCropRectF.left
                    // Swaps the axes: new left is 1 minus old bottom and new top is old left. For
                    // example, left 0.1, top 0.2, right 0.7, bottom 0.5 becomes (0.5, 0.1, 0.8,
                    // 0.7).
                    relativeCropRectF = RectF(r, l, r + height, l + width)
                }
                RecordController.broadcastControlEvent(
                    ControlEvent.StartRecord,
                    "region",
                    relativeCropRectF
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reads resources.configuration rather than newConfig; onClick uses this value to decide
        // whether to rotate.
        orientation = resources.configuration.orientation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_record_crop)
        requireViewById<View>(R.id.cancel).setOnClickListener(this)
        requireViewById<View>(R.id.confirm).setOnClickListener(this)
        cropImageView = requireViewById(R.id.cropImageView)
        tipsView = requireViewById(R.id.crop_desc)
        cropImageView.setScaleAble(true)
        cropImageView.setDrawGuidelines(false)
        val themeColor = resources.getColor(R.color.themeColor)
        cropImageView.setBorderPaint(CustomCropView.createBorderPaint(DimenUtils.dpToPx(1.0f), themeColor))
        cropImageView.invalidate()
        // The observer is tied to this activity's lifecycle, so it is removed when the activity is
        // destroyed.
        ScreenRecorder.captureStateLiveData.observe(
            this,
            LiveDataObserverWrapper { captureState ->
                if (captureState == CaptureState.PrepareState || captureState == CaptureState.StartState) {
                    finishAndRemoveTask()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        cropImageView.post(CropBoundsRunnable(this))
        orientation = resources.configuration.orientation
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches that reach the activity hide the description tip, and no shown code makes it
        // visible again.
        tipsView.visibility = View.INVISIBLE
        return super.onTouchEvent(event)
    }

    /**
     * Adapts a Kotlin lambda into a LiveData Observer and exposes the lambda as its function
     * delegate.
     */
    private class LiveDataObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T>,
        FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(p0: T) {
            function(p0)
        }

        /**
         * Two wrappers around the same lambda compare equal, and hashCode agrees with this because
         * it also uses the lambda.
         */
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && function == other.functionDelegate
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
