/*
 * Saves a small repair record for a media file and later uses it to patch that file in place.
 * writeRepairData stores a position, an offset and a payload in an info file under movie_info,
 * keyed by the URI. repair reads the record back, writes the payload at the position through a
 * channel on the URI's path, cuts off everything after it, and writes a computed 8-byte value at
 * the offset. The payload copy is done by copyDataChunked or copyDataBlock, and both reread the
 * same info file.
 */
package com.synerix.android.lib.recorder.repair

import analytics.Analytics
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.synerix.android.lib.recorder.util.describe
import com.synerix.android.recorder.base.RecLogger as LogUtil
import com.synerix.android.recorder.log.L
import common.Utils
import nio.FileChannelWrapper
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer

object RepairTool {

    private const val TAG = "RepairTool"
    /**
     * Tags written as 8-byte longs before each field of the info file; the readers dispatch on
     * these values, so the writer and the readers must agree on them.
     */
    private const val RFLAG_TYPE = 0x10000001
    private const val RFLAG_OFFSET = 0x10000011
    private const val RFLAG_DATA = 0x10000111
    /**
     * Chunk size for copyDataChunked: a 10000-byte payload is copied as 4096, 4096 and 1808 bytes.
     */
    private const val BUF_LEN = 4096

    //写缓存
    fun writeRepairData(
        context: Context,
        uri: Uri,
        repairData: RepairData
    ): Boolean {
        try {
            val path = getInfoPath(context, uri)
            val cacheFile = File(path)
            // Deleting first matters because "rw" mode does not truncate, so a shorter new record
            // would otherwise keep stale bytes past its end.
            if (cacheFile.exists()) {
                cacheFile.delete()
            }
            RandomAccessFile(File(path), "rw").use { f ->
            // 位置
            f.writeLong(RFLAG_TYPE.toLong())
            f.writeLong(repairData.position)
            // 偏移
            f.writeLong(RFLAG_OFFSET.toLong())
            f.writeLong(repairData.offset)
            // data
            f.writeLong(RFLAG_DATA.toLong())
            f.writeInt(repairData.data.remaining())
            val buffer = ByteArray(repairData.data.remaining())
            // Reading the payload advances repairData.data to its limit, so the caller's buffer
            // has nothing remaining afterwards.
            repairData.data.get(buffer)
            f.write(buffer)
            f.close()
            }
            return true
        } catch (t: Throwable) {
            t.printStackTrace()
            LogUtil.loge(TAG) { "cache fail : ${t.message}" }
            return false

        }
    }

