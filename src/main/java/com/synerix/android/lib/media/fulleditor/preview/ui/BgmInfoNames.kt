package com.synerix.android.lib.media.fulleditor.preview.ui

import android.net.Uri
import com.synerix.android.lib.media.editor.data.BGMInfo

// The music of an edit under the names that the editor screen reads it by: the music's volume
// against the clip's (voice), its track and its name.

internal val BGMInfo.voice: Float get() = volume
internal val BGMInfo.musicPath: Uri? get() = uri
internal val BGMInfo.musicName: String? get() = fileName
