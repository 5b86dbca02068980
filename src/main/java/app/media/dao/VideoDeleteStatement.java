package app.media.dao;

import androidx.room.RoomDatabase;

import d2.m_2;

/**
 * Deletes the videos row whose vid equals the single bound argument.
 */
public final class VideoDeleteStatement extends m_2 {
    public VideoDeleteStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String b() {
        return "DELETE FROM videos WHERE vid = ?";
    }
}
