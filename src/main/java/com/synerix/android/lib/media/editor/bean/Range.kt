package com.synerix.android.lib.media.editor.bean

/** A span of a clip, in ms from its start. */
data class Range(@JvmField var start: Int, @JvmField var end: Int) {
    val startMs get() = start
    val endMs get() = end
}
