/*
 * Reads a ByteBuffer as a bit stream, most significant bit first, one big-endian 32-bit word at a
 * time. bitBuffer keeps the unread bits of the current word at its top, and bitCount counts the
 * bits already used, so 32 minus bitCount bits remain. When a read reaches the end of a word,
 * refill loads the next word and lowers bitCount by the number of bits it loaded.
 */
package app.thumbnail;

import java.nio.ByteBuffer;

public final class BitReader {
    public int startPosition;
    public int bitCount;
    public Object buffer;
    public int bitBuffer;

    public BitReader() {
    }

    public BitReader(ByteBuffer buffer) {
        this.buffer = buffer;
        this.startPosition = buffer.position();
        this.bitCount = 32;
        this.bitBuffer = refill();
    }

    public final int readBit() {
        int bits = this.bitBuffer;
        int bit = bits >>> 31;
        this.bitBuffer = bits << 1;
        int count = this.bitCount + 1;
        this.bitCount = count;
        if (count == 32) {
            this.bitBuffer = refill();
        }
        return bit;
    }

    // Loads the next big-endian 32-bit word, zero-padded when fewer than four bytes remain.
    public final int refill() {
        if (((ByteBuffer) this.buffer).remaining() >= 4) {
            this.bitCount -= 32;
            return (((ByteBuffer) this.buffer).get() & 255) << 24 |
                    (((ByteBuffer) this.buffer).get() & 255) << 16 |
                    (((ByteBuffer) this.buffer).get() & 255) << 8 |
                    (((ByteBuffer) this.buffer).get() & 255);
        }
        // With two bytes left, bitCount falls by 16, so the new word allows only 16 reads before
        // the next refill.
        this.bitCount -= ((ByteBuffer) this.buffer).remaining() << 3;
        int oneByte = 0 | ((((ByteBuffer) this.buffer).hasRemaining() ? ((ByteBuffer) this.buffer).get() & 255 : 0) << 8);
        int twoBytes = (oneByte | ((((ByteBuffer) this.buffer).hasRemaining() ? ((ByteBuffer) this.buffer).get() & 255 : 0))) << 8;
        int threeBytes = (twoBytes | ((((ByteBuffer) this.buffer).hasRemaining() ? ((ByteBuffer) this.buffer).get() & 255 : 0))) << 8;
        return (((ByteBuffer) this.buffer).hasRemaining() ? ((ByteBuffer) this.buffer).get() & 255 : 0) | threeBytes;
    }

    public final int readBits(int count) {
        int result = 0;
        if (count > 32) {
            throw new IllegalArgumentException("Can not read more then 32 bit");
        }
        int consumed = this.bitCount;
        // With 28 bits used and 8 wanted, the last 4 bits of this word become the high part of the
        // result, and 4 more bits come from the refilled word.
        if (count + consumed > 31) {
            int remaining = 0 | (this.bitBuffer >>> consumed);
            count -= 32 - consumed;
            result = remaining << count;
            this.bitCount = 32;
            this.bitBuffer = refill();
        }
        // Java masks shift distances to five bits, so bits >>> 32 would give the whole word rather
        // than zero.
        if (count != 0) {
            int bits = this.bitBuffer;
            result |= bits >>> (32 - count);
            this.bitBuffer = bits << count;
            this.bitCount += count;
        }
        return result;
    }
}
