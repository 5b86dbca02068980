/*
 * Report data: file, source uri, origin tag and finish-after flag.
 */
package com.synerix.android.recorder.base

import android.net.Uri
import java.io.File

data class BugHunterWrapper(
    val file: File?,
    val sourceUri: Uri,
    val from: String?,
    val willFinish: Boolean
)
