/*
 * Scans an MP4 file's top-level boxes and reports which of four known box types appear. Each box
 * starts with a 4-byte big-endian size and a 4-byte type. findCriticalBoxes reads the size, lets
 * readBoxType consume the type bytes, marks recognised names in a map, then seeks ahead by the
 * size to the next box.
 */
package com.synerix.android.lib.recorder.util

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.net.toFile
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import com.synerix.android.recorder.base.RecLogger.d as logDebug

/**
 * Consumes exactly four bytes from the current position, so the caller must position the file just
 * after the size field. Any other type yields an empty string, and so does end of file, where
 * read() returns -1.
 */
@Throws(IOException::class)
fun readBoxType(file: RandomAccessFile): String {
    val read = file.read()
    val read2 = file.read()
    val read3 = file.read()
    val read4 = file.read()

    return if (read == 'f'.code && read2 == 't'.code && read3 == 'y'.code && read4 == 'p'.code) {
        "ftyp"
    } else if (read == 'f'.code && read2 == 'r'.code && read3 == 'e'.code && read4 == 'e'.code) {
        "free"
    } else if (read == 'm'.code && read2 == 'o'.code && read3 == 'o'.code && read4 == 'v'.code) {
        "moov"
    } else if (read == 'm'.code && read2 == 'd'.code && read3 == 'a'.code && read4 == 't'.code) {
        "mdat"
    } else ""
}

/**
 * Walks the top-level boxes of an MP4 file and records which of
 * ftyp, free, mdat and moov are present.
 */
fun findCriticalBoxes(context: Context, uri: Uri): Map<String, Boolean> {
    val boxBlocks = hashMapOf<String, Boolean>()
    // A null path or missing file returns an empty map without opening anything.
    if (uri.path?.let { File(it).exists() } != true) {
        return boxBlocks
    }
    var randomAccessFile: RandomAccessFile? = null
    try {
        randomAccessFile = RandomAccessFile(uri.toFile(), "r")
        var nextSeekPos = 0L
        while (true) {
            randomAccessFile.seek(nextSeekPos)
            Log.i("Mp4Util", "method->getMp4CriticalBox nextSeekPos: $nextSeekPos")
            // The size counts the header too, so a 32-byte ftyp box at offset 0 puts the next box
            // at offset 32.
            val boxLength = randomAccessFile.readInt()
            Log.i("Mp4Util", "method->getMp4CriticalBox nextBoxLength: $boxLength")
            val boxType = readBoxType(randomAccessFile)
            Log.i("Mp4Util", "method->getMp4CriticalBox boxType: $boxType")
            if (boxType == "ftyp") {
                boxBlocks["ftyp"] = true
            }
            if (boxType == "free") {
                boxBlocks["free"] = true
            }
            if (boxType == "mdat") {
                boxBlocks["mdat"] = true
            }
            if (boxType == "moov") {
                boxBlocks["moov"] = true
            }
            if (boxLength > 0) {
                val nextPos = boxLength + nextSeekPos
                if (nextPos < randomAccessFile.length()) {
                    if (nextPos >= randomAccessFile.length()) {
                        break
                    }
                    nextSeekPos = nextPos
                    continue
                }
            }
            // Reached when the next box would start at or past the file end, including the normal
            // end of the last box, or when the size is zero or negative.
            Log.e(
                "Mp4Util",
                "method->getMp4CriticalBox illegal boxLength: $boxLength  nextSeekPos: ${nextSeekPos + boxLength} fileLength: ${randomAccessFile.length()}"
            )
            break
        }
    } catch (e: Exception) {
        logDebug("Mp4Util") { "method->getMp4CriticalBox e: $e" }
    } finally {
        try {
            randomAccessFile?.close()
        } catch (e: Exception) {
            logDebug("Mp4Util") { "method->getMp4CriticalBox e: $e" }
        }
    }

    return boxBlocks
}
