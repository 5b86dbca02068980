package com.synerix.android.lib.media.fulleditor.convert

import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView

/** The thumbnails of a clip are in: the strip that shows them is drawn again. [kind] is kept as passed. */
class ThumbnailCallback(private val strip: RecyclerView, private val kind: Int) : (List<Bitmap>) -> Unit {
    override fun invoke(thumbnails: List<Bitmap>) {
        strip.adapter?.notifyDataSetChanged()
    }
}
