package com.synerix.android.recorder.storage.impl

import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import com.synerix.android.recorder.storage.contract.WriteMediaFileCallback
import com.synerix.android.recorder.storage.media.MediaType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

private val scanScope = CoroutineScope(Dispatchers.IO)

/**
 * After a file delete that failed or left the file indexed: a media store row found by the scan
 * is deleted through the content resolver; no row means the file is gone.
 */
class DeleteScanListener(
    private val id: Int,
    private val context: Context,
    private val callback: WriteMediaFileCallback?,
    private val type: MediaType,
    private val path: String?
) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(scannedPath: String?, uri: Uri?) {
        scanScope.launch {
            if (uri != null) {
                deleteViaContentResolver(context, uri, id, callback, type)
            } else if (path != null && !File(path).exists()) {
                launch(Dispatchers.Main) { callback?.writeSuccess(Uri.fromFile(File(path))) }
            }
        }
    }
}

/** After a file rename that failed: the media store row found by the scan is renamed instead. */
class RenameScanListener(
    private val id: Int,
    private val context: Context,
    private val callback: WriteMediaFileCallback?,
    private val type: MediaType,
    private val name: String
) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        uri ?: return
        scanScope.launch { renameViaContentResolver(context, uri, name, type, id, callback) }
    }
}

/** Scan of a path that is no longer indexed; nothing more to do. */
class MediaScanListener(
    private val context: Context,
    private val type: MediaType
) : MediaScannerConnection.OnScanCompletedListener {
    override fun onScanCompleted(path: String?, uri: Uri?) {
        MediaOperateImpl.warn("MediaScanListener") { "scanned $type: $path -> $uri" }
    }
}
