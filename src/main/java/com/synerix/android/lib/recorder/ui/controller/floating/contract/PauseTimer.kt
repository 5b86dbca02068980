package com.synerix.android.lib.recorder.ui.controller.floating.contract

import android.os.SystemClock

/** Marks when a screen ([owner], its timer [id]) first asks for its pause timer: the elapsed-time clock then. */
class PauseTimer(private val owner: Any, private val id: Int) : () -> Long {
    override fun invoke() = SystemClock.elapsedRealtime()
}
