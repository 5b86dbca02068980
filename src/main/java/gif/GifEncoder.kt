package gif

import com.madgag.gif.fmsware.NeuQuant
import java.io.OutputStream

/**
 * The state of a GIF being written and its frame coding: addFrame maps a BGR frame to a palette of
 * 256 colours (NeuQuant), flushFrame writes the frame's pixels LZW-coded.
 */
class GifEncoder {
    lateinit var output: OutputStream
    var closeOutput = false
    var active = false
    var started = false
    var firstFrame = true
    var width = 0
    var height = 0
    /** The palette: 256 RGB entries. */
    var palette = ByteArray(0)
    /** The colour table's size field: 2^(7+1) = 256 entries. */
    val globalPaletteSize = 7
    private var indexed = ByteArray(0)

    /** Takes a frame of width x height BGR pixels. */
    fun addFrame(bgr: ByteArray) {
        val pixels = if (bgr.size >= width * height * 3) bgr.copyOf(width * height * 3) else bgr.copyOf(width * height * 3)
        val quant = NeuQuant(pixels, pixels.size, 10)
        val map = quant.process()
        // NeuQuant hands its map as BGR; the GIF palette is RGB.
        for (i in 0 until map.size step 3) {
            val b = map[i]
            map[i] = map[i + 2]
            map[i + 2] = b
        }
        palette = map
        indexed = ByteArray(width * height) { p ->
            quant.map(pixels[p * 3].toInt() and 0xff, pixels[p * 3 + 1].toInt() and 0xff, pixels[p * 3 + 2].toInt() and 0xff).toByte()
        }
    }

    fun writeShort(value: Int) {
        output.write(value and 0xff)
        output.write(value shr 8 and 0xff)
    }

    /** The frame's pixels: the minimum code size 8, then LZW codes in sub-blocks of at most 255 bytes. */
    fun flushFrame() {
        output.write(8)
        val block = java.io.ByteArrayOutputStream()
        var bits = 0
        var bitCount = 0
        var size = 9
        val clear = 256
        fun emit(code: Int) {
            bits = bits or (code shl bitCount)
            bitCount += size
            while (bitCount >= 8) {
                block.write(bits and 0xff)
                bits = bits ushr 8
                bitCount -= 8
            }
        }
        val table = HashMap<Int, Int>()
        var next = 258
        emit(clear)
        var prefix = -1
        for (b in indexed) {
            val c = b.toInt() and 0xff
            if (prefix < 0) {
                prefix = c
                continue
            }
            val key = prefix shl 8 or c
            val found = table[key]
            if (found != null) {
                prefix = found
                continue
            }
            emit(prefix)
            if (next < 4096) {
                table[key] = next++
                if (next > (1 shl size) && size < 12) size++
            } else {
                emit(clear)
                table.clear()
                next = 258
                size = 9
            }
            prefix = c
        }
        if (prefix >= 0) emit(prefix)
        emit(257)
        if (bitCount > 0) block.write(bits and 0xff)
        val data = block.toByteArray()
        var i = 0
        while (i < data.size) {
            val n = minOf(255, data.size - i)
            output.write(n)
            output.write(data, i, n)
            i += n
        }
        output.write(0)
    }
}
