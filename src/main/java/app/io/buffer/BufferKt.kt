package app.io.buffer

import java.io.EOFException
import kotlin.text.a_2
import yi.e
import yi.s_2
import yi.x_2

/**
 * Lowercase hex digit bytes, indexed by a nibble value from 0 to 15.
 */
@JvmField
internal val HEX_DIGITS =
    "0123456789abcdef".toByteArray(a_2.b)

/** Remove the next bytes up to a newline and return those bytes decoded as a string, minus the terminating `\r\n` or `\n`. */
@Throws(EOFException::class)
public fun e.readUtf8Line(byteCount: Long): String = when {
    // byteCount is the index of the '\n'. If the byte before it is '\r', read one byte fewer and
    // skip both terminators. For "ab\r\n", byteCount 3 reads "ab" and skips 2.
    byteCount > 0 && g(byteCount - 1) == '\r'.code.toByte() -> {
        val s = readUtf8(byteCount - 1)
        skip((2))
        s
    }
    else -> {
        // For "ab\n", byteCount 2 reads "ab" and skips the newline.
        val s = readUtf8(byteCount)
        skip(1)
        s
    }
}

/**
 * Attempt to match buffered data with the given options.
 * @return the index of a matching option, -1 if no option matches, or -2 if [selectTruncated]
 * is set and the buffer ran out before a match could be determined.
 */
public fun e.selectFromOptions(
    options: s_2,
    selectTruncated: Boolean,
): Int {
    // With an empty buffer no option can match.
    val head = b ?: return if (selectTruncated) -2 else -1

    var s: x_2? = head
    var pos = head.b
    var limit = head.c
    var data = head.a
    val trie = options.c

    var triePos = 0
    // Index of the longest option matched so far.
    var prefixIndex = -1

    // Look through the trie to find the longest match.
    trieWalk@ while (true) {
        val scanOrSelect = trie[triePos++]
        val possiblePrefixIndex = trie[triePos++]
        // A non-negative value marks an option that ends at this node. A later mismatch then still
        // returns the longest match.
        if (possiblePrefixIndex != -1) prefixIndex = possiblePrefixIndex
        if (s == null) break@trieWalk // Out of buffer.

        val nextStep: Int
        if (scanOrSelect < 0) {
            // Scan logic: every byte of the run must match in order.
            val scanByteCount = -1 * scanOrSelect
            val trieLimit = triePos + scanByteCount
            while (true) {
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[triePos++]) return prefixIndex // Mismatch.
                val scanComplete = triePos == trieLimit

                // Segments form a circular list, so arriving back at head means the buffer is
                // exhausted.
                if (pos == limit) {
                    s = s!!.f!!
                    pos = s.b
                    limit = s.c
                    data = s.a
                    if (s === head) {
                        if (!scanComplete) break@trieWalk // Buffer ended in the middle of the run.
                        s = null // No more segments.
                    }
                }

                if (scanComplete) {
                    nextStep = trie[triePos]
                    break
                }
            }
        } else {
            // Select logic: pick the branch that matches the next byte.
            val selectChoiceCount = scanOrSelect
            // A select node consumes exactly one byte.
            val byte = data[pos++].toInt() and 0xff
            val selectLimit = triePos + selectChoiceCount
            while (true) {
                if (triePos == selectLimit) return prefixIndex // No branch matches.

                if (byte == trie[triePos]) {
                    // Branch targets sit selectChoiceCount entries after their matching choice
                    // bytes.
                    nextStep = trie[triePos + selectChoiceCount]
                    if (pos == limit) {
                        s = s!!.f!!
                        pos = s.b
                        limit = s.c
                        data = s.a
                        if (s === head) {
                            s = null // No more segments.
                        }
                    }
                    break
                }

                triePos++
            }
        }

        if (nextStep >= 0) return nextStep // Found a matching option.
        // A negative step encodes the trie offset of the next node.
        triePos = -nextStep // Continue with the next trie node.
    }

    // The buffer was exhausted before the trie was.
    if (selectTruncated) return -2
    return prefixIndex
}
