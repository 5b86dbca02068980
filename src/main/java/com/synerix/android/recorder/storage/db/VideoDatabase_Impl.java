/*
 * Room's database implementation: it builds the SQLite open helper with the version-4 schema of
 * the videos and mp3 tables, tracks those two tables for change notifications, and hands out one
 * DAO of each kind, created on first use. Opening runs through RoomOpenHelper, whose delegate
 * creates or drops the tables. On open, the delegate binds the database handle and starts
 * invalidation tracking before any DAO query relies on them.
 */
package com.synerix.android.recorder.storage.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.media.dao.Mp3Dao;
import app.media.dao.Mp3DaoImpl;
import app.media.dao.VideoDao;
import app.media.dao.VideoDaoImpl;

/**
 * The schema of version 4 (the tables that migrations 1→4 of VideoDatabaseHolder lead to) and the
 * DAOs over it.
 */
public final class VideoDatabase_Impl extends VideoDatabase {
    /**
     * Volatile so the double-checked creation in the DAO getters publishes a fully built DAO to
     * other threads.
     */
    private volatile VideoDao _videoDao;
    private volatile Mp3Dao _mp3Dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 4. The string passed after the delegate is the identity hash that
        // RoomOpenHelper checks against the one stored in the database.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets table creation run again without failing. Rows inserted
                // without delete_timestamp or compress_size get 0 in those columns.
                db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`vid` INTEGER NOT NULL, `display_name` TEXT, `path` TEXT, "
                        + "`date_modified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `duration` INTEGER NOT NULL, "
                        + "`width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `bitrate` INTEGER NOT NULL, `resolution` TEXT, "
                        + "`delete_timestamp` INTEGER NOT NULL DEFAULT 0, `valid` INTEGER NOT NULL, "
                        + "`compress_size` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`vid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `mp3` (`mid` INTEGER NOT NULL, `display_name` TEXT, "
                        + "`path` TEXT, `date_modified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `valid` INTEGER NOT NULL, PRIMARY KEY(`mid`))");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `videos`");
                db.execSQL("DROP TABLE IF EXISTS `mp3`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // The handle must be set and tracking started here, before queries run, or table
                // change notifications would not fire.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "video-db-4");
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(callback).build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers of videos or mp3 are told when writes touch those tables.
        return new InvalidationTracker(this, "videos", "mp3");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Both deletes share one transaction, so either both tables are emptied or, on failure,
        // neither is.
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `videos`");
            db.execSQL("DELETE FROM `mp3`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public VideoDao videoDao() {
        // Checked again inside the lock so that two threads racing here still create only one DAO.
        if (_videoDao == null) {
            synchronized (this) {
                if (_videoDao == null) {
                    _videoDao = new VideoDaoImpl(this);
                }
            }
        }
        return _videoDao;
    }

    @Override
    public Mp3Dao mp3Dao() {
        if (_mp3Dao == null) {
            synchronized (this) {
                if (_mp3Dao == null) {
                    _mp3Dao = new Mp3DaoImpl(this);
                }
            }
        }
        return _mp3Dao;
    }
}
