/*
 * Holds one audio row whose fields match the columns of the mp3 table created by the 3→4
 * migration.
 */
package app.media.dao

data class AudioEntity(
    @JvmField val mid: Int,
    @JvmField val displayName: String?,
    @JvmField val path: String?,
    @JvmField val dateModified: Long,
    @JvmField val size: Long,
    @JvmField val duration: Long,
    @JvmField val valid: Boolean,
) {
    /**
     * Numbers and booleans are quoted too, so every value is rendered as a JSON string.
     */
    override fun toString() = """
        {"mid":"$mid","display_name":"$displayName","path":"$path","date_modified":"$dateModified","size":"$size","duration":"$duration","valid":"$valid"}
    """.trimIndent()
}
