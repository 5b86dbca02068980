/*
 * Turns an AudioEntity into one INSERT OR REPLACE row for the mp3 table, used by
 * Mp3DaoImpl.insert.
 */
package app.media.dao;

import androidx.room.RoomDatabase;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class Mp3InsertAdapter extends EntityInsertionAdapter {
    public Mp3InsertAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        // OR REPLACE means an insert whose mid already exists replaces that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `mp3` (`mid`,`display_name`,`path`,`date_modified`,`size`,`duration`,`valid`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, Object entity) {
        // The entity arrives as Object; anything other than an AudioEntity makes this cast throw
        // ClassCastException.
        AudioEntity audioEntity = (AudioEntity) entity;
        // Bind indices follow the column list above, 1 to 7; null strings take bindNull instead of bindString.
        statement.bindLong(1, (long) audioEntity.mid);
        if (audioEntity.displayName == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, audioEntity.displayName);
        }
        if (audioEntity.path == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, audioEntity.path);
        }
        statement.bindLong(4, audioEntity.dateModified);
        statement.bindLong(5, audioEntity.size);
        statement.bindLong(6, audioEntity.duration);
        // The boolean is stored as 1 or 0, matching how findByMid reads it back.
        statement.bindLong(7, audioEntity.valid ? 1 : 0);
    }
}
