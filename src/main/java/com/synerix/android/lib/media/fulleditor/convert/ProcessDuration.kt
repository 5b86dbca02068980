package com.synerix.android.lib.media.fulleditor.convert

/** What the convert screen reads of a video: its size, its length (ms) and whether it has sound. */
data class ProcessDuration(val width: Int, val height: Int, val duration: Long, val hasAudio: Boolean)
