/*
 * Exposes a FileChannel through SeekableChannel by delegating every call to it, so reads, writes,
 * size and position are those of the wrapped channel. close closes that channel too, and
 * setPosition returns the wrapper itself, so a seek can be chained into the next call.
 */
package nio;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class FileChannelWrapper implements SeekableChannel {
    public final FileChannel channel;

    public FileChannelWrapper(FileChannel fileChannel) throws FileNotFoundException {
        this.channel = fileChannel;
    }

    @Override
    public void close() throws IOException {
        this.channel.close();
    }

    @Override
    public FileChannelWrapper setPosition(long position) throws IOException {
        this.channel.position(position);
        return this;
    }

    @Override
    public int write(ByteBuffer byteBuffer) throws IOException {
        return this.channel.write(byteBuffer);
    }

    /**
     * size is not declared by SeekableChannel, so callers need this concrete type to read it.
     */
    public long size() throws IOException {
        return this.channel.size();
    }

    @Override
    public long position() throws IOException {
        return this.channel.position();
    }

    @Override
    public int read(ByteBuffer byteBuffer) throws IOException {
        return this.channel.read(byteBuffer);
    }

    @Override
    public boolean isOpen() {
        return this.channel.isOpen();
    }
}
