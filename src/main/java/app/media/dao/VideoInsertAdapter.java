/*
 * Maps a VideoEntity onto one INSERT OR REPLACE row of the videos table, with thirteen
 * placeholders bound in column order for VideoDaoImpl.insert.
 */
package app.media.dao;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class VideoInsertAdapter extends EntityInsertionAdapter {
    public VideoInsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        // OR REPLACE makes an insert with an existing vid overwrite that row rather than fail.
        return "INSERT OR REPLACE INTO `videos` (`vid`,`display_name`,`path`,`date_modified`,`size`,`duration`,`width`,`height`,`bitrate`,`resolution`,`delete_timestamp`,`valid`,`compress_size`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        // Any entity that is not a VideoEntity makes this cast throw ClassCastException.
        VideoEntity videoEntity = (VideoEntity) entity;
        statement.bindLong(1, (long) videoEntity.vid);
        // Only the three String fields can be null; each null String is bound with bindNull
        // instead of bindString.
        if (videoEntity.displayName == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, videoEntity.displayName);
        }
        if (videoEntity.path == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, videoEntity.path);
        }
        statement.bindLong(4, videoEntity.dateModified);
        statement.bindLong(5, videoEntity.size);
        statement.bindLong(6, videoEntity.duration);
        statement.bindLong(7, (long) videoEntity.width);
        statement.bindLong(8, (long) videoEntity.height);
        statement.bindLong(9, videoEntity.bitrate);
        if (videoEntity.resolution == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, videoEntity.resolution);
        }
        statement.bindLong(11, videoEntity.deleteTimestamp);
        // valid is stored as 1 or 0; findByVid turns any nonzero value back into true.
        statement.bindLong(12, videoEntity.valid ? 1 : 0);
        statement.bindLong(13, videoEntity.compressSize);
    }
}
