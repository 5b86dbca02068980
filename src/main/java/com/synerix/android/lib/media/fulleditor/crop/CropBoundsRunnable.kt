package com.synerix.android.lib.media.fulleditor.crop

/** Once the region picker is laid out, its crop window may move over the whole screen, which it covers at first. */
class CropBoundsRunnable(private val activity: RecordCropActivity) : Runnable {
    override fun run() {
        val view = activity.cropImageView
        val w = view.width.toFloat()
        val h = view.height.toFloat()
        view.setBoundPoints(floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h), view.width, view.height)
        view.updateCropRect(null)
    }
}
