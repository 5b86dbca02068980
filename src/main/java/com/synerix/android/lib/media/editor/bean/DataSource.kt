package com.synerix.android.lib.media.editor.bean

import com.synerix.android.lib.media.fulleditor.preview.bean.MediaSourceData

/** A clip of an export: the editor's clip. */
typealias DataSource = MediaSourceData