    //清除缓存
    fun clearCache(context: Context, uri: Uri) {
        try {
            if (LogUtil.isLoggable(Log.VERBOSE)) {
                val logMsg = "Thread[${Thread.currentThread().name}]: clear media Cache"
                Log.v(TAG, logMsg)
                if (LogUtil.collectLogs) {
                    LogUtil.logs.add(Pair(TAG, logMsg))
                }
                if (LogUtil.writeLogs) {
                    L.write(TAG, logMsg)
                }
            }
            // Errors from building the path or deleting are only printed, and File.delete just
            // returns false when the file is absent.
            val path = getInfoPath(context, uri)
            val f = File(path)
            f.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    //获取缓存的文件的路径
    fun getInfoPath(context: Context, path: Uri): String {
        var basePath: String? = null
        val pp = Utils.frontFacingDirectory
        // The front-facing directory is used when it has a path; otherwise the app's internal
        // files directory is used.
        if (pp?.path?.also { basePath = it } == null) {
            //Internal private storage
            basePath = context.filesDir.path
        }
        val dir = "$basePath/movie_info"
        val ff = File(dir)
        // mkdirs runs on every lookup, so readers also create the movie_info directory.
        ff.mkdirs()
        // The file is named by the URI's hash code: a hash of -12345 gives movie_info/-12345.info.
        return "$dir/" + path.hashCode() + ".info"
    }

    /**
     * Returns null when the URI has no path. "rw" mode creates the target file if it is missing,
     * and the caller must close the returned wrapper.
     */
    fun openChannel(uri: Uri): FileChannelWrapper? {
        val path = uri.path
        if (path != null) {
            val file = File(path)
            val ioFile =  RandomAccessFile(file, "rw")
            return FileChannelWrapper(ioFile.channel)
        }

        return null
    }

    fun isRepairInfoValid(context: Context, uri: Uri): Boolean {
        val path = getInfoPath(context, uri)
        val f = File(path)
        // The fixed header is 44 bytes, so this requires more than 56 payload bytes; the tags
        // themselves are not parsed.
        return f.exists() && f.isFile && f.length() > 100
    }

    /**
     * Writes the cached data back at the recorded position, truncates what follows
     * and writes the new value at the recorded offset.
     */
    fun repair(
        context: Context,
        uri: Uri,
        largerData: Boolean
    ): Boolean {
        val path = getInfoPath(context, uri)
        var position: Long = 0
        var offset: Long = 0
        var dataLen = 0
        var readFailed = false
        var needRepair = false
        if (!TextUtils.isEmpty(path)) {
            val file = File(path)
            if (file.exists()) {
                val f = RandomAccessFile(file, "r")
                // The loop stops once position, offset and length are all positive, on a
                // non-positive length, or on a read error; an unrecognised tag is consumed as a
                // bare 8-byte value.
                while (true) {
                    if (offset > 0 && position > 0 && dataLen > 0) {
                        break
                    }
                    try {
                        when (f.readLong()) {
                            RFLAG_TYPE.toLong() -> position = f.readLong()
                            RFLAG_OFFSET.toLong() -> offset = f.readLong()
                            RFLAG_DATA.toLong() -> {
                                dataLen = f.readInt()
                                if (dataLen <= 0) {
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Reaching end of file before all three fields are found lands here and
                        // cancels the repair.
                        readFailed = true
                        break
                    }
                }
                f.close()
                needRepair = !readFailed && dataLen > 0
            }
        }
        if (needRepair) {
            try {
                // A URI without a path ends the repair with false; on every other path the finally
                // below closes the channel.
                val resEdit = openChannel(uri) ?: return false
                try {
                if (LogUtil.isLoggable(Log.VERBOSE)) {
                    val logMsg = "Thread[${Thread.currentThread().name}]: info : position = $position , offset = $offset"
                    Log.v(TAG, logMsg)
                    if (LogUtil.collectLogs) {
                        LogUtil.logs.add(Pair(TAG, logMsg))
                    }
                    if (LogUtil.writeLogs) {
                        L.write(TAG, logMsg)
                    }
                }
                // realPos is the distance from offset to position plus 8; for example, position
                // 1000 and offset 200 give 808.
                val realPos = position - offset + 8
                resEdit.setPosition(position)
                // The first try (false) copies in chunks; true is the caller's second try, which
                // copies the payload in one block.
                if (largerData) {
                    copyDataBlock(context, uri, resEdit)
                } else {
                    copyDataChunked(context, uri, resEdit)
                }
                // The channel position after the copy marks the end of the restored data, and
                // anything beyond it is truncated away.
                val off = resEdit.position()
                if (resEdit.size() > off) {
                    val sizeBefore = resEdit.size()
                    val ch = resEdit.channel
                    ch.truncate(off)
                    val sizeAfter = resEdit.size()
                    if (LogUtil.isLoggable(Log.VERBOSE)) {
                        val logMsg = "Thread[${Thread.currentThread().name}]: size: $sizeBefore , end pos = $off, truncate newSize = $sizeAfter"
                        Log.v(TAG, logMsg)
                        if (LogUtil.collectLogs) {
                            LogUtil.logs.add(Pair(TAG, logMsg))
                        }
                        if (LogUtil.writeLogs) {
                            L.write(TAG, logMsg)
                        }
                    }
                }

                // The value is written as a big-endian long, ByteBuffer's default order, over the
                // 8 bytes at offset.
                resEdit.setPosition(offset)
                resEdit.write(
                    (ByteBuffer.allocate(8)
                        .putLong(realPos)
                        .flip() as ByteBuffer)
                )
                return true
                } finally {
                    resEdit.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val msg = "Exception: ${e.describe()} : ${e.message}"
                Analytics.onEvent("dev_repair_exception") { putString("type", msg) }
            } catch (t: Throwable) {
                t.printStackTrace()
                val msg = "Throwable: ${t.describe()} : ${t.message}"
                Analytics.onEvent("dev_repair_exception") { putString("type", msg) }
            }
        }
        return false
    }

    /**
     * 比较正常的方式，对于文件较大的时候，会造成OOM崩溃
     */
    @Throws(IOException::class)
    fun copyDataBlock(
        context: Context,
        uri: Uri, destChannel: FileChannelWrapper
    ) {
        // A missing info file returns without writing and leaves the channel at position, so
        // repair then truncates the file there.
        val path = getInfoPath(context, uri)
        if (TextUtils.isEmpty(path)) {
            return
        }
        val file = File(path)
        if (!file.exists()) {
            return
        }
        val f = RandomAccessFile(file, "r")
        try {
            while (true) {
                // The position and offset values are read and discarded; only the payload is
                // copied, and the loop exits after it. A file with no data tag ends in an
                // EOFException.
                when (f.readLong()) {
                    RFLAG_TYPE.toLong() -> f.readLong()
                    RFLAG_OFFSET.toLong() -> f.readLong()
                    RFLAG_DATA.toLong() -> {
                        val data = f.readInt()
                        // The whole payload sits in one heap buffer of the recorded length, and a
                        // single read fills as much of it as that read returns.
                        val buf = ByteBuffer.allocate(data)
                        val l = f.read(buf.array())
                        if (l > 0) {
                            buf.position(0)
                            buf.limit(l)
                            // The bytes read are written, from position 0 up to the count read.
                            destChannel.write(buf)
                        }
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is printed and then rethrown, so repair's catch reports it.
            throw e
        } finally {
            f.close();
        }
    }

    /**
     * 分段写入
     */
    @Throws(IOException::class)
    fun copyDataChunked(
        context: Context,
        uri: Uri, destChannel: FileChannelWrapper
    ) {
        val path = getInfoPath(context, uri)
        if (TextUtils.isEmpty(path)) {
            return
        }
        val file = File(path)
        if (!file.exists()) {
            return
        }
        val f = RandomAccessFile(file, "r")
        try {
            while (true) {
                when (f.readLong()) {
                    RFLAG_TYPE.toLong() -> f.readLong()
                    RFLAG_OFFSET.toLong() -> f.readLong()
                    RFLAG_DATA.toLong() -> {
                        // remaining counts the payload bytes still to copy; a read that returns no
                        // bytes stops early and leaves the rest uncopied.
                        var remaining = f.readInt()
                        while (remaining > 0) {
                            val len = Math.min(remaining, BUF_LEN)
                            val array = ByteArray(len)
                            val read = f.read(array, 0, array.size)
                            if (read > 0) {
                                //写入
                                val buf = ByteBuffer.allocateDirect(read)
                                buf.clear()
                                buf.put(array, 0, read)
                                buf.flip()
                                remaining -= read
                                while (buf.hasRemaining()) {
                                    destChannel.write(buf)
                                }
                            } else {
                                break
                            }
                        }
                        break
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            f.close()
        }
    }
}
