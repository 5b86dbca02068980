/*
 * Lazily builds a single Room database file named video-db and shares it across callers. The first
 * caller builds it under a lock and later callers read the volatile field. The registered
 * migrations move the schema from version 1 to 4: the first two each add a column to videos, and
 * the third creates an mp3 table. Upgrades with no migration path are handled by the destructive
 * fallback, which wipes and recreates the tables.
 */
package app.media.dao

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.synerix.android.recorder.storage.db.VideoDatabase

object VideoDatabaseHolder {

    @Volatile
    private var INSTANCE: VideoDatabase? = null
    private val lock = Any()

    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // 升级过程中的操作，例如添加新列、修改表结构等
            database.execSQL("ALTER TABLE videos ADD COLUMN delete_timestamp INTEGER NOT NULL DEFAULT 0")
        }
    }

    private val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // 升级过程中的操作，例如添加新列、修改表结构等
            database.execSQL("ALTER TABLE videos ADD COLUMN compress_size INTEGER NOT NULL DEFAULT 0")
        }
    }

    private val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            // 升级过程中的操作，例如添加新列、修改表结构等
            database.execSQL("CREATE TABLE IF NOT EXISTS `mp3` (`mid` INTEGER NOT NULL, `display_name` TEXT, " +
                    "`path` TEXT, `date_modified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `valid` INTEGER NOT NULL, PRIMARY KEY(`mid`))")
        }
    }
    fun getInstance(context: Context): VideoDatabase? {
        // The second null check inside synchronized stops two threads that both passed the first
        // check from each building a database.
        return INSTANCE ?: synchronized(lock) {
            // Using applicationContext keeps the long-lived singleton from holding on to an
            // Activity context.
            INSTANCE ?: Room.databaseBuilder(context.applicationContext,
                VideoDatabase::class.java, "video-db")
                .fallbackToDestructiveMigration()
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                .build().also { INSTANCE = it }
        }
    }
}
