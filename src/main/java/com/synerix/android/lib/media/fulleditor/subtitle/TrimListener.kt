package com.synerix.android.lib.media.fulleditor.subtitle

import com.synerix.android.lib.media.fulleditor.trim.VideoTrimFragment

/** The trim board hears the play position (ms): its range bar marks it. [kind] is kept as passed. */
class TrimListener(private val fragment: VideoTrimFragment, private val kind: Int) : (Long) -> Unit {
    override fun invoke(position: Long) {
        fragment.rangeSeekBar?.playPosition = position
    }
}
