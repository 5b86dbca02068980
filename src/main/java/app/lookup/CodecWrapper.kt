package app.lookup

/** An encoder that hands its output to the recording's muxer; the muxer tells the tracks apart by it. */
interface CodecWrapper
