package app.media.dao;

import androidx.room.RoomDatabase;

import d2.m_2;

/**
 * Shared UPDATE of compress_size; binds the size first, then vid.
 */
public final class VideoUpdateCompressSizeStatement extends m_2 {
    public VideoUpdateCompressSizeStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String b() {
        return "UPDATE videos SET compress_size = ? WHERE vid = ?";
    }
}
