/*
 * Supplies the delete-by-vid SQL that Room compiles and shares between calls to
 * VideoDaoImpl.deleteByVid.
 */
package app.media.dao;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class VideoDeleteStatement extends SharedSQLiteStatement {
    public VideoDeleteStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM videos WHERE vid = ?";
    }
}
