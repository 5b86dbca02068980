/*
 * Implements the video table contract on a RoomDatabase. Lookups acquire a pooled query, map the
 * single matching row into a VideoEntity, and close the cursor and release the query in a finally
 * block. Single-row writes acquire one of three shared statements built in the constructor, bind
 * the value and then the vid, run it inside a transaction and release it. Inserts reuse the
 * adapter's statement for every entity. setDeleteTimestamp instead compiles a fresh UPDATE sized
 * to its id list, since the number of placeholders changes per call.
 */
package app.media.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DAO for the videos table; writes run between __db.beginTransaction() and __db.endTransaction(), reaching setTransactionSuccessful() only if the
 * statement did not throw.
 */
public final class VideoDaoImpl implements VideoDao {
    public final VideoDeleteStatement videoDeleteStatement;
    public final VideoInsertAdapter videoInsertAdapter;
    public final VideoUpdateCompressSizeStatement videoUpdateCompressSizeStatement;
    public final VideoUpdateValidStatement videoUpdateValidStatement;
    /**
     * Database every query and statement runs on, and whose transactions the write methods open
     * and close.
     */
    public final RoomDatabase __db;

    public VideoDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.videoInsertAdapter = new VideoInsertAdapter(roomDatabase);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.videoUpdateValidStatement = new VideoUpdateValidStatement(roomDatabase);
        this.videoUpdateCompressSizeStatement = new VideoUpdateCompressSizeStatement(roomDatabase);
        this.videoDeleteStatement = new VideoDeleteStatement(roomDatabase);
    }

    @Override
    public VideoEntity findByVid(int vid) {
        // The query comes from Room's pool with one argument slot, and is returned by release() in
        // the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM videos WHERE vid LIKE ? LIMIT 1", 1);
        query.bindLong(1, vid);
        this.__db.assertNotSuspendingTransaction();
        VideoEntity videoEntity = null;
        Cursor cursor = this.__db.query(query);
        try {
            // Indices are resolved by column name, so a result lacking any of these thirteen
            // columns throws before a row is read.
            int vidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "vid");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_name");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int widthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "width");
            int heightIndex = CursorUtil.getColumnIndexOrThrow(cursor, "height");
            int bitrateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "bitrate");
            int resolutionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resolution");
            int deleteTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "delete_timestamp");
            int validIndex = CursorUtil.getColumnIndexOrThrow(cursor, "valid");
            int compressSizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "compress_size");
            // An empty result leaves videoEntity null, which is what the caller receives.
            if (cursor.moveToFirst()) {
                int entityVid = cursor.getInt(vidIndex);
                String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                String path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                long dateModified = cursor.getLong(dateModifiedIndex);
                long size = cursor.getLong(sizeIndex);
                long duration = cursor.getLong(durationIndex);
                int width = cursor.getInt(widthIndex);
                int height = cursor.getInt(heightIndex);
                long bitrate = cursor.getLong(bitrateIndex);
                // Text columns are null-checked before getString; numeric columns are read with
                // getInt or getLong without a check.
                String resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                long deleteTimestamp = cursor.getLong(deleteTimestampIndex);
                boolean valid = true;
                // The stored integer 0 means invalid; any other value, not just 1, is read as
                // valid.
                if (cursor.getInt(validIndex) == 0) {
                    valid = false;
                }
                videoEntity = new VideoEntity(entityVid, displayName, path, dateModified, size, duration, width, height, bitrate, resolution, deleteTimestamp, valid, cursor.getLong(compressSizeIndex));
            }
            return videoEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void setInvalid(int vid) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.videoUpdateValidStatement.acquire();
        // Binds valid = 0 into the first placeholder and the vid into the second, e.g.
        // setInvalid(42) runs UPDATE videos SET valid = 0 WHERE vid = 42.
        statement.bindLong(1, 0L);
        statement.bindLong(2, (long) vid);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            // endTransaction() and returning the statement run even if executeUpdateDelete() throws; setTransactionSuccessful() is then skipped.
            this.__db.endTransaction();
            this.videoUpdateValidStatement.release(statement);
        }
    }

    @Override
    public void deleteByVid(int vid) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.videoDeleteStatement.acquire();
        // The single placeholder is the vid; a vid with no row deletes nothing and still commits.
        statement.bindLong(1, (long) vid);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.videoDeleteStatement.release(statement);
        }
    }

    @Override
    public void insert(VideoEntity... videoEntities) {
        // The whole batch shares one transaction, so if any row throws, setTransactionSuccessful()
        // is skipped and none of this call's rows are committed.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            SupportSQLiteStatement statement = this.videoInsertAdapter.acquire();
            try {
                // One statement, rebound for each entity; an empty array inserts nothing yet still
                // reaches setTransactionSuccessful().
                for (VideoEntity videoEntity : videoEntities) {
                    this.videoInsertAdapter.bind(statement, videoEntity);
                    statement.executeInsert();
                }
            } finally {
                // Statement is handed back before setTransactionSuccessful(), even when a row fails.
                this.videoInsertAdapter.release(statement);
            }
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void setDeleteTimestamp(long timestamp, ArrayList<Integer> vids) {
        this.__db.assertNotSuspendingTransaction();
        // The id list cannot be bound as one value, so the SQL is built with one ? per id; for
        // vids [3, 7, 9] it becomes UPDATE videos SET delete_timestamp = ? WHERE vid IN (?,?,?).
        StringBuilder builder = new StringBuilder("UPDATE videos SET delete_timestamp = ? WHERE vid IN (");
        // A null list throws NullPointerException here; an empty list yields IN () with no id
        // placeholders.
        int size = vids.size();
        // One placeholder per id, comma separated
        for (int i = 0; i < size; i++) {
            builder.append("?");
            // The comma is skipped after the last placeholder, so size 3 appends ?,?,? rather than
            // ?,?,?,.
            if (i < size - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        // Compiled on each call rather than taken from a shared statement, because its SQL depends
        // on the list length.
        SupportSQLiteStatement statement = this.__db.compileStatement(builder.toString());
        statement.bindLong(1, timestamp);
        // Placeholder 1 holds the timestamp, so ids start at 2; in the [3, 7, 9] example they bind
        // to 2, 3 and 4 in iteration order.
        int index = 2;
        for (Integer id : vids) {
            // A null id goes to bindNull rather than being unboxed, which would throw
            // NullPointerException.
            if (id == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, (long) id.intValue());
            }
            index++;
        }
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void setCompressSize(int vid, long compressSize) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.videoUpdateCompressSizeStatement.acquire();
        // Size goes into placeholder 1 and vid into 2, matching UPDATE videos SET compress_size =
        // ? WHERE vid = ?.
        statement.bindLong(1, compressSize);
        statement.bindLong(2, (long) vid);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.videoUpdateCompressSizeStatement.release(statement);
        }
    }
}
