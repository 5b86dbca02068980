package com.synerix.android.lib.media.editor.bean

import com.synerix.android.recorder.base.app.RecorderBean

/** A recording handed to the editor; [fromRecorder] is true when it comes straight from recording. */
data class MediaEditorWrapper(val bean: RecorderBean, val fromRecorder: Boolean)
