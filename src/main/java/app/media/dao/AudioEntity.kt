package app.media.dao

data class AudioEntity(
    val mid: Int,
    val displayName: String?,
    val path: String?,
    val dateModified: Long,
    val size: Long,
    val duration: Long,
    val valid: Boolean,
) {
    /**
     * Every value, numbers and the flag included, is written as a quoted JSON string, and a null
     * name or path becomes the text "null".
     */
    override fun toString() = """
        {"mid":"$mid","display_name":"$displayName","path":"$path","date_modified":"$dateModified","size":"$size","duration":"$duration","valid":"$valid"}
    """.trimIndent()
}
