package com.synerix.android.lib.media.fulleditor.preview.selector

/** The picker's model and list, under the names that the picker screen uses. */
typealias MediaSelectorModel = MediaSelectorViewModel
typealias MediaSourceFragment = VideoSelectorFragment
