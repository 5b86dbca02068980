/*
 * Stores network-fetched Lottie data in files under the cache directory supplied by a
 * LottieNetworkCacheProvider, naming each file after its source URL.
 */
package app.network;

import androidx.annotation.NonNull;

import com.airbnb.lottie.network.FileExtension;
import com.airbnb.lottie.network.LottieNetworkCacheProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCache {
    private static final String PREFIX = "lottie_cache_";
    @NonNull
    public final LottieNetworkCacheProvider cache;

    public FileCache(@NonNull LottieNetworkCacheProvider cache) {
        this.cache = cache;
    }

    public static String fileName(String url, FileExtension extension, boolean isTemp) {
        // The regex strips every run of non-word characters, so input ab-c.d gives
        // lottie_cache_abcd plus the temp or final extension; inputs differing only in such
        // characters share a name.
        return PREFIX + url.replaceAll("\\W+", "") + (isTemp ? extension.tempExtension() : extension.extension);
    }

    public final File getCacheDirectory() {
        File file = cache.getCacheDir();
        // A plain file occupying the path is deleted so the directory can be made; the results of
        // delete and mkdirs are not checked.
        if (file.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }

        if (!file.exists()) {
            //noinspection ResultOfMethodCallIgnored
            file.mkdirs();
        }
        return file;
    }

    public final File writeToCache(String url, InputStream is, FileExtension extension) throws IOException {
        // Data is always written under the temporary name.
        File file = new File(getCacheDirectory(), fileName(url, extension, true));
        try {
            OutputStream output = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            // The input stream is closed even when writing fails, after the output stream.
            is.close();
        }
        return file;
    }
}
