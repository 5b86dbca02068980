/*
 * Describes a file to save: type, mime type, name, pending flag, relative path, public directory
 * and internal-storage flag. Builder collects these, with pending and internal storage defaulting
 * to true, and build derives what was left unset.
 */
package media.save

import android.content.Context
import android.os.Environment
import storage.util.MimeTypes

data class SaveOptions(
    val context: Context,
    val fileType: Int,
    val mimeType: String,
    val fileName: String,
    val isPending: Boolean,
    val relativePath: String,
    val externalPublicDir: String,
    val internalStorage: Boolean
) {

    class Builder {
        var context: Context? = null
        var mimeType: String? = null
        private var fileName: String? = null
        var isPending: Boolean = true
        var relativePath: String? = null

        private var externalPublicDir: String? = null
        var internalStorage: Boolean = true

        fun setFileName(fileName: String) {
            this.fileName = fileName
        }

        fun setExternalPublicDir(publicDir: String) {
            externalPublicDir = publicDir
        }

        // The names the exporters set them by.
        fun setName(fileName: String) = setFileName(fileName)
        /**
         * The JvmName renames keep this property's accessors from clashing on the JVM with those
         * generated for isPending, which it delegates to.
         */
        @set:JvmName("setPendingAlias") @get:JvmName("getPendingAlias")
        var pending by this::isPending
        fun setDirectory(publicDir: String) = setExternalPublicDir(publicDir)

        fun build(): SaveOptions {
            // Context and file name are required; either missing throws IllegalStateException.
            val ctx = context ?: throw IllegalStateException("Required value was null.")
            val name = fileName ?: throw IllegalStateException("Required value was null.")

            // With no mime type, both it and the file type come from the file name, and mimeType
            // is written back into the builder; a failed lookup throws. A given mime type missing
            // from fileTypeMap yields 0 instead.
            val fileType = if (mimeType.isNullOrEmpty()) {
                MimeTypes.getFileType(name)?.let {
                    mimeType = it.mimeType
                    it.fileType
                }
            } else {
                MimeTypes.fileTypeMap[mimeType!!] ?: 0
            } ?: throw IllegalStateException("file mimeType is null")

            // Used only when no directory was set: file types 1 to 13 go to Music, 31 to 36 go to
            // Pictures, video types go to Movies, and anything else throws
            // UnsupportedOperationException.
            val publicDir = if (externalPublicDir.isNullOrEmpty()) {
                if (fileType in 1..10 || fileType in 11..13) {
                    Environment.DIRECTORY_MUSIC
                } else if (fileType in 31..36) {
                    Environment.DIRECTORY_PICTURES
                } else if (MimeTypes.isVideoFileType(fileType)) {
                    Environment.DIRECTORY_MOVIES
                } else {
                    throw UnsupportedOperationException("the file type unsupported!")
                }
            } else {
                externalPublicDir!!
            }

            // mimeType is non-null here because it was either given or filled in above, and a null
            // relativePath becomes an empty string.
            return SaveOptions(
                ctx,
                fileType,
                mimeType!!,
                name,
                isPending,
                relativePath ?: "",
                publicDir,
                internalStorage
            )
        }

    }
}
