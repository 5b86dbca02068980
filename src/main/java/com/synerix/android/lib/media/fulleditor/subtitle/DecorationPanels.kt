// Placeholder until the subtitle, emoji and subtitle-style panels come in (BaseDecorationFragment
// and SubtitleStyleFragment.kt are out of the build): the boards that the editor screen opens show
// nothing yet.
package com.synerix.android.lib.media.fulleditor.subtitle

import androidx.fragment.app.Fragment
import com.synerix.android.lib.media.fulleditor.preview.ui.BaseEditFragment
import stickeritems.EmojiItem
import stickeritems.SubtitleItem

class EditSubtitleFragment : BaseEditFragment()

class EditEmojiFragment : BaseEditFragment()

class EmojiBoardFragment : BaseEditFragment() {
    var track = 0
    var stickerItem: EmojiItem? = null
}

class SubtitleStyleFragment : Fragment() {
    var subtitleBean: SubtitleItem? = null
    var originBean: SubtitleItem? = null
}
