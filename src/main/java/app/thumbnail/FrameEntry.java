/*
 * One cached frame: its timestamp, its format and the byte ranges holding its data.
 */
package app.thumbnail;

import java.util.ArrayList;

public final class FrameEntry {
    public long timestamp;
    public int format;
    public ArrayList<ByteRange> segments;

    public static final class ByteRange {
        public final long start;
        /**
         * Exclusive: readers take end minus start as the length.
         */
        public final long end;

        public ByteRange(long start, long end) {
            this.start = start;
            this.end = end;
        }
    }
}
