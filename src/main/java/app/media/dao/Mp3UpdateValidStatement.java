/*
 * Supplies the SQL that sets valid for one mid; the DAO binds valid first, then mid.
 */
package app.media.dao;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public final class Mp3UpdateValidStatement extends SharedSQLiteStatement {
    public Mp3UpdateValidStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "UPDATE mp3 SET valid = ? WHERE mid = ?";
    }
}
