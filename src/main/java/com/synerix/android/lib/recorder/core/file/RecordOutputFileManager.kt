package com.synerix.android.lib.recorder.core.file

import android.content.Context
import android.net.Uri
import com.synerix.android.lib.recorder.core.RecorderAgent
import com.synerix.android.recorder.base.RecordStorage
import com.synerix.android.recorder.base.app.RecorderBean
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Names the files that a recording writes, in the app's videos folder, and keeps the list of them. */
class RecordOutputFileManager(private val context: Context) : RecordFileProvider {

    private val records = ArrayList<RecorderBean>()

    override fun generateFile(type: Int): Uri {
        val dir = File(RecordStorage.rootDirs.first()).apply { mkdirs() }
        val name = "Record_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".mp4"
        val uri = Uri.fromFile(File(dir, name))
        // type 0 is landscape (Configuration.ORIENTATION_LANDSCAPE, 2), 1 portrait (1)
        records.add(RecorderBean(uri, if (type == 0) 2 else 1, name))
        RecorderAgent.onOutputCreated(context, uri)
        return uri
    }

    override fun getOutBeanList(): ArrayList<RecorderBean> = ArrayList(records)

    override fun clearRecords() = records.clear()

    override fun getRecords(): ArrayList<RecorderBean> = records

    override fun getUriAt(i: Int): Uri = records[i].uri

    /** Deletes the files that hold nothing (a recording that never wrote), then runs [callback]. */
    override fun loadRecords(callback: () -> Unit) {
        records.removeAll { bean -> bean.uri.path?.let { File(it) }?.takeIf { it.length() == 0L }?.delete() ?: false }
        callback()
    }

    override fun reset() = records.clear()

    override fun getOutputUri(): Uri? = records.lastOrNull()?.uri
}
