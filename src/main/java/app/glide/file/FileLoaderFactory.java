package app.glide.file;

import androidx.annotation.NonNull;

import load.LoadOptions;
import load.ModelLoader;

import engine.Resource;

import java.io.File;
import java.io.IOException;

/**
 * Accepts every File and hands it back unchanged. The requested width and height are ignored.
 */
public final class FileLoaderFactory implements ModelLoader<File, File> {
    @Override
    public final boolean handles(@NonNull File file, @NonNull LoadOptions loadOptions) throws IOException {
        return true;
    }

    @Override
    public final Resource<File> build(@NonNull File file, int width, int height, @NonNull LoadOptions loadOptions) throws IOException {
        return new FileFetcher(file);
    }
}
