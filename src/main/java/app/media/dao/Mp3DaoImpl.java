package app.media.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import d2.k_2;
import f2.b_2;
import h2.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DAO for the mp3 table; each write runs its statement between __db.c() and __db.j(), and reaches
 * m() only if nothing threw.
 */
public final class Mp3DaoImpl implements Mp3Dao {
    public final Mp3DeleteStatement mp3DeleteStatement;
    public final Mp3InsertAdapter mp3InsertAdapter;
    public final Mp3UpdateValidStatement mp3UpdateValidStatement;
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
        // One bind argument, and LIMIT 1 means at most one row is read.
        k_2 query = k_2.c(1, "SELECT * FROM mp3 WHERE mid LIKE ? LIMIT 1");
        query.X(1, mid);
        this.__db.b();
        AudioEntity audioEntity = null;
        Cursor cursor = this.__db.l(query);
        try {
            int midIndex = b_2.a(cursor, "mid");
            int displayNameIndex = b_2.a(cursor, "display_name");
            int pathIndex = b_2.a(cursor, "path");
            int dateModifiedIndex = b_2.a(cursor, "date_modified");
            int sizeIndex = b_2.a(cursor, "size");
            int durationIndex = b_2.a(cursor, "duration");
            int validIndex = b_2.a(cursor, "valid");
            // With no matching row, audioEntity stays null and null is returned rather than an
            // exception thrown.
            if (cursor.moveToFirst()) {
                int entityMid = cursor.getInt(midIndex);
                // Text columns may hold SQL NULL and map to null strings; valid is stored as an
                // int, and any non-zero value reads as true.
                String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                String path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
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
        this.__db.b();
        f_2 statement = this.mp3UpdateValidStatement.a();
        // Order matches the UPDATE: valid (0, i.e. false) at index 1, mid at index 2.
        statement.X(1, 0L);
        statement.X(2, (long) mid);
        this.__db.c();
        try {
            statement.F();
            this.__db.m();
        } finally {
            this.__db.j();
            this.mp3UpdateValidStatement.c(statement);
        }
    }

    @Override
    public void deleteByMid(int mid) {
        this.__db.b();
        f_2 statement = this.mp3DeleteStatement.a();
        statement.X(1, (long) mid);
        this.__db.c();
        try {
            statement.F();
            this.__db.m();
        } finally {
            this.__db.j();
            this.mp3DeleteStatement.c(statement);
        }
    }

    @Override
    public void insert(AudioEntity... audioEntities) {
        this.__db.b();
        this.__db.c();
        try {
            f_2 statement = this.mp3InsertAdapter.a();
            try {
                // All entities share one statement, rebound per row; an empty array inserts
                // nothing but still reaches m().
                for (AudioEntity audioEntity : audioEntities) {
                    this.mp3InsertAdapter.d(statement, audioEntity);
                    statement.O();
                }
            } finally {
                // The statement goes back to the adapter before m(), even if a row fails.
                this.mp3InsertAdapter.c(statement);
            }
            this.__db.m();
        } finally {
            this.__db.j();
        }
    }
}
