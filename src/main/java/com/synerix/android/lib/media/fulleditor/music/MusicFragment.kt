// Placeholder until the music panel comes in (the background-music panel's view is built, its
// fragment is in no file yet): the board that the editor screen opens shows nothing yet.
package com.synerix.android.lib.media.fulleditor.music

import com.synerix.android.lib.media.fulleditor.preview.ui.BaseEditFragment

class MusicFragment : BaseEditFragment()
