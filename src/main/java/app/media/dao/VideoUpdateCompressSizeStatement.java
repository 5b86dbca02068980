/*
 * Supplies the SQL that stores a compressed size for one vid; the DAO binds the size first, then
 * the vid.
 */
package app.media.dao;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class VideoUpdateCompressSizeStatement extends SharedSQLiteStatement {
    public VideoUpdateCompressSizeStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "UPDATE videos SET compress_size = ? WHERE vid = ?";
    }
}
