package com.synerix.android.lib.media.editor.bean

/** The transitions between clips, under the package that the editor's beans name them by. */
typealias TransitionType = com.synerix.android.lib.media.gles.filter.transition.base.TransitionType
