package render

/** Draws the stickers over the preview. */
class StickRenderer
