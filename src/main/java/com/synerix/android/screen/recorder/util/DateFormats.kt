package com.synerix.android.screen.recorder.util

import java.text.SimpleDateFormat
import java.util.Date

/** The date of a time in ms, in the given format (the date groups of the media lists). */
fun formatDate(format: SimpleDateFormat, time: Long): String = format.format(Date(time))
