/*
 * Reads and writes byte-level fields in a ByteBuffer: slices, null-terminated UTF-8 strings,
 * fixed-length strings, and strings stored as a length byte followed by a fixed-size field.
 * Readers that consume a field advance the caller's buffer past it, while the copy helpers work on
 * duplicates and leave the source position alone.
 */
package nio;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import org.jcodec.platform.Platform;

public final class ByteBuffers {
    public static ByteBuffer copyRemaining(ByteBuffer buffer) {
        ByteBuffer allocate = ByteBuffer.allocate(buffer.remaining());
        allocate.put(buffer.duplicate());
        // Flip sets the limit to the copied count and rewinds to 0, so the copy reads from its
        // start.
        allocate.flip();
        return allocate;
    }

    public static ByteBuffer sliceBytes(int nbytes, ByteBuffer buffer) {
        ByteBuffer duplicate = buffer.duplicate();
        // The view shares content with buffer and spans the nbytes that start at its current
        // position.
        duplicate.limit(buffer.position() + nbytes);
        buffer.position(nbytes + buffer.position());
        return duplicate;
    }

    public static String readNullTerminated(ByteBuffer buffer) {
        ByteBuffer duplicate = buffer.duplicate();
        while (buffer.hasRemaining() && buffer.get() != 0) {
        }
        // The position is now one past the terminator, if one was found, so stepping back one
        // leaves the zero byte out.
        int end = buffer.position();
        if (end > duplicate.position() && buffer.get(end - 1) == 0) {
            end--;
        }
        duplicate.limit(end);
        byte[] byteArray = toByteArray(duplicate);
        return new String(byteArray, Charset.forName("UTF-8"));
    }

    // Reads a length-prefixed string stored in a field of maxLength bytes.
    public static String readPrefixedString(int maxLength, ByteBuffer buffer) {
        ByteBuffer sliceBytes = sliceBytes(maxLength + 1, buffer);
        // With maxLength 31, 32 bytes are consumed whatever the length byte says: a length byte of
        // 5 yields 5 bytes, and one above 31 is clamped to 31.
        return Platform.stringFromBytes(toByteArray(sliceBytes(Math.min(sliceBytes.get() & 255, maxLength), sliceBytes)));
    }

    public static void skipBytes(int count, ByteBuffer buffer) {
        buffer.position(buffer.position() + Math.min(buffer.remaining(), count));
    }

    public static byte[] toByteArray(ByteBuffer buffer) {
        byte[] bytes = new byte[buffer.remaining()];
        buffer.duplicate().get(bytes);
        return bytes;
    }

    public static void putRemaining(ByteBuffer dest, ByteBuffer src) {
        if (src.hasArray()) {
            // In both paths src keeps its position, and dest advances by the smaller of the two
            // remaining counts.
            dest.put(src.array(), src.arrayOffset() + src.position(), Math.min(dest.remaining(), src.remaining()));
            return;
        }
        int minSize = Math.min(src.remaining(), dest.remaining());
        byte[] bytes = new byte[minSize];
        src.duplicate().get(bytes);
        dest.put(bytes);
    }

    public static void writeNullTerminated(String str, ByteBuffer buffer) {
        try {
            buffer.put(str.getBytes("UTF-8"));
            buffer.put((byte) 0);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String readFixedString(int length, ByteBuffer buffer) {
        return Platform.stringFromBytes(toByteArray(sliceBytes(length, buffer)));
    }

    public static void writePrefixedString(ByteBuffer buffer, String str, int fieldLength) {
        buffer.put((byte) str.length());
        buffer.put(Platform.getBytes(str));
        // Skipping the unused tail makes the field take 1 + fieldLength bytes, e.g. 32 for "abc"
        // with fieldLength 31 when each character encodes to one byte, matching
        // readPrefixedString.
        skipBytes(fieldLength - str.length(), buffer);
    }
}
