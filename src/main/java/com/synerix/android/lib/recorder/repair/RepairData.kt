package com.synerix.android.lib.recorder.repair

import java.nio.ByteBuffer

/**
 * A moov snapshot of a recording in progress. [data] is the moov box, to be written at [position],
 * where the media data ended when the snapshot was taken; [offset] is where the mdat box starts,
 * whose size RepairTool rewrites. RecorderMuxer fills them in as moovPos, dataOffset and moovBuffer.
 */
class RepairData {
    var position = 0L
    var offset = 0L
    var data: ByteBuffer = ByteBuffer.allocate(0)

    var moovPos by this::position
    var dataOffset by this::offset
    var moovBuffer by this::data
}
