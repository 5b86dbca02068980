package com.synerix.android.lib.media.fulleditor.preview.ui

import android.os.MessageQueue
import android.view.ViewGroup
import com.synerix.android.recorder.base.BaseActivity

/** A screen of the editor that edits one picture: its style panel's container and its idle work. */
abstract class BaseEditActivity : BaseActivity() {
    var idleHandler: MessageQueue.IdleHandler? = null

    abstract fun getSubtitleStyleContainer(): ViewGroup
}
