package app.media.dao;

import androidx.room.RoomDatabase;

import d2.c_2;
import h2.f_2;

public final class Mp3InsertAdapter extends c_2 {
    public Mp3InsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String b() {
        // INSERT OR REPLACE: a conflicting row is replaced instead of failing the insert.
        return "INSERT OR REPLACE INTO `mp3` (`mid`,`display_name`,`path`,`date_modified`,`size`,`duration`,`valid`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public void d(f_2 statement, Object entity) {
        AudioEntity audioEntity = (AudioEntity) entity;
        // Bind indices follow the column list above, 1 to 7; null strings take f0 instead of Q.
        statement.X(1, (long) audioEntity.mid);
        if (audioEntity.displayName == null) {
            statement.f0(2);
        } else {
            statement.Q(2, audioEntity.displayName);
        }
        if (audioEntity.path == null) {
            statement.f0(3);
        } else {
            statement.Q(3, audioEntity.path);
        }
        statement.X(4, audioEntity.dateModified);
        statement.X(5, audioEntity.size);
        statement.X(6, audioEntity.duration);
        // Booleans are stored as 1 or 0.
        statement.X(7, audioEntity.valid ? 1 : 0);
    }
}
