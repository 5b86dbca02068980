package com.synerix.android.lib.media.fulleditor.preview.listener

import com.synerix.android.lib.media.fulleditor.preview.exo.ExoMediaView

/** A screen that holds the editor's preview. */
interface IGetPlayer {
    fun getPlayer(): ExoMediaView
}
