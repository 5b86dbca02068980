package com.synerix.android.lib.media.fulleditor.subtitle.model

/**
 * Where a decoration sits on its board's track: [start] and [end] in pixels along the track, the
 * play times (ms) that they stand for, and its row ([trackIndex], from 1).
 */
data class DecorationBounds(
    var start: Int = 0,
    var end: Int = 0,
    var startTime: Int = 0,
    var endTime: Int = 0,
    var trackIndex: Int = 0,
    var selected: Boolean = false,
    var rowHeight: Int = 0,
) {
    // The same values under the names that the boards use.
    var row: Int
        get() = trackIndex
        set(value) {
            trackIndex = value
        }
    var lane: Int
        get() = trackIndex
        set(value) {
            trackIndex = value
        }
    var track: Int
        get() = trackIndex
        set(value) {
            trackIndex = value
        }
    var startX: Int
        get() = start
        set(value) {
            start = value
        }
    var endX: Int
        get() = end
        set(value) {
            end = value
        }
}
