package com.synerix.android.lib.recorder.ui.controller.floating.glance

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.Gravity
import app.listeners.SelectionListener
import appcontext.AppContextHolder
import com.synerix.android.lib.recorder.ui.controller.ControlEvent
import com.synerix.android.lib.recorder.ui.controller.RecordController
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWinLayoutParams
import com.synerix.android.lib.recorder.ui.controller.floating.contract.overlayParams
import com.synerix.android.lib.recorder.ui.controller.floating.view.SnapshotGlanceView as SnapshotView
import com.synerix.android.lib.recorder.util.obtainWindowManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.RecordState
import vidma.screenrecorder.videorecorder.videoeditor.pro.R.dimen as Dimens

/**
 * The preview of a new screenshot or video ([source]) at the bottom corner of the screen: it
 * shrinks there, fades out after a while, fades away when dragged aside, and opens the app's
 * screenshots (or videos) when tapped.
 */
class SnapshotGlanceFloatWin(val context: Context, val source: Uri, val isVideo: Boolean) {

    val windowManager = context.obtainWindowManager()

    val winParams = lazy { overlayParams(gravity = Gravity.START or Gravity.BOTTOM) }

    var snapshotView: SnapshotView? = null

    val listener = Callback()

    /** What the preview tells its window. */
    inner class Callback : SelectionListener {
        /** It has shrunk to its corner. */
        override fun onLoading() = Unit

        /** It was tapped. */
        override fun onLoaded() {
            RecordController.dispatch(ControlEvent.GotoHome, if (isVideo) "glance_video" else "glance_image", null)
        }

        /** It was dragged aside by [percent] pixels. */
        override fun onProgress(percent: Int) {
            val view = snapshotView ?: return
            winParams.value.params.x = percent
            if (view.isAttachedToWindow) windowManager.updateViewLayout(view, winParams.value.params)
        }

        /** It is done: it goes. */
        override fun onError() {
            val view = snapshotView ?: return
            snapshotView = null
            if (view.parent != null) runCatching { windowManager.removeView(view) }
        }
    }

    companion object {

        /** Shows the preview of the screenshot at [uri], unless the setting hides previews. */
        fun show(uri: Uri, isVideo: Boolean = false) {
            if (RecordState.instance.hideScreenshotPreview) return
            val glance = SnapshotGlanceFloatWin(AppContextHolder.context, uri, isVideo)
            GlobalScope.launch(Dispatchers.IO) { showSnapshotGlance(glance) }
        }

        private suspend fun showSnapshotGlance(glance: SnapshotGlanceFloatWin) {
            // Video sources only add frame options first. The rest of the chain matches the other branch.
            val imageFuture = if (glance.isVideo) {
                val frameOptions = RequestOptions.frameOf(0L)
                Glide.with(glance.context.applicationContext)
                    .apply { applyDefaultRequestOptions(frameOptions) }
                    .asBitmap()
                    .load(glance.source)
                    .sizeMultiplier(0.75f)
                    .run {
                        val corner = glance.context.resources
                            .getDimension(Dimens.dp_6)
                        // The radius is the dp_6 dimension in pixels, truncated by toInt(): 15.75 px
                        // becomes 15.
                        transform(MultiTransformation(CenterCrop(), RoundedCorners(corner.toInt())))
                        submit()
                    }
            } else {
                Glide.with(glance.context.applicationContext)
                    .asBitmap()
                    .load(glance.source)
                    .sizeMultiplier(0.75f)
                    .run {
                        val corner = glance.context.resources
                            .getDimension(Dimens.dp_6)
                        transform(MultiTransformation(CenterCrop(), RoundedCorners(corner.toInt())))
                        submit()
                    }
            }
            var bm: Bitmap? = null
            try {
                bm = imageFuture.get()
            } catch (e: Throwable) {
                // A failed load leaves no snapshot to show.
            }
            if (bm != null) {
                // Main.immediate runs the block without a redispatch when already on the main thread.
                withContext(Dispatchers.Main.immediate) {
                    // The check above ensures non-null; the captured var only blocks a smart cast.
                    val bitmap = bm!!
                    runCatching {
                        glance.run {
                            SnapshotView(context, bitmap, listener).also {
                                // snapshotView is assigned before addView, so it holds the view even if
                                // adding it throws.
                                snapshotView = it
                                windowManager.addView(it, (winParams.value as FloatWinLayoutParams).params)
                            }
                        }
                    }.onFailure {
                        // Errors are recorded, not rethrown, so the caller never sees them.
                        FirebaseCrashlytics.getInstance().recordException(it)
                    }
                }
            }
        }
    }
}
