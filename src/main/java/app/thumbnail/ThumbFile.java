/*
 * Wraps a RandomAccessFile opened read-write at a path, for reading and writing byte blocks at
 * given positions. Both transfer methods are synchronized and seek first, so another thread cannot
 * split one caller's seek from its transfer. Errors are printed, not thrown: a failed open leaves
 * randomAccessFile null, and a failed read returns null.
 */
package app.thumbnail;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public final class ThumbFile {
    public final String path;
    public RandomAccessFile randomAccessFile;
    public String name;
    public File file;

    public ThumbFile(String path) {
        this.path = path;
        try {
            this.randomAccessFile = new RandomAccessFile(path, "rw");
        } catch (Exception e) {
            e.printStackTrace();
            RandomAccessFile randomAccessFile = this.randomAccessFile;
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }
        }
    }

    public final void close() {
        try {
            this.randomAccessFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized byte[] readBytes(int length, long position) {
        try {
            this.randomAccessFile.seek(position);
            byte[] bytes = new byte[length];
            // Near the end of the file fewer bytes may be read, which leaves zeros at the end of
            // the array.
            this.randomAccessFile.read(bytes, 0, length);
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writing past the current end extends the file.
     */
    public final synchronized void writeBytes(int position, byte[] data) {
        try {
            this.randomAccessFile.seek(position);
            this.randomAccessFile.write(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void finalize() throws Throwable {
        super.finalize();
        close();
    }
}
