package com.synerix.android.lib.recorder.util

import android.text.format.DateUtils
import com.synerix.android.recorder.base.widget.Chronometer

/** Shows a recording time, given in seconds, as mm:ss (h:mm:ss past an hour). */
fun setChronometerTime(chronometer: Chronometer, seconds: Int) {
    chronometer.text = DateUtils.formatElapsedTime(seconds.toLong())
}
