/*
 * When run, hands its fixed start and end to editMainModel's range listener, but only while
 * isActive is true.
 */
package com.synerix.android.lib.media.fulleditor.preview.model

class SubtitleStepRunnable(
    private val editMainModel: EditMainModel,
    private val start: Int,
    private val end: Int
) : Runnable {
    override fun run() {
        if (editMainModel.isActive.value == true) {
            editMainModel.rangeListener?.onRangeChanged(start, end)
        }
    }
}
