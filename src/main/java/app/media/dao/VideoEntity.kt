/*
 * Holds one video row, with each field bound by @ColumnInfo to a column name and vid as the
 * primary key. delete_timestamp and compress_size are the columns added by the 1→2 and 2→3
 * migrations, and both default to 0 for existing rows.
 */
package app.media.dao

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

data class VideoEntity(
    @JvmField @PrimaryKey val vid: Int,
    @JvmField @ColumnInfo(name = "display_name") val displayName: String?,
    @JvmField @ColumnInfo(name = "path") val path: String?,
    @JvmField @ColumnInfo(name = "date_modified") val dateModified: Long,
    @JvmField @ColumnInfo(name = "size") val size: Long,
    @JvmField @ColumnInfo(name = "duration") val duration: Long,
    @JvmField @ColumnInfo(name = "width") val width: Int,
    @JvmField @ColumnInfo(name = "height") val height: Int,
    @JvmField @ColumnInfo(name = "bitrate") val bitrate: Long,
    @JvmField @ColumnInfo(name = "resolution") val resolution: String?,
    @JvmField @ColumnInfo(name = "delete_timestamp") val deleteTimestamp: Long,
    @JvmField @ColumnInfo(name = "valid") val valid: Boolean,
    @JvmField @ColumnInfo(name = "compress_size") val compressSize: Long,
) {
    /**
     * Renders every field as a quoted JSON string value, and the output keeps the space after the
     * bitrate entry.
     */
    override fun toString() = """
        {"vid":"$vid","display_name":"$displayName","path":"$path","date_modified":"$dateModified","size":"$size","duration":"$duration","width":"$width","height":"$height","bitrate":"$bitrate", "resolution":"$resolution","delete_timestamp":"$deleteTimestamp","valid":"$valid","compress_size":"$compressSize"}
    """.trimIndent()
}
