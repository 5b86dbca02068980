/*
 * Loads native libraries through NativeLibraryLoader, using either the names passed to init or a
 * built-in default list. Each library is tried on its own. A failure is reported to analytics and
 * Crashlytics and the loop goes on, while successful names are kept in loadedLibraries in load
 * order.
 */
package com.synerix.android.recorder.base.utils

import analytics.Analytics
import appcontext.AppContextHolder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.LoaderLogger
import nativeload.NativeLibraryLoader

object NativeLibraryUtil {

    private val defaultLibraries = arrayListOf(
        "crashlytics",
        "crashlytics-handler",
        "crashlytics-common",
        "crashlytics-trampoline",
        "mmkv",
        "glide-webp",
        "apminsighta",
        "EncryptorP",
        "image_processing_util_jni"
    )

    private var loader: NativeLibraryLoader? = null

    private val loadedLibraries = LinkedHashSet<String>()

    /**
     * AppContextHolder.context must already be set, and each call creates a new loader for the
     * libraries it loads.
     */
    fun init(vararg targetLibrary: String) {
        val context = AppContextHolder.context
        loader = NativeLibraryLoader().apply {
            soSourceExtractor = true
            logger = LoaderLogger(9)
        }
        // Calling init() with no arguments loads the defaults; passing even one name loads only
        // the names given.
        val libraries = if (targetLibrary.isNotEmpty()) {
            targetLibrary.toList()
        } else {
            defaultLibraries
        }
        libraries.forEach { lib ->
            try {
                loader?.loadLibrary(context, lib)
                if (lib !in loadedLibraries) {
                    loadedLibraries += lib
                }
            } catch (e: Exception) {
                // The event carries the library name and the exception message, or "unknown" when
                // the exception has none.
                Analytics.onEvent("dev_native_library_init_fail") {
                    putString("from", lib)
                    putString("result", e.message ?: "unknown")
                }
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
