/*
 * A Glide Resource that hands back a File unchanged; the constructor rejects a null file through
 * Preconditions.
 */
package app.glide.file;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

import java.io.File;

public final class FileFetcher implements Resource<File> {
    public final File file;

    public FileFetcher(File file) {
        Preconditions.checkNotNull(file);
        this.file = file;
    }

    @Override
    public final File get() {
        return file;
    }

    @Override
    public final int getSize() {
        // Reports a fixed size of 1 rather than the file's length.
        return 1;
    }

    @Override
    public final Class<File> getResourceClass() {
        return (Class<File>) file.getClass();
    }

    /**
     * Nothing is pooled, so recycling does nothing.
     */
    @Override
    public final void recycle() {
    }
}
