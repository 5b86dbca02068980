package sticker

import render.StickRenderer
import stick.StickAction
import track.StickTrack

/** The stickers' track and the renderer that draws them. */
class StickData(val track: StickTrack, val renderer: StickRenderer) : StickAction
