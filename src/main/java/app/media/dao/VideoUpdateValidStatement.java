/*
 * Supplies the SQL that sets valid for one vid, binding the flag first and the vid second.
 */
package app.media.dao;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class VideoUpdateValidStatement extends SharedSQLiteStatement {
    public VideoUpdateValidStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "UPDATE videos SET valid = ? WHERE vid = ?";
    }
}
