package app.media.dao;

import androidx.room.RoomDatabase;

import d2.m_2;

/**
 * Shared UPDATE for the valid flag; binds the value first, then vid.
 */
public final class VideoUpdateValidStatement extends m_2 {
    public VideoUpdateValidStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String b() {
        return "UPDATE videos SET valid = ? WHERE vid = ?";
    }
}
