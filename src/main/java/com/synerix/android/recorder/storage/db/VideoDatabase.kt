package com.synerix.android.recorder.storage.db

import androidx.room.RoomDatabase
import app.media.dao.Mp3Dao
import app.media.dao.VideoDao

/**
 * The local index of recorded videos and mp3 files (`video-db`, version 4), opened by
 * VideoDatabaseHolder; Room finds its implementation, VideoDatabase_Impl, by name.
 */
abstract class VideoDatabase : RoomDatabase() {
    abstract fun videoDao(): VideoDao

    abstract fun mp3Dao(): Mp3Dao
}
