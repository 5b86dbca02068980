package app.media.dao;

import androidx.room.RoomDatabase;

import d2.m_2;

/**
 * Shared UPDATE for the valid flag; binds the value first, then mid.
 */
public final class Mp3UpdateValidStatement extends m_2 {
    public Mp3UpdateValidStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String b() {
        return "UPDATE mp3 SET valid = ? WHERE mid = ?";
    }
}
