package listener

/** The filter board's listeners, under the package that the board imports them from. */
typealias FilterClickListener = com.synerix.android.lib.media.fulleditor.preview.ui.FilterClickListener
typealias FragmentClickListener = com.synerix.android.lib.media.fulleditor.preview.ui.FragmentClickListener
