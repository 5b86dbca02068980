package app.media.listener

/**
 * Told the media id of each clip that the editor's preview player moves on to (an empty id when
 * the item has none).
 */
fun interface MediaItemTransitionListener {
    fun onMediaItemTransition(id: String)
}
