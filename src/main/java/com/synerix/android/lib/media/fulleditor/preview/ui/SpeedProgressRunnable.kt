/*
 * Initialises the speed seek bar from a given speed. It sets the range to 0–150 and the progress
 * to the number of steps above 0.5x, and pushes that progress to the view model. Only then does it
 * attach the change listener, so this setup is not reported to it.
 */
package com.synerix.android.lib.media.fulleditor.preview.ui

class SpeedProgressRunnable(
    private val fragment: SpeedFragment,
    private val speed: Float
) : Runnable {
    override fun run() {
        fragment.binding?.speedSeekBar?.max = 150
        // 进度从0.5倍速开始按步长计算
        val progress =
            ((speed - 0.5f) / fragment.speedViewModel.speedStep).toInt()
        fragment.binding?.speedSeekBar?.progress = progress
        fragment.speedViewModel.updateSpeed(progress)
        fragment.binding?.speedSeekBar?.setOnSeekBarChangeListener(SpeedSeekBarListener(fragment))
    }
}
