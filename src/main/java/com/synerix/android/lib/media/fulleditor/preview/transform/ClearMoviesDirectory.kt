/*
 * Deletes the plain files directly inside the movies directory that PermissionHelper resolves for
 * the activity. Subdirectories and their contents stay, and any exception is printed and
 * swallowed.
 */
package com.synerix.android.lib.media.fulleditor.preview.transform

import android.os.Environment
import androidx.fragment.app.FragmentActivity
import permission.PermissionHelper
import java.io.File

fun clearMoviesDirectory(activity: FragmentActivity) {
    val path = PermissionHelper.getDirectoryPath(activity, Environment.DIRECTORY_MOVIES)
    try {
        val file = File(path)
        if (file.exists() && file.isDirectory) {
            file.listFiles()?.forEach {
                if (it.isFile && it.exists()) it.delete()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
