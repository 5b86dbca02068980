/*
 * Supplies the delete-by-mid SQL that Room compiles and shares between calls to
 * Mp3DaoImpl.deleteByMid.
 */
package app.media.dao;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class Mp3DeleteStatement extends SharedSQLiteStatement {
    public Mp3DeleteStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM mp3 WHERE mid = ?";
    }
}
