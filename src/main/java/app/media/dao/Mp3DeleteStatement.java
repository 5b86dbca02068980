package app.media.dao;

import androidx.room.RoomDatabase;

import d2.m_2;

/**
 * Deletes the mp3 row whose mid equals the single bound argument.
 */
public final class Mp3DeleteStatement extends m_2 {
    public Mp3DeleteStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String b() {
        return "DELETE FROM mp3 WHERE mid = ?";
    }
}
