package app.media.dao;

import androidx.room.RoomDatabase;

import d2.c_2;
import h2.f_2;

public final class VideoInsertAdapter extends c_2 {
    public VideoInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String b() {
        // INSERT OR REPLACE: a conflicting row is replaced instead of failing. Thirteen columns,
        // thirteen placeholders; keep both lists in step.
        return "INSERT OR REPLACE INTO `videos` (`vid`,`display_name`,`path`,`date_modified`,`size`,`duration`,`width`,`height`,`bitrate`,`resolution`,`delete_timestamp`,`valid`,`compress_size`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void d(f_2 statement, Object entity) {
        VideoEntity videoEntity = (VideoEntity) entity;
        // Each bind index equals the column's position in the list above, 1 to 13.
        statement.X(1, (long) videoEntity.vid);
        if (videoEntity.displayName == null) {
            statement.f0(2);
        } else {
            statement.Q(2, videoEntity.displayName);
        }
        if (videoEntity.path == null) {
            statement.f0(3);
        } else {
            statement.Q(3, videoEntity.path);
        }
        statement.X(4, videoEntity.dateModified);
        statement.X(5, videoEntity.size);
        statement.X(6, videoEntity.duration);
        // width and height are ints widened to long for binding.
        statement.X(7, (long) videoEntity.width);
        statement.X(8, (long) videoEntity.height);
        statement.X(9, videoEntity.bitrate);
        if (videoEntity.resolution == null) {
            statement.f0(10);
        } else {
            statement.Q(10, videoEntity.resolution);
        }
        statement.X(11, videoEntity.deleteTimestamp);
        // valid is stored as 1 or 0.
        statement.X(12, videoEntity.valid ? 1 : 0);
        statement.X(13, videoEntity.compressSize);
    }
}
