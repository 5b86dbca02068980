package player

/** The convert screen's preview player, as the editor's. */
typealias PlayerController = playback.EditInnerController
