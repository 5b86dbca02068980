/*
 * A byte channel that can also report and move its position; setPosition is typed to return the
 * file-backed wrapper.
 */
package nio;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.ByteChannel;
import java.nio.channels.Channel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public interface SeekableChannel extends ByteChannel, Channel, Closeable, ReadableByteChannel, WritableByteChannel {
    FileChannelWrapper setPosition(long pos) throws IOException;

    long position() throws IOException;
}
