package com.synerix.android.screen.recorder.ui.main

import android.content.Context
import com.synerix.android.recorder.storage.impl.MediaFileHelper

/** Counts the broken videos (no duration) met while the list loads; they are listed with a fix button. */
class VideoParseFilter(private val context: Context, private val viewModel: VideoViewModel) : (Int) -> Unit {
    override fun invoke(result: Int) {
        if (result == MediaFileHelper.PARSE_BROKEN) {
            viewModel.brokenCount++
        }
    }
}
