/*
 * On a failed upload task, logs the failure and clears the shared uploading flag while holding the
 * state object's own lock, so code reading the flag under that lock sees it cleared.
 */
package com.synerix.android.recorder.base

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import logupload.UploadState

class LogUploadFailureListener :
    OnFailureListener {
    override fun onFailure(exception: Exception) {
        Log.d("LogUploadUtil", "failed")
        val state = UploadState.Holder.instance
        synchronized(state) {
            state.uploading = false
        }
    }
}
