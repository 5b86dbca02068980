package com.synerix.android.lib.media.editor.impl

/** The editor's entry, under the name that its coroutines extend. */
typealias MediaEditorImpl = com.synerix.android.lib.media.editor.MediaEditor
