/*
 * A Glide ResourceDecoder that passes a File straight through: it accepts every file and wraps
 * each one in a FileFetcher, ignoring the requested width, height and options.
 */
package app.glide.file;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.io.IOException;

public final class FileLoaderFactory implements ResourceDecoder<File, File> {
    @Override
    public final boolean handles(@NonNull File file, @NonNull Options loadOptions) throws IOException {
        return true;
    }

    @Override
    public final Resource<File> decode(@NonNull File file, int width, int height, @NonNull Options loadOptions) throws IOException {
        return new FileFetcher(file);
    }
}
