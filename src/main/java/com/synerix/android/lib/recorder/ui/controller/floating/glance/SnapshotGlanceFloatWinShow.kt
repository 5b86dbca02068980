package com.synerix.android.lib.recorder.ui.controller.floating.glance

import android.graphics.Bitmap
import com.synerix.android.lib.recorder.ui.controller.floating.contract.FloatWinLayoutParams
import com.synerix.android.lib.recorder.ui.controller.floating.view.SnapshotView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.g_2
import com.bumptech.glide.load.resource.bitmap.z_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import request.VideoFrameOptions
import v2.Dimens

private suspend fun showSnapshotGlance(glance: SnapshotGlanceFloatWin) {
    // Video sources only add frame options first. The rest of the chain matches the other branch.
    val imageFuture = if (glance.isVideo) {
        val frameOptions = VideoFrameOptions().frame()
        Glide.with(glance.context.applicationContext)
            .apply { i(frameOptions) }
            .b()
            .D(glance.source)
            .G(0.75f)
            .run {
                val corner = glance.context.resources
                    .getDimension(Dimens.dp_6)
                // The radius is the dp_6 dimension in pixels, truncated by toInt(): 15.75 px
                // becomes 15.
                p(MultiTransformation(g_2(), z_2(corner.toInt())), true)
                F()
            }
    } else {
        Glide.with(glance.context.applicationContext)
            .b()
            .D(glance.source)
            .G(0.75f)
            .run {
                val corner = glance.context.resources
                    .getDimension(Dimens.dp_6)
                p(MultiTransformation(g_2(), z_2(corner.toInt())), true)
                F()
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
