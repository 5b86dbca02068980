package decoration

import app.subtitle.decoration.DecorationBean

/** A decoration, under the name that the decoration boards use. */
typealias DecorationItem = DecorationBean

/** The whole list of one kind's stickers, the subject of a board's confirm and cancel. */
class ListDecorationBean : DecorationBean()
