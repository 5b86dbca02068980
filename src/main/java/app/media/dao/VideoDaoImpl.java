package app.media.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import d2.k_2;
import f2.b_2;
import h2.f_2;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * DAO for the videos table; writes run between __db.c() and __db.j(), reaching m() only if the
 * statement did not throw.
 */
public final class VideoDaoImpl implements VideoDao {
    public final VideoDeleteStatement videoDeleteStatement;
    public final VideoInsertAdapter videoInsertAdapter;
    public final VideoUpdateCompressSizeStatement videoUpdateCompressSizeStatement;
    public final VideoUpdateValidStatement videoUpdateValidStatement;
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
        // Single argument and LIMIT 1, so at most one row is mapped.
        k_2 query = k_2.c(1, "SELECT * FROM videos WHERE vid LIKE ? LIMIT 1");
        query.X(1, vid);
        this.__db.b();
        VideoEntity videoEntity = null;
        Cursor cursor = this.__db.l(query);
        try {
            int vidIndex = b_2.a(cursor, "vid");
            int displayNameIndex = b_2.a(cursor, "display_name");
            int pathIndex = b_2.a(cursor, "path");
            int dateModifiedIndex = b_2.a(cursor, "date_modified");
            int sizeIndex = b_2.a(cursor, "size");
            int durationIndex = b_2.a(cursor, "duration");
            int widthIndex = b_2.a(cursor, "width");
            int heightIndex = b_2.a(cursor, "height");
            int bitrateIndex = b_2.a(cursor, "bitrate");
            int resolutionIndex = b_2.a(cursor, "resolution");
            int deleteTimestampIndex = b_2.a(cursor, "delete_timestamp");
            int validIndex = b_2.a(cursor, "valid");
            int compressSizeIndex = b_2.a(cursor, "compress_size");
            // With no row, videoEntity stays null and null is returned.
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
                // Only display_name, path and resolution can come back null; numeric columns are
                // read directly.
                String resolution = cursor.isNull(resolutionIndex) ? null : cursor.getString(resolutionIndex);
                long deleteTimestamp = cursor.getLong(deleteTimestampIndex);
                // valid is stored as an int; any non-zero value maps to true.
                boolean valid = true;
                if (cursor.getInt(validIndex) == 0) {
                    valid = false;
                }
                videoEntity = new VideoEntity(entityVid, displayName, path, dateModified, size, duration, width, height, bitrate, resolution, deleteTimestamp, valid, cursor.getLong(compressSizeIndex));
            }
            return videoEntity;
        } finally {
            // Cursor and query are released even if reading throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void setInvalid(int vid) {
        this.__db.b();
        f_2 statement = this.videoUpdateValidStatement.a();
        // Order matches the SQL: valid (0) at index 1, vid at index 2.
        statement.X(1, 0L);
        statement.X(2, (long) vid);
        this.__db.c();
        try {
            statement.F();
            this.__db.m();
        } finally {
            // j() and returning the statement run even if F() throws; m() is then skipped.
            this.__db.j();
            this.videoUpdateValidStatement.c(statement);
        }
    }

    @Override
    public void deleteByVid(int vid) {
        this.__db.b();
        f_2 statement = this.videoDeleteStatement.a();
        statement.X(1, (long) vid);
        this.__db.c();
        try {
            statement.F();
            this.__db.m();
        } finally {
            this.__db.j();
            this.videoDeleteStatement.c(statement);
        }
    }

    @Override
    public void insert(VideoEntity... videoEntities) {
        this.__db.b();
        this.__db.c();
        try {
            f_2 statement = this.videoInsertAdapter.a();
            try {
                // One statement, rebound for each entity; an empty array inserts nothing yet still
                // reaches m().
                for (VideoEntity videoEntity : videoEntities) {
                    this.videoInsertAdapter.d(statement, videoEntity);
                    statement.O();
                }
            } finally {
                // Statement is handed back before m(), even when a row fails.
                this.videoInsertAdapter.c(statement);
            }
            this.__db.m();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public void setDeleteTimestamp(long timestamp, ArrayList<Integer> vids) {
        this.__db.b();
        // SQL is built per call because the IN list length depends on vids.size().
        StringBuilder builder = new StringBuilder("UPDATE videos SET delete_timestamp = ? WHERE vid IN (");
        int size = vids.size();
        // One placeholder per id, comma separated
        for (int i = 0; i < size; i++) {
            builder.append("?");
            if (i < size - 1) {
                builder.append(",");
            }
        }
        // For three ids this yields "... IN (?,?,?)".
        builder.append(")");
        f_2 statement = this.__db.d(builder.toString());
        // timestamp takes index 1, so ids fill indices 2 through size + 1; three ids use 2, 3 and
        // 4.
        statement.X(1, timestamp);
        int index = 2;
        for (Integer id : vids) {
            // A null id goes to f0 rather than being unboxed, which would throw
            // NullPointerException.
            if (id == null) {
                statement.f0(index);
            } else {
                statement.X(index, (long) id.intValue());
            }
            index++;
        }
        // This statement is built fresh here, so no shared adapter gets it back in finally.
        this.__db.c();
        try {
            statement.F();
            this.__db.m();
        } finally {
            this.__db.j();
        }
    }

    @Override
    public void setCompressSize(int vid, long compressSize) {
        this.__db.b();
        f_2 statement = this.videoUpdateCompressSizeStatement.a();
        // compressSize binds to index 1 and vid to index 2, matching the UPDATE.
        statement.X(1, compressSize);
        statement.X(2, (long) vid);
        this.__db.c();
        try {
            statement.F();
            this.__db.m();
        } finally {
            this.__db.j();
            this.videoUpdateCompressSizeStatement.c(statement);
        }
    }
}
