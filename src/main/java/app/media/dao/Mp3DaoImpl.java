/*
 * Implements the mp3 table contract on a RoomDatabase by pairing each operation with a statement
 * helper built once in the constructor. Reads take a pooled query, map the single matching row
 * into an AudioEntity, then close the cursor and release the query. Writes acquire a shared
 * statement, bind its placeholders, run it inside a transaction and hand the statement back. The
 * statement helpers and the database are held for the life of the DAO and reused by every call.
 */
package app.media.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DAO for the mp3 table; each write runs its statement between __db.beginTransaction() and __db.endTransaction(), and reaches
 * setTransactionSuccessful() only if nothing threw.
 */
public final class Mp3DaoImpl implements Mp3Dao {
    public final Mp3DeleteStatement mp3DeleteStatement;
    public final Mp3InsertAdapter mp3InsertAdapter;
    public final Mp3UpdateValidStatement mp3UpdateValidStatement;
    /**
     * Database that every statement and query runs against, and whose transactions the write
     * methods open and close.
     */
    public final RoomDatabase __db;

    public Mp3DaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.mp3InsertAdapter = new Mp3InsertAdapter(roomDatabase);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.mp3UpdateValidStatement = new Mp3UpdateValidStatement(roomDatabase);
        this.mp3DeleteStatement = new Mp3DeleteStatement(roomDatabase);
    }

    @Override
    public AudioEntity findByMid(int mid) {
        // One bound parameter; the query object comes from Room's pool and must be released, which
        // the finally block below does.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM mp3 WHERE mid LIKE ? LIMIT 1", 1);
        query.bindLong(1, mid);
        this.__db.assertNotSuspendingTransaction();
        AudioEntity audioEntity = null;
        Cursor cursor = this.__db.query(query);
        try {
            // Column indices are looked up by name, so a missing column throws before any row is
            // read.
            int midIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mid");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_name");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int dateModifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "date_modified");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int durationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duration");
            int validIndex = CursorUtil.getColumnIndexOrThrow(cursor, "valid");
            // With no matching row moveToFirst() is false and the method returns null.
            if (cursor.moveToFirst()) {
                int entityMid = cursor.getInt(midIndex);
                String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                String path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                // The valid column is stored as an integer: 0 maps to false, any other value to
                // true.
                audioEntity = new AudioEntity(entityMid, displayName, path, cursor.getLong(dateModifiedIndex), cursor.getLong(sizeIndex), cursor.getLong(durationIndex), cursor.getInt(validIndex) != 0);
            }
            return audioEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void setInvalid(int mid) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.mp3UpdateValidStatement.acquire();
        // Placeholder 1 is valid and 2 is mid in UPDATE mp3 SET valid = ? WHERE mid = ?; binding 0
        // marks the row invalid, e.g. setInvalid(5) stores valid = 0 for mid 5.
        statement.bindLong(1, 0L);
        statement.bindLong(2, (long) mid);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Releasing the statement lets the next caller reuse the same compiled UPDATE.
            this.mp3UpdateValidStatement.release(statement);
        }
    }

    @Override
    public void deleteByMid(int mid) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.mp3DeleteStatement.acquire();
        statement.bindLong(1, (long) mid);
        this.__db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.mp3DeleteStatement.release(statement);
        }
    }

    @Override
    public void insert(AudioEntity... audioEntities) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            SupportSQLiteStatement statement = this.mp3InsertAdapter.acquire();
            try {
                // All entities share one statement, rebound per row; an empty array inserts
                // nothing but still reaches setTransactionSuccessful().
                for (AudioEntity audioEntity : audioEntities) {
                    this.mp3InsertAdapter.bind(statement, audioEntity);
                    statement.executeInsert();
                }
            } finally {
                // The statement goes back to the adapter before setTransactionSuccessful(), even if a row fails.
                this.mp3InsertAdapter.release(statement);
            }
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
