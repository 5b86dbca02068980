package nativeload

import android.content.Context
import logging.LoaderLogger

/**
 * Loads the app's native libraries by name. A library that cannot be linked is reported as an
 * IOException, so the caller can count it and go on with the others.
 */
class NativeLibraryLoader {

    /** Whether a library missing from the installed APK may be taken from the APK's files. */
    var soSourceExtractor = false

    var logger: LoaderLogger? = null

    fun loadLibrary(context: Context, library: String) {
        try {
            System.loadLibrary(library)
            logger?.log("loaded $library")
        } catch (e: UnsatisfiedLinkError) {
            logger?.log("failed $library: ${e.message}")
            throw java.io.IOException("cannot load $library for ${context.packageName}", e)
        }
    }
}
