package com.synerix.android.screen.recorder.ui.main

import android.app.Activity
import android.app.PendingIntent
import android.content.ClipData
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.robolectric.Shadows.shadowOf

/**
 * The media store of the tests: rows of files (_data, duration, width, height, ...) in one SQLite
 * table for each of video, images and audio, answering queries with the caller's selection, and
 * delete requests with a pending intent for the user's confirmation.
 */
class TestMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase
    val deleteRequests = ArrayList<List<Uri>>()

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        for (t in TABLES) {
            db.execSQL(
                "CREATE TABLE $t (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, " +
                    "_size INTEGER, date_added INTEGER, date_modified INTEGER, duration INTEGER, width INTEGER, " +
                    "height INTEGER, mime_type TEXT)"
            )
        }
        instance = this
        return true
    }

    private fun table(uri: Uri): String = TABLES.first { uri.pathSegments.contains(it) }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        var where = selection
        var args = selectionArgs
        if (uri.lastPathSegment?.toLongOrNull() != null) {
            where = "_id = ?"
            args = arrayOf(uri.lastPathSegment!!)
        }
        return db.query(table(uri), projection, where, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert(table(uri), null, values))

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int =
        db.delete(table(uri), "_id = ?", arrayOf(uri.lastPathSegment))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        db.update(table(uri), values, "_id = ?", arrayOf(uri.lastPathSegment))

    override fun shutdown() {
        db.close()
    }

    override fun getType(uri: Uri): String? = null

    /** The row's file; like the real store's, it stays open for a writer that closes its copy early. */
    override fun openFile(uri: Uri, mode: String): android.os.ParcelFileDescriptor {
        val path = db.query(table(uri), arrayOf("_data"), "_id = ?", arrayOf(uri.lastPathSegment), null, null, null)
            .use { if (it.moveToFirst()) it.getString(0) else throw java.io.FileNotFoundException("$uri") }
        val file = android.os.ParcelFileDescriptor.open(java.io.File(path), android.os.ParcelFileDescriptor.parseMode(mode))
        return object : android.os.ParcelFileDescriptor(file) {
            override fun close() {}
        }
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle {
        @Suppress("DEPRECATION")
        val clip = extras?.keySet()?.map { extras.get(it) }?.filterIsInstance<ClipData>()?.firstOrNull()
        val uris = (0 until (clip?.itemCount ?: 0)).map { clip!!.getItemAt(it).uri }
        deleteRequests.add(uris)
        val intent = Intent("test.media.CONFIRM_DELETE").setPackage(context!!.packageName)
        val pending = PendingIntent.getActivity(context, deleteRequests.size, intent, PendingIntent.FLAG_IMMUTABLE)
        return Bundle().apply { putParcelable("result", pending) }
    }

    /** What the system does once the user allows the last delete request: the files and their rows go. */
    fun approveLastDelete() {
        for (uri in deleteRequests.last()) {
            db.query(table(uri), arrayOf("_data"), "_id = ?", arrayOf(uri.lastPathSegment), null, null, null).use {
                if (it.moveToFirst()) java.io.File(it.getString(0)).delete()
            }
            delete(uri, null, null)
        }
    }

    companion object {
        val TABLES = listOf("video", "images", "audio")
        lateinit var instance: TestMediaStore
    }
}

/** Runs the main looper until the condition holds (the lists load on background threads). */
fun waitFor(activity: Activity, what: String, condition: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        if (condition()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out waiting for $what")
}

/** The first text field under the view (a rename dialog's). */
fun findEditText(view: View): EditText? = when (view) {
    is EditText -> view
    is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
    else -> null
}
