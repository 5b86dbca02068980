package music

/** The music panel, under the package that the editor screen imports it from. */
typealias MusicFragment = com.synerix.android.lib.media.fulleditor.music.MusicFragment
